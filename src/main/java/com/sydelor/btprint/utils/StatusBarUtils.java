/*
 * Makes an activity immersive. The content is laid out behind the status bar, the bar is tinted
 * black at the given opacity, and the toolbar's top margin grows by the status bar height so the
 * toolbar is not covered. getStatusBarHeight reads the platform dimension status_bar_height, or
 * returns 0 when it is missing.
 */
package com.sydelor.btprint.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.FloatRange;
import androidx.appcompat.widget.Toolbar;

/**
 * Draws the content under a translucent status bar and pushes the toolbar below it.
 */
public class StatusBarUtils {

    public static void immersiveStatusBar(Activity activity, Toolbar toolbar, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN draws the content under the bar, and LAYOUT_STABLE keeps the insets
        // fixed when bars show or hide. This call replaces any visibility flags set earlier.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // An alpha of 0.5 gives (int) 127.5 = 127, a half-black bar; an alpha of 0 makes the bar
        // fully clear.
        window.setStatusBarColor(Color.argb((int) (alpha * 255), 0, 0, 0));
        if (toolbar != null) {
            int statusBarHeight = getStatusBarHeight(activity);
            ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
            // The height is added to the current margin, so each call shifts the toolbar down by
            // one more status bar height. Layout params that are not MarginLayoutParams leave the
            // toolbar unchanged.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin += statusBarHeight;
                toolbar.setLayoutParams(lp);
            }
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
