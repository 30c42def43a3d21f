// Stand-in for ThreadMode of the cn.wandersnail commons library (not served by Maven Central).
package cn.wandersnail.commons.poster;

/**
 * Thread an observer method is called on. POSTING: the thread the event comes from; MAIN: the
 * main thread; BACKGROUND: a background thread (the posting one unless that is the main thread).
 */
public enum ThreadMode {
    POSTING,
    MAIN,
    BACKGROUND
}
