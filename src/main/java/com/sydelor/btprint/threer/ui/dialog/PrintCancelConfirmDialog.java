/*
 * Asks the user to confirm cancelling a print. The ok button dismisses the dialog and then calls
 * onCancelPrint on the listener passed to the constructor. The cancel button only dismisses it, so
 * the caller hears nothing and the print carries on.
 */
package com.sydelor.btprint.threer.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.sydelor.btprint.R;
import com.sydelor.btprint.models.PageBean;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PrintCancelConfirmDialog extends BaseNiceDialog {

    private String TAG = getClass().getSimpleName();
    private int mStep;
    private List<PageBean> mArrayListPage = new ArrayList<>();
    List<String> arrayTitle = new ArrayList<>();
    private int mPrintCopies = 1;//默认打印1份
    private CountDownTimer countDownTimer;
    private Activity mActivity;
    private IPrintCancelConfirmListener iPrintCancelConfirmListener;
    public PrintCancelConfirmDialog() {
    }

    /**
     * The listener is kept for the ok button. The activity is used only to set FLAG_KEEP_SCREEN_ON
     * on its window, and that flag remains after the dialog is gone.
     */
    public PrintCancelConfirmDialog(Activity activity, IPrintCancelConfirmListener iPrintCancelConfirmListener) {
        this.iPrintCancelConfirmListener = iPrintCancelConfirmListener;
        //保持屏幕常亮
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Five-second countdown with one-second ticks that relabels ok as OK(nS). With 4999 ms left,
     * 4999/1000 is 4, so the label reads OK(5S).
     */
    private void initCountDownTimer(ViewHolder holder) {
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long l = millisUntilFinished / 1000;
               holder.setText(R.id.ok, String.format("OK(%dS)", (l + 1)));
            }

            @Override
            public void onFinish() {
                if (getDialog() != null) {
                    // Uses the state-loss variant because a timer can fire after the host has
                    // saved its state, when plain dismiss would throw.
                    dismissAllowingStateLoss();
                }

            }
        }.start();
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_print_cancel_confirm;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countDownTimer = null;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // Here ok means "yes, cancel the print." The dialog closes first, then the listener is
        // told, and nothing happens if no listener was given.
        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick");
                dismiss();
                if(null != iPrintCancelConfirmListener) {
                    iPrintCancelConfirmListener.onCancelPrint();
                }
            }
        });

        // Cancel only closes the dialog. No callback is made, so declining and closing look the
        // same to the caller.
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick");
                dismiss();
            }
        });
    }

    /**
     * Single callback, fired only from the ok button.
     */
    public interface IPrintCancelConfirmListener{
        void onCancelPrint();
    }
}
