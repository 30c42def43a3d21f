/*
 * Keeps one Context in a static field once init has run.
 */
package com.sydelor.btprint.utils;

import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private static Context sContext;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context when there is one, so no Activity is held by the static
        // field.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        // Null until init is called.
        return sContext;
    }
}
