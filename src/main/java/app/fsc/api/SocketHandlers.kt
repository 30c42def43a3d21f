package app.fsc.api

import io.netty.channel.ChannelInboundHandlerAdapter

/**
 * Channel handlers of the socket links.
 */
object SocketHandlers {
    /**
     * Base of a channel's event handler: every event not overridden is passed on down the pipeline.
     */
    open class ChannelEventAdapter : ChannelInboundHandlerAdapter()
}
