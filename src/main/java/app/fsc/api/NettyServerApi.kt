/*
 * Runs a Netty TCP server on a background thread and reports each client's open, close and
 * received text to a SocketListener. connect binds the port and blocks its thread until the server
 * channel closes, then shuts both event loop groups down. If an earlier run has begun shutting the
 * groups down, connect first creates new groups and a new bootstrap. Each accepted channel saves
 * its context in channelContext when it becomes active, and send writes raw bytes through the
 * context saved last. disconnect shuts both groups down, which closes their channels and lets the
 * blocked server thread finish.
 */
package app.fsc.api

import android.util.Log
import app.comm.sdk.core.callback.SocketListener
import io.netty.bootstrap.ServerBootstrap
import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.string.StringEncoder
import java.net.ConnectException
import java.net.SocketException
import java.nio.charset.Charset
import java.util.concurrent.RejectedExecutionException
import kotlin.concurrent.thread

class NettyServerApi : ServerApi {
    companion object {
        private const val TAG = "FscServerApiImp"
    }

    var listener: SocketListener? = null

    /**
     * Holds the context of the most recently activated client, and channelInactive does not clear
     * it.
     */
    var channelContext: ChannelHandlerContext? = null

    /**
     * Created with the server, and created again by connect once shut down.
     */
    private var bossGroup = NioEventLoopGroup()

    private var workerGroup = NioEventLoopGroup()

    private var bootstrap = ServerBootstrap()

    override fun disconnect() {
        workerGroup.shutdownGracefully()
        bossGroup.shutdownGracefully()
    }

    override fun send(data: ByteArray) {
        // Requires a client to have connected, because the !! throws before anything is written if
        // channelContext is null.
        val buf = channelContext!!.alloc().buffer()
        buf.writeBytes(data)
        channelContext?.channel()?.writeAndFlush(buf)
    }

    override fun connect(port: Int) {
        // Netty event loop groups cannot be restarted once shut down, so after disconnect or the
        // end of an earlier run, fresh groups and a new bootstrap are needed before binding again.
        if (bossGroup.isShuttingDown || workerGroup.isShuttingDown) {
            bossGroup = NioEventLoopGroup()
            workerGroup = NioEventLoopGroup()
            bootstrap = ServerBootstrap()
        }
        // Captured locally so that the thread's finally block shuts down the groups this run
        // started with, even if a later connect replaces the fields.
        val boss = bossGroup
        val worker = workerGroup
        val serverBootstrap = bootstrap
        // The server blocks its own thread until the bound channel is closed
        thread {
            try {
                serverBootstrap.group(boss, worker)
                        .channel(NioServerSocketChannel::class.java)
                        .childHandler(object : ChannelInitializer<SocketChannel?>() {
                            @Throws(Exception::class)
                            protected override fun initChannel(sc: SocketChannel?) {
                                // StringEncoder only encodes String messages, so the ByteBuf
                                // writes from send pass through it unchanged.
                                sc?.pipeline()?.addLast(StringEncoder())?.addLast(object : SocketHandlers.ChannelEventAdapter() {
                                    override fun channelActive(ctx: ChannelHandlerContext) {
                                        super.channelActive(ctx)
                                        Log.e(TAG, "channelActive: 连接成功")
                                        channelContext = ctx;
                                        listener?.onOpen()
                                    }

                                    override fun channelInactive(ctx: ChannelHandlerContext) {
                                        listener?.onClose()
                                    }

                                    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
                                        Log.e(TAG, "channelRead: 收到数据")
                                        // The pipeline has no decoder, so every inbound message is
                                        // a raw ByteBuf. Because TCP keeps no message boundaries,
                                        // one read may hold part of the sender's text or several
                                        // pieces joined together.
                                        val byteBuf: ByteBuf = msg as ByteBuf
                                        Log.e(TAG, "channelRead: "+byteBuf.toString(Charset.forName("utf-8")))
                                        // Only the text argument is filled, and the hex, raw and
                                        // timestamp arguments are always null here.
                                        listener?.onReceive(byteBuf.toString(Charset.forName("utf-8")), null, null, null)
                                        super.channelRead(ctx, msg)
                                    }
                                })
                            }
                        })
                        .option(ChannelOption.SO_BACKLOG, 128)
                        .childOption(ChannelOption.SO_KEEPALIVE, true)
                        .bind(port).sync()
                        .channel().closeFuture().sync()
            } catch (e: ConnectException) {
                Log.e(TAG, "connect: 连接超时")
            } catch (e: SocketException) {
                Log.e(TAG, "connect: 端口占用")
            } catch (e: RejectedExecutionException) {
                Log.e(TAG, "connect: 连接被终止")
            } finally {
                // This runs on every exit path, so the groups are shut down after a failed bind as
                // well as after a normal close.
                worker.shutdownGracefully()
                boss.shutdownGracefully()
            }
        }
    }
}
