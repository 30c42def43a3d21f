// Stand-in device (test side): one RFCOMM link between an app socket and the stand-in printer.
package com.sydelor.standin.printer;

import java.util.UUID;

/** The two directions of one link and how it was opened. */
final class PrinterLink {
    final ChunkPipe toPrinter = new ChunkPipe();
    final ChunkPipe toHost = new ChunkPipe();
    final UUID uuid;
    final int channel;
    final boolean secure;
    final int id;

    PrinterLink(int id, UUID uuid, int channel, boolean secure) {
        this.id = id;
        this.uuid = uuid;
        this.channel = channel;
        this.secure = secure;
    }

    void close() {
        toPrinter.close();
        toHost.close();
    }

    boolean isClosed() {
        return toPrinter.isClosed() || toHost.isClosed();
    }

    @Override
    public String toString() {
        return "link#" + id + (secure ? " secure" : " insecure")
                + (uuid != null ? " uuid " + uuid : " channel " + channel);
    }
}
