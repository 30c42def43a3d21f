/*
 * Shows a modal dialog whose body is a FromToWheelLayout. Confirming reads the selected from and
 * to values and passes them to the listener, and cancelling does nothing.
 */
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.github.gzuliyujiang.dialog.ModalDialog;
import com.github.gzuliyujiang.wheelpicker.contract.OnFromToPickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.FromToWheelLayout;

/**
 * From/To selection dialog
 * */
public class FromToPicker extends ModalDialog {

    /**
     * Stays null until createBodyView runs, so getWheelLayout returns null before then.
     */
    protected FromToWheelLayout wheelLayout;
    private OnFromToPickedListener onFromToPickedListener;

    public FromToPicker(@NonNull Activity activity) {
        super(activity);
    }

    public FromToPicker(@NonNull Activity activity, int themeResId) {
        super(activity, themeResId);
    }
    @NonNull
    @Override
    protected View createBodyView() {
        wheelLayout = new FromToWheelLayout(activity);
        return wheelLayout;
    }

    @Override
    protected void onOk() {
        // With no listener set, confirming ignores the selection and wheelLayout is never read.
        if (onFromToPickedListener != null) {
            int from = wheelLayout.getSelectedFrom();
            int to = wheelLayout.getSelectedTo();
            onFromToPickedListener.onFromToPicked(from, to);
        }
    }

    @Override
    protected void onCancel() {

    }

    /**
     * Sets the listener that onOk calls with the from and to values; passing null turns reporting
     * off.
     */
    public void setOnDatePickedListener(OnFromToPickedListener onFromToPickedListener) {
        this.onFromToPickedListener = onFromToPickedListener;
    }

    public final FromToWheelLayout getWheelLayout() {
        return wheelLayout;
    }
}
