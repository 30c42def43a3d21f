/*
 * Received data arrives in three forms plus a timestamp string, and any of them may be null.
 */
package app.comm.sdk.core.callback

/**
 * Events of a socket link. Every callback has an empty default body, so implementers override
 * only the events they need.
 */
interface SocketListener {
    fun onOpen() {
    }

    fun onReceive(strValue: String?, hexString: String?, rawValue: ByteArray?, timestamp: String?) {
    }

    fun onClose() {
    }
}
