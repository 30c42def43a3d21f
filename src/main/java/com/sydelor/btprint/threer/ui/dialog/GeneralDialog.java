/*
 * Shows a confirmation dialog with an optional title, subtitle, tappable sub-heading and two
 * buttons, and reports the user's choice through IGeneralListener. Callers build it with the
 * Activity-and-listener constructor and chain the setters to store text. convertView later copies
 * that text into the layout, so the setters must run before the view is built. Each button
 * dismisses the dialog first and then calls the matching listener method.
 */
package com.sydelor.btprint.threer.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.sydelor.btprint.R;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.ViewHolder;

public class GeneralDialog extends BaseNiceDialog {

    private String TAG = getClass().getSimpleName();
    private String mTitle;
    private String mSubTitle;
    private String mSubHeadTitle;
    private String mPositiveTitle;
    private String mNegativeTitle;
    private CountDownTimer countDownTimer;
    private Activity mActivity;
    private IGeneralListener mGeneralListener;

    /**
     * The no-argument form leaves the listener null, so the buttons only close the dialog.
     */
    public GeneralDialog() {
        super();
    }

    /**
     * The activity is not stored. It is used only to add FLAG_KEEP_SCREEN_ON to the host window,
     * and that flag stays on that window after the dialog closes.
     */
    public GeneralDialog(Activity activity, IGeneralListener listener) {
        this.mGeneralListener = listener;
        //保持屏幕常亮
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Each setter returns this so calls can be chained. A null value makes convertView skip that
     * view, so the layout's own text stays.
     */
    public GeneralDialog  setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public GeneralDialog  setSubTitle(String subTitle) {
        this.mSubTitle = subTitle;
        return this;
    }

    /**
     * A non-null value makes the sub-heading visible and clickable. Null hides it with GONE, so it
     * takes no space.
     */
    public GeneralDialog  setSubHeadTitle(String subTitle) {
        this.mSubHeadTitle = subTitle;
        return this;
    }

    public GeneralDialog  setPosTitle(String posTitle) {
        this.mPositiveTitle = posTitle;
        return this;
    }

    public GeneralDialog setNegativeTitle(String negativeTitle) {
        this.mNegativeTitle = negativeTitle;
        return this;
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
     * Counts down five seconds in one-second ticks and rewrites the ok button as OK(nS). onTick
     * gets the milliseconds left, so 4999 ms gives 4, and the +1 shows OK(5S).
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
                    // Allowing state loss lets the timer close the dialog even after
                    // onSaveInstanceState, when a plain dismiss would throw. The getDialog check
                    // skips a dialog that is no longer attached.
                    dismissAllowingStateLoss();
                }

            }
        }.start();
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_general;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countDownTimer = null;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {

        if(null != mTitle) {
            holder.setText(R.id.tv_title, mTitle);
        }

        if(null != mSubTitle) {
            holder.setText(R.id.tv_sub_title, mSubTitle);
        }

        // Visibility is set on both branches because the view state comes from the layout, not
        // from any earlier call.
        if(null != mSubHeadTitle) {
            holder.getView(R.id.tv_sub_head_title).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_sub_head_title, mSubHeadTitle);
        } else {
            holder.getView(R.id.tv_sub_head_title).setVisibility(View.GONE);
        }

        if(null != mPositiveTitle) {
            holder.setText(R.id.ok, mPositiveTitle);
        }

        if(null != mNegativeTitle) {
            holder.setText(R.id.cancel, mNegativeTitle);
        }

        // Opens a fixed web page with an implicit VIEW intent. This is the fragment's
        // startActivity, so the dialog must still be attached when the tap arrives.
        holder.setOnClickListener(R.id.tv_sub_head_title, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://developer.android.google.cn/develop/connectivity/bluetooth?hl=zh-cn#Permissions");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                startActivity(intent);
            }
        });

        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick");
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog does so after this one has been asked to close.
                dismiss();
                if(null != mGeneralListener) {
                    mGeneralListener.onPositive();
                }
            }
        });

        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick");
                dismiss();
                if(null != mGeneralListener) {
                    mGeneralListener.onNegative();
                }
            }
        });

    }
    /**
     * Callbacks for the two buttons. One tap on ok or cancel fires exactly one of them, and only
     * if a listener was given.
     */
    public interface IGeneralListener{
        void onPositive();
        void onNegative();
    }
}
