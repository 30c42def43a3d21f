// Stand-in for com.lxj.xpopup.util.XPopupUtils (XPopup 2.x, not served).
package com.lxj.xpopup.util;

import android.content.Context;

public class XPopupUtils {
    /** Height of the screen in px. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
