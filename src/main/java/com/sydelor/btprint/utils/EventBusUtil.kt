package com.sydelor.btprint.utils

import com.sydelor.btprint.models.Event

import org.greenrobot.eventbus.EventBus

/**
 * Routes registration and posting of app Events through the default EventBus. sendStickyEvent also
 * keeps the latest Event for subscribers that register afterwards.
 */
object EventBusUtil {
    fun register(subscriber: Any) {
        EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    fun sendEvent(event: Event<*>) {
        EventBus.getDefault().post(event)
    }

    fun sendStickyEvent(event: Event<*>) {
        EventBus.getDefault().postSticky(event)
    }
}
