/*
 * Progress dialog shown in the middle of the window that a tap outside does not dismiss. Each
 * constructor runs initUI, so all three get the same setup. setContentView falls back to a plain
 * ProgressBar when it is given null.
 */
package com.dalvevex.frame.mvp.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.dalvevex.frame.R;

/**
 * 居中显示、点击外部不取消的进度对话框，默认内容为ProgressBar
 */
public class BaseProgressDialog extends Dialog {

    public BaseProgressDialog(Context context) {
        // The default theme comes from the library's progress dialog style.
        this(context, R.style.mvpframe_progress_dialog);
    }

    public BaseProgressDialog(Context context, int theme) {
        super(context, theme);
        initUI();
    }

    public BaseProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initUI();
    }

    public static BaseProgressDialog newInstance(Context context) {
        return new BaseProgressDialog(context);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view != null ? view : new ProgressBar(getContext()));
    }

    private void initUI() {
        // Centers the dialog by editing the window's layout attributes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
    }
}
