// Stand-in for com.github.gzuliyujiang.dialog.ModalDialog (AndroidPicker 4.x, JitPack only): a dialog
// with a cancel / OK header above the body from createBodyView(), which is built in the constructor.
// OK calls onOk(), cancel calls onCancel(); both then close the dialog.
package com.github.gzuliyujiang.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sydelor.btprint.R;

public abstract class ModalDialog extends Dialog {
    protected Activity activity;
    protected View bodyView;
    protected TextView cancelView;
    protected TextView okView;

    public ModalDialog(@NonNull Activity activity) {
        this(activity, R.style.stub_picker_dialog);
    }

    public ModalDialog(@NonNull Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        cancelView = headerButton(R.string.stub_picker_cancel);
        cancelView.setId(R.id.stub_picker_cancel);
        cancelView.setOnClickListener(v -> {
            onCancel();
            dismiss();
        });
        okView = headerButton(R.string.stub_picker_ok);
        okView.setId(R.id.stub_picker_ok);
        okView.setOnClickListener(v -> {
            onOk();
            dismiss();
        });
        header.addView(cancelView, new LinearLayout.LayoutParams(0, dp(48), 1));
        header.addView(okView, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bodyView = createBodyView();
        root.addView(bodyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private TextView headerButton(int text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.parseColor("#1E88E5"));
        return view;
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    @NonNull
    protected abstract View createBodyView();

    protected abstract void onOk();

    protected abstract void onCancel();

    /** Width of the body, in dp. */
    public final void setBodyWidth(int width) {
        ViewGroup.LayoutParams params = bodyView.getLayoutParams();
        params.width = dp(width);
        bodyView.setLayoutParams(params);
    }
}
