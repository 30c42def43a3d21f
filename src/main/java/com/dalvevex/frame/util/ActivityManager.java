/*
 * Holds no state of its own: the one eagerly built instance reads the live activity list from
 * ActivityUtils on every call and recreates the others in turn.
 */
package com.dalvevex.frame.util;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * The app's stack of live activities (kept by utilcode's activity lifecycle tracking), used to
 * refresh every other screen after a language change.
 */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    /**
     * Recreates every live activity except the given one, so they reload their resources.
     */
    public void recreateAllOtherActivity(Activity activity) {
        for (Activity other : ActivityUtils.getActivityList()) {
            // Skips the given activity, and leaves finishing activities to finish rather than
            // recreating them.
            if (other != activity && !other.isFinishing()) {
                other.recreate();
            }
        }
    }
}
