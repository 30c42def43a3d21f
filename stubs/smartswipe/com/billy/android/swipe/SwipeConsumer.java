// Stand-in for com.billy.android.swipe.SwipeConsumer (SmartSwipe library, not served): the code only
// uses it as a field type.
package com.billy.android.swipe;

/**
 * Empty in this stub, unlike SmartSwipe, whose SwipeConsumer carries the swipe handling.
 */
public abstract class SwipeConsumer {
}
