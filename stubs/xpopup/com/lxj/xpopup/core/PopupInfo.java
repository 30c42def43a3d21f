// Stand-in for com.lxj.xpopup.core.PopupInfo (XPopup 2.x, not served): the options an XPopup.Builder
// hands to its popup.
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    /** The view an AttachPopupView is placed at. */
    public View atView;
    /** Dims what is behind the popup. */
    public boolean hasShadowBg = true;
    /** Drops the popup's views on dismiss, so that a later show() builds them again. */
    public boolean isDestroyOnDismiss;
    /** Kept as set; the popup is always shown in a dialog window. */
    public boolean isViewMode;
}
