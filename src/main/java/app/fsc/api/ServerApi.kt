/*
 * Server contract: listen on a port (8080 by default), send bytes and stop.
 */
package app.fsc.api

interface ServerApi {
    fun connect(port: Int = 8080);
    fun disconnect();
    fun send(data: ByteArray);
}
