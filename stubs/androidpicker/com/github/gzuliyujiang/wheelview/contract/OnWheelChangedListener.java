// Stand-in for com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener (AndroidPicker 4.x,
// JitPack only).
package com.github.gzuliyujiang.wheelview.contract;

import com.github.gzuliyujiang.wheelview.widget.WheelView;

public interface OnWheelChangedListener {
    /** The wheel came to rest on a new position. */
    void onWheelSelected(WheelView view, int position);

    /** state: WheelView.SCROLL_STATE_IDLE (0) or SCROLL_STATE_DRAGGING (1). */
    void onWheelScrollStateChanged(WheelView view, int state);
}
