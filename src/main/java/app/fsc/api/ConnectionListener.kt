/*
 * Lifecycle and data callbacks for a connection, each with an empty default body so implementers
 * override only what they need.
 */
package app.fsc.api

interface ConnectionListener {
    fun onOpen() {
    }

    fun onSent(strValue: String?, hexString: String?, rawValue: ByteArray?, timestamp: String?) {
    }

    fun onReceive(strValue: String?, hexString: String?, rawValue: ByteArray?, timestamp: String?) {
    }

    fun onClose() {
    }
}
