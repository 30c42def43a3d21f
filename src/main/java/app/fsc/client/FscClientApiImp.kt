/*
 * Implements Transport as a Netty TCP client. connect builds a channel on a background thread, and
 * that channel's inbound handler stores the active channel context when the connection opens and
 * clears it when it closes; send writes to that stored context. Received bytes are decoded as
 * UTF-8 and handed to the listener together with a raw byte copy. disconnect shuts the event-loop
 * group down, and a later connect creates a fresh group.
 */
package app.fsc.client

import android.util.Log
import app.fsc.api.ExtendedConnectionListener
import app.fsc.api.Transport
import io.netty.bootstrap.Bootstrap
import io.netty.buffer.ByteBuf
import io.netty.channel.Channel
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.string.StringEncoder
import io.netty.util.concurrent.Future
import io.netty.util.concurrent.GenericFutureListener
import java.net.InetSocketAddress
import java.nio.charset.Charset
import kotlin.concurrent.thread

class FscClientApiImp:Transport {


    /**
     * Created on connect, so the event-loop threads are created only when first used.
     */
    private var eventLoopGroup: NioEventLoopGroup? = null

    private val bootstrap by lazy {
        Bootstrap()
    }

    /**
     * Set in channelActive and cleared in channelInactive, so it is non-null only while a
     * connection is open.
     */
    var channelContext: ChannelHandlerContext? = null

    var listener: ExtendedConnectionListener? = null

    override fun disconnect() {
        eventLoopGroup?.shutdownGracefully()
    }

    override fun send(data: ByteArray) {
        // The !! throws NullPointerException if no channel is active, for example before connect
        // finishes or after the channel closes.
        val msg:ByteBuf = channelContext!!.alloc().buffer()
        msg.writeBytes(data)
        channelContext?.channel()?.writeAndFlush(msg)
    }


    // Connects to host:port from the given local port on a background thread.
    override fun connect(host: String, port: Int,localPort:Int) {
        thread {

            // Reuses the existing group unless it is shutting down, so a connect after disconnect
            // gets a new group instead of the one being closed.
            val group = eventLoopGroup?.takeUnless { it.isShuttingDown } ?: NioEventLoopGroup().also { eventLoopGroup = it }
            // clone leaves the shared lazy bootstrap untouched, so each connect configures its own
            // copy with the chosen group.
            bootstrap.clone(group).channel(NioSocketChannel::class.java)
                .handler(object : ChannelInitializer<Channel>() {
                    override fun initChannel(ch: Channel) {
                        ch.pipeline().addLast(StringEncoder())
                        ch.pipeline().addLast(object : ChannelInboundHandlerAdapter() {
                            override fun channelActive(ctx: ChannelHandlerContext) {
                                channelContext = ctx
                            }

                            override fun channelInactive(ctx: ChannelHandlerContext) {
                                channelContext = null
                            }

                            override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
                                msg as ByteBuf
                                // toString(charset) does not move the reader index, so getBytes
                                // below still copies the same readable bytes.
                                val recvStringData =  msg.toString(Charset.forName("utf-8"))
                                listener?.onReceive(recvStringData,null,io.netty.buffer.ByteBufUtil.getBytes(msg),null)
                                // The buffer is not passed further down the pipeline, so this
                                // handler releases it itself.
                                msg.release()
                            }

                            override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
                                cause.printStackTrace()
                                ctx.close()
                            }
                        })

                        ch.pipeline().addLast(ExceptionLoggingOutboundHandler())
                    }
                }).option(ChannelOption.SO_KEEPALIVE, true)
                .connect(InetSocketAddress(host, port), InetSocketAddress(localPort))
                .addListener(object : GenericFutureListener<Future<in Void?>> {
                    override fun operationComplete(future: Future<in Void?>) {
                        if (future.isSuccess()) {
                            Log.e(TAG,"连接成功")
                        } else {
                            Log.e(TAG,host + "：" + port + "连接不成功")
                        }
                    }
                })


        }
    }

    companion object{
        private const val TAG = "FscClientApiImp"
    }
}
