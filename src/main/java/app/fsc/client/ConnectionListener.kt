/*
 * Extends the API connection listener with overrides of onSent and onReceive that simply forward
 * to the parent's default implementations.
 */
package app.fsc.client

interface ConnectionListener:app.fsc.api.ConnectionListener {

    override fun onSent(text: String?, tag: String?, data: ByteArray?, extra: String?) {
        super.onSent(text, tag, data, extra)
    }

    override fun onReceive(
        text: String?,
        tag: String?,
        data: ByteArray?,
        extra: String?
    ) {
        super.onReceive(text, tag, data, extra)
    }
}
