/*
 * Tells the user a PDF print has finished, with one message and a single ok button. The
 * four-argument constructor sets the message, the button label and whether the dialog closes by
 * itself. The shorter constructors keep the defaults: an empty message, an OK label and auto-close
 * on. With auto-close on, convertView starts a five-second timer that relabels the button each
 * second and dismisses the dialog when time runs out. Tapping ok ends this early.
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

public class PrintPDFFinish3rDialog extends BaseNiceDialog {

    private String TAG = getClass().getSimpleName();
    private int mStep;
    private List<PageBean> mArrayListPage = new ArrayList<>();
    List<String> arrayTitle = new ArrayList<>();
    private int mPrintCopies = 1;//默认打印1份
    private CountDownTimer countDownTimer;
    private String mTitle = "";
    private String mOkBtnTitle = "OK";
    private Activity mActivity;
    /**
     * Decides in convertView whether the auto-close timer is created at all.
     */
    private boolean mIsCountDown = true;

    public PrintPDFFinish3rDialog() {
        super();
    }

    public PrintPDFFinish3rDialog(Activity activity) {
        //保持屏幕常亮
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Only the message changes here. The label stays OK and auto-close stays on.
     */
    public PrintPDFFinish3rDialog(Activity activity, String title) {
        this.mTitle = title;
        //保持屏幕常亮
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public PrintPDFFinish3rDialog(Activity activity, String title, String btnTitle, boolean isCountDown) {
        this.mIsCountDown = isCountDown;
        this.mTitle = title;
        this.mOkBtnTitle = btnTitle;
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
     * Counts five seconds in one-second steps and writes OK(nS) on the button. With 4999 ms left,
     * l is 4, so it shows OK(5S). At the end it dismisses while a dialog is still attached.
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
                    // The state-loss variant avoids an exception if the timer ends after the host
                    // saved its state.
                    dismissAllowingStateLoss();
                }

            }
        }.start();
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_print_finish;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer = null;
        }
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // With auto-close off, no timer is made and countDownTimer stays null, so the ok handler
        // goes straight to dismiss.
        if(mIsCountDown) {
            initCountDownTimer(holder);
        }
        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick");
                if(null != countDownTimer) {
                    // Calls the timer's own finish handler to reuse its dismissal. The reference
                    // is then cleared, so a second tap finds no timer.
                    countDownTimer.onFinish();
                    countDownTimer = null;
                }
                dismiss();
            }
        });

        // These texts are set after the timer starts. The timer's first tick is posted through a
        // handler, so with auto-close on, the OK(nS) text soon replaces mOkBtnTitle.
        holder.setText(R.id.tv_print_current_page, mTitle);
        holder.setText(R.id.ok, mOkBtnTitle);
    }
}
