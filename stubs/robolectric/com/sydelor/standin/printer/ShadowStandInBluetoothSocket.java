// Stand-in device (test side): Robolectric shadow of BluetoothSocket that links RFCOMM sockets to stand-in printers.
package com.sydelor.standin.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * One socket per create call (see ShadowStandInBluetoothDevice). connect() opens a link to the
 * stand-in printer attached at the remote address, or fails as a real socket does when nobody
 * answers. Reads return what the printer wrote, one printer write at most per read.
 */
@Implements(BluetoothSocket.class)
public class ShadowStandInBluetoothSocket extends ShadowBluetoothSocket {
    @RealObject
    private BluetoothSocket realSocket;

    private BluetoothDevice device;
    private UUID uuid;
    private int channel = -1;
    private boolean secure = true;
    private volatile PrinterLink link;
    private volatile boolean closed;
    private final HostInput input = new HostInput();
    private final HostOutput output = new HostOutput();

    void init(BluetoothDevice device, UUID uuid, int channel, boolean secure) {
        this.device = device;
        this.uuid = uuid;
        this.channel = channel;
        this.secure = secure;
    }

    @Implementation
    @Override
    protected void connect() throws IOException {
        if (closed) throw new IOException("socket closed");
        if (link != null) throw new IOException("socket already connected");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) throw new IOException("Bluetooth is off");
        BluetoothDevice remote = device != null ? device : realSocket.getRemoteDevice();
        if (remote == null) throw new IOException("socket has no remote device");
        PrinterLink l = StandInPrinter.openLink(remote, uuid, channel, secure);
        synchronized (this) {
            if (closed) {
                l.close();
                throw new IOException("socket closed");
            }
            link = l;
        }
    }

    @Implementation
    @Override
    protected InputStream getInputStream() {
        return input;
    }

    @Implementation
    @Override
    protected OutputStream getOutputStream() {
        return output;
    }

    @Implementation
    @Override
    protected boolean isConnected() {
        PrinterLink l = link;
        return !closed && l != null && !l.isClosed();
    }

    @Implementation
    @Override
    protected void close() throws IOException {
        PrinterLink l;
        synchronized (this) {
            if (closed) return;
            closed = true;
            l = link;
        }
        if (l != null) l.close();
    }

    private final class HostInput extends InputStream {
        private byte[] chunk;
        private int pos;

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            int n = read(one, 0, 1);
            return n < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) return 0;
            PrinterLink l = link;
            if (l == null) throw new IOException(closed ? "socket closed" : "socket not connected");
            if (chunk == null || pos >= chunk.length) {
                byte[] c;
                try {
                    c = l.toHost.take(-1);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
                if (c == ChunkPipe.EOF) {
                    if (closed) throw new IOException("bt socket closed, read return: -1");
                    return -1;
                }
                chunk = c;
                pos = 0;
            }
            int n = Math.min(len, chunk.length - pos);
            System.arraycopy(chunk, pos, b, off, n);
            pos += n;
            return n;
        }

        @Override
        public int available() {
            // Only the bytes left in the chunk already taken are counted, so this gives 0 while
            // later printer writes wait in the link, unlike a platform socket, whose available()
            // counts every byte already received.
            return chunk == null ? 0 : chunk.length - pos;
        }

        @Override
        public void close() throws IOException {
            ShadowStandInBluetoothSocket.this.close();
        }
    }

    private final class HostOutput extends OutputStream {
        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            PrinterLink l = link;
            if (l == null) throw new IOException(closed ? "socket closed" : "socket not connected");
            l.toPrinter.write(b, off, len);
        }

        @Override
        public void close() throws IOException {
            ShadowStandInBluetoothSocket.this.close();
        }
    }
}
