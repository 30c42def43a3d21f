// Stand-in for ToastUtils of the cn.wandersnail commons library (not served by Maven Central).
package cn.wandersnail.commons.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(int resId) {
        Context context = app();
        if (context != null) {
            show(context.getText(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /** Shown on the main thread, whatever thread calls; null text shows nothing. */
    private static void show(final CharSequence text, final int duration) {
        final Context context = app();
        if (context == null || text == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    private static Application app() {
        return com.blankj.utilcode.util.Utils.getApp();
    }
}
