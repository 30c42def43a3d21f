// Stand-in for com.github.gzuliyujiang.wheelpicker.widget.BaseWheelLayout (AndroidPicker 4.x, JitPack
// only): inflates provideLayoutRes() into itself, runs onInit, then listens to every wheel of
// provideWheelViews().
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.List;

public abstract class BaseWheelLayout extends LinearLayout implements OnWheelChangedListener {

    public BaseWheelLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseWheelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BaseWheelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        inflate(context, provideLayoutRes(), this);
        onInit(context);
        for (WheelView wheelView : provideWheelViews()) {
            if (wheelView != null) {
                wheelView.setOnWheelChangedListener(this);
            }
        }
    }

    protected abstract int provideLayoutRes();

    protected abstract List<WheelView> provideWheelViews();

    protected void onInit(Context context) {
    }

    @Override
    public void onWheelSelected(WheelView view, int position) {
    }

    @Override
    public void onWheelScrollStateChanged(WheelView view, int state) {
    }
}
