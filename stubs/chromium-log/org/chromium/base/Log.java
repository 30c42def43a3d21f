// Stand-in for org.chromium.base.Log (inside Cronet, served only with native code): passes on to
// android.util.Log.
package org.chromium.base;

public class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
