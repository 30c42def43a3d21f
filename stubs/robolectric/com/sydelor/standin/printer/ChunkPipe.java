// Stand-in device (test side): one direction of an RFCOMM link to the stand-in printer.
package com.sydelor.standin.printer;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Bytes in the chunks they were written in. The end of the stream is a marker chunk that stays
 * at the head once reached.
 */
final class ChunkPipe {
    static final byte[] EOF = new byte[0];

    private final LinkedBlockingDeque<byte[]> chunks = new LinkedBlockingDeque<>();
    private volatile boolean closed;

    void write(byte[] b, int off, int len) throws IOException {
        if (closed) throw new IOException("Broken pipe");
        if (len > 0) chunks.add(Arrays.copyOfRange(b, off, off + len));
    }

    void close() {
        synchronized (this) {
            if (closed) return;
            closed = true;
        }
        chunks.add(EOF);
    }

    boolean isClosed() {
        return closed;
    }

    /** Next chunk; EOF at the end; null when timeoutMs (>= 0) passes first. */
    byte[] take(long timeoutMs) throws InterruptedException {
        byte[] c = timeoutMs < 0 ? chunks.take() : chunks.poll(timeoutMs, TimeUnit.MILLISECONDS);
        if (c == EOF) chunks.addFirst(EOF);
        return c;
    }
}
