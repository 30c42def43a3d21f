// Stand-in for com.github.gzuliyujiang.wheelview.widget.NumberWheelView (AndroidPicker 4.x, JitPack
// only): a WheelView over the integers min..max.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class NumberWheelView extends WheelView {
    public NumberWheelView(Context context) {
        super(context);
    }

    public NumberWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Items min, min+step, .. up to max; the selected number stays selected if still in range. */
    public void setRange(int min, int max, int step) {
        List<Integer> items = new ArrayList<>();
        for (int i = min; i <= max; i += Math.max(step, 1)) {
            items.add(i);
        }
        setData(items);
    }
}
