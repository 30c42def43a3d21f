/*
 * Contract to connect from a local port to a host's service port, send bytes and disconnect.
 */
package app.fsc.api

interface Transport {
    fun connect(host: String, servicePort: Int, localPort: Int);
    fun disconnect();
    fun send(data: ByteArray);
}
