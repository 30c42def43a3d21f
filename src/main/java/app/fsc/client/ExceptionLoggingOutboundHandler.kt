/*
 * Netty outbound handler that passes every write through unchanged and, on an exception, first
 * forwards it down the pipeline and then prints its stack trace.
 */
package app.fsc.client

import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelOutboundHandlerAdapter
import io.netty.channel.ChannelPromise

class ExceptionLoggingOutboundHandler : ChannelOutboundHandlerAdapter() {

    @Throws(Exception::class)
    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        super.exceptionCaught(ctx, cause)
        cause.printStackTrace()
    }

    @Throws(Exception::class)
    override fun write(ctx: ChannelHandlerContext, msg: Any, promise: ChannelPromise) {
        super.write(ctx, msg, promise)
    }
}
