/*
 * Runs a real loopback round trip twice with the same NettyServerApi and FscClientApiImp. The
 * server starts on a free port and a plain socket probe waits until it accepts. Both listeners are
 * then installed and the client connects from a chosen local port. Bytes go from client to server,
 * where they are collected as text, and from server to client, where they are collected raw. Each
 * side collects into a ByteArrayOutputStream locked by its own monitor, because the listeners and
 * the polling test thread may run on different threads. Both sides are disconnected in a finally
 * block before the second exchange reuses them.
 */
package com.sydelor.btprint.links;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.comm.sdk.core.callback.SocketListener;
import app.fsc.api.ExtendedConnectionListener;
import app.fsc.api.NettyServerApi;
import app.fsc.client.FscClientApiImp;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The Netty TCP link: FscClientApiImp connects to NettyServerApi on 127.0.0.1 and each side gets
 * what the other sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TcpLinkTest {

    @Test
    public void clientAndServerExchangeBytes() throws Exception {
        NettyServerApi server = new NettyServerApi();
        FscClientApiImp client = new FscClientApiImp();
        exchange(server, client);
        // both sides disconnected: the same two start again and link up
        exchange(server, client);
    }

    private static void exchange(NettyServerApi server, FscClientApiImp client) throws Exception {
        // Fresh ports are taken for each exchange. The client's local port is fixed so that the
        // test can recognise its connection at the server by the remote port.
        int port = freePort();
        int clientPort = freePort();
        try {
            server.connect(port);
            // The probe connection is itself a client of the server, which is why the wait below
            // matches the server's channel by clientPort rather than trusting whichever channel is
            // current.
            awaitListening(port);

            ByteArrayOutputStream atServer = new ByteArrayOutputStream();
            // Released by the server's onOpen. The test waits at most 5 s on it before it starts
            // polling the channels.
            CountDownLatch opened = new CountDownLatch(1);
            server.setListener(new SocketListener() {
                @Override
                public void onOpen() {
                    opened.countDown();
                }

                @Override
                public void onReceive(String strValue, String hexString, byte[] rawValue, String timestamp) {
                    synchronized (atServer) {
                        // The server sink stores strValue re-encoded as UTF-8, so it checks the
                        // text path. The client sink stores rawValue byte for byte, so the binary
                        // reply (with 0xA5, 0x00 and 0xFF) is compared only on the raw side.
                        byte[] b = strValue.getBytes(StandardCharsets.UTF_8);
                        atServer.write(b, 0, b.length);
                    }
                }

                @Override
                public void onClose() {
                }
            });
            ByteArrayOutputStream atClient = new ByteArrayOutputStream();
            client.setListener(new ExtendedConnectionListener() {
                @Override
                public void onOpen() {
                }

                @Override
                public void onSent(String strValue, String hexString, byte[] rawValue, String timestamp) {
                }

                @Override
                public void onReceive(String strValue, String hexString, byte[] rawValue, String timestamp) {
                    synchronized (atClient) {
                        atClient.write(rawValue, 0, rawValue.length);
                    }
                }

                @Override
                public void onClose() {
                }
            });

            client.connect("127.0.0.1", port, clientPort);
            assertTrue("server saw no client", opened.await(5, TimeUnit.SECONDS));
            // If the 5 s deadline passes, the loop simply stops and the mismatch surfaces in the
            // assertions after send instead of as a hang.
            long end = System.currentTimeMillis() + 5000;
            // send() goes to the newest client: wait until that is ours (by its local port) and
            // our side is up
            while (System.currentTimeMillis() < end && (client.getChannelContext() == null
                    || !client.getChannelContext().channel().isActive()
                    || server.getChannelContext() == null
                    || ((InetSocketAddress) server.getChannelContext().channel().remoteAddress()).getPort() != clientPort)) {
                Thread.sleep(10);
            }

            client.send("print job 42".getBytes(StandardCharsets.UTF_8));
            // The 12 is the UTF-8 length of "print job 42". await returns as soon as that many
            // bytes arrived, or whatever arrived by its timeout, so a short read shows up as an
            // assertEquals mismatch.
            assertEquals("print job 42", new String(await(atServer, 12), StandardCharsets.UTF_8));

            // the server answers the client it heard from
            byte[] reply = {0x1B, 0x40, (byte) 0xA5, 0x00, (byte) 0xFF, 0x0A};
            server.send(reply);
            assertArrayEquals(reply, await(atClient, reply.length));
        } finally {
            // Client first, then server; both calls run even when an assertion above failed.
            client.disconnect();
            server.disconnect();
        }
    }

    private static int freePort() throws IOException {
        // Binding to port 0 lets the system pick a free loopback port. The socket closes on
        // leaving the try, so the number is only known to be free at that moment, and another bind
        // could take it before it is used.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /**
     * The server binds on its own thread: wait until a connection gets through.
     */
    private static void awaitListening(int port) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try (Socket probe = new Socket()) {
                // Each attempt waits at most 200 ms for the connect. A refused connection fails
                // fast, the loop retries every 20 ms, and once 5 s have passed the last
                // IOException is rethrown.
                probe.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 200);
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(20);
            }
        }
    }

    /**
     * Polls every 10 ms until the sink holds at least length bytes, then returns everything
     * collected, which may be more than length. After 5 s it returns what it has, even if empty,
     * and leaves the verdict to the caller's assertion.
     */
    private static byte[] await(ByteArrayOutputStream sink, int length) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Locks the same monitor as the listener's write, so size and contents are read
            // consistently.
            synchronized (sink) {
                if (sink.size() >= length) return sink.toByteArray();
            }
            Thread.sleep(10);
        }
        synchronized (sink) {
            return sink.toByteArray();
        }
    }
}
