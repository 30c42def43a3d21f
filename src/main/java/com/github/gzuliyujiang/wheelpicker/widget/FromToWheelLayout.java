/*
 * Two linked number wheels that pick a start value and an end value. onInit looks up both wheels
 * in the inflated layout. provideWheelViews hands them to the base layout, which reports selection
 * and scroll events back here. Picking a start value narrows the end wheel to start..mToMax and
 * re-applies the last end value that was set, so no end item is below the start. While either
 * wheel scrolls, the other is disabled.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.gzuliyujiang.wheelpicker.R;
import com.github.gzuliyujiang.wheelview.widget.NumberWheelView;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.Arrays;
import java.util.List;

public class FromToWheelLayout extends BaseWheelLayout {
    private NumberWheelView fromWheelView, toWheelView;
    /**
     * Latest values from selection events. When resetWhenLinkage is true, selectedTo becomes null
     * on a start change.
     */
    private Integer selectedFrom = 1;
    private Integer selectedTo = 1;
    private boolean resetWhenLinkage = true;
    /**
     * Last end-wheel range and value set through the setters. They are kept so a new start
     * selection can rebuild the end wheel with the same maximum and value.
     */
    private int mToMin;
    private int mToMax;
    private int mToValue;

    public FromToWheelLayout(Context context) {
        super(context);
    }

    public FromToWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FromToWheelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FromToWheelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int provideLayoutRes() {
        return R.layout.wheel_picker_from_to;
    }

    @Override
    protected List<WheelView> provideWheelViews() {
        return Arrays.asList(fromWheelView, toWheelView);
    }

    @Override
    protected void onInit(Context context) {
        fromWheelView = findViewById(R.id.wheel_picker_date_year_wheel);
        toWheelView = findViewById(R.id.wheel_picker_date_month_wheel);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWheelSelected(WheelView view, int position) {
        if (view.getId() == R.id.wheel_picker_date_year_wheel) {
            selectedFrom = (Integer) fromWheelView.getItem(position);
            if (resetWhenLinkage) {
                selectedTo = null;
            }
            // 结束值的范围从所选开始值起算
            setToNumberWheelViewRange(selectedFrom, mToMax);
            // Example: with end range 1..10 and value 5, picking start 3 gives range 3..10 and
            // re-applies 5.
            setToNumberWheelViewNumber(mToValue);
        } else if (view.getId() == R.id.wheel_picker_date_month_wheel) {
            selectedTo = (Integer) (toWheelView.getItem(position));
        }
    }

    @Override
    public void onWheelScrollStateChanged(WheelView view, int state) {
        // 一个滚轮滚动时禁用另一个，静止(0)时恢复
        if (view.getId() == R.id.wheel_picker_date_year_wheel) {
            toWheelView.setEnabled(state == 0);
        } else if (view.getId() == R.id.wheel_picker_date_month_wheel) {
            fromWheelView.setEnabled(state == 0);
        }
    }

    public void setResetWhenLinkage(boolean resetWhenLinkage) {
        this.resetWhenLinkage = resetWhenLinkage;
    }


    /**
     * Step is fixed at 1.
     */
    public void setFromNumberWheelViewRange(int min,int max){
        fromWheelView.setRange(min,max, 1);
    }

    public void setFromNumberWheelViewNumber(int number){
        fromWheelView.setDefaultValue(number);
    }

    public void setToNumberWheelViewRange(int min,int max){
        mToMin=min;
        mToMax=max;
        toWheelView.setRange(min,max, 1);
    }

    public void setToNumberWheelViewNumber(int number){
        toWheelView.setDefaultValue(number);
        mToValue=number;
    }

    /**
     * Reads the wheel's current item directly rather than the selectedFrom field, so it reflects
     * the wheel even before any selection event. The cast assumes an integer item, and
     * getSelectedTo below works the same way.
     */
    public final int getSelectedFrom() {
        return (int) fromWheelView.getCurrentItem();
    }

    public final int getSelectedTo() {
        return (int) toWheelView.getCurrentItem();
    }


}
