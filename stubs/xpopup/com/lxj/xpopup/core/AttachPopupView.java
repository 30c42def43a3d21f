// Stand-in for com.lxj.xpopup.core.AttachPopupView (XPopup 2.x, not served): a popup just below its
// atView, aligned to the anchor's left edge, or to its right edge when the anchor sits in the right
// half of the screen; centred when there is no anchor.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected void applyWindowParams(WindowManager.LayoutParams lp) {
        View anchor = popupInfo.atView;
        if (anchor == null) {
            lp.gravity = Gravity.CENTER;
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // The popup always goes below the anchor in this stub, while XPopup's AttachPopupView
        // opens it above the anchor when there is too little room below.
        lp.y = location[1] + anchor.getHeight();
        if (location[0] + anchor.getWidth() / 2 > screenWidth / 2) {
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            lp.x = screenWidth - location[0] - anchor.getWidth();
        } else {
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.x = location[0];
        }
    }
}
