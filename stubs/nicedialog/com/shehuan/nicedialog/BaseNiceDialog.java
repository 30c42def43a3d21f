// Stand-in for com.shehuan.nicedialog.BaseNiceDialog (NiceDialog library, not served): an androidx
// DialogFragment that inflates intLayoutId(), hands it to convertView and applies size, margin,
// gravity, dim, animation and outside-cancel to the dialog window. Sizes and margin are in dp.
package com.shehuan.nicedialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.sydelor.btprint.R;

/**
 * Window settings are applied in onStart, so setters called after the dialog is showing take
 * effect only at its next start; setTheme matters only before onCreate, which passes the theme to
 * setStyle. A width of 0 fills the screen less twice the margin: margin 15 at density 2 on a 1080
 * px screen gives 1080 - 60 = 1020 px, and a height of 0 wraps content. The settings survive
 * recreation as one int array with dimAmount as float bits, and a dim of 0 or less clears the dim
 * flag.
 */
public abstract class BaseNiceDialog extends DialogFragment {
    private static final String KEY_STATE = "nice_dialog_state";

    protected int layoutId;
    private int margin;
    private int width;
    private int height;
    private float dimAmount = 0.5f;
    private int gravity = Gravity.CENTER;
    private boolean outCancel = true;
    private int theme = R.style.stub_nice_dialog;
    private int animStyle;
    private boolean dialogCreated;

    public abstract int intLayoutId();

    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            int[] ints = savedInstanceState.getIntArray(KEY_STATE);
            if (ints != null) {
                layoutId = ints[0];
                margin = ints[1];
                width = ints[2];
                height = ints[3];
                gravity = ints[4];
                theme = ints[5];
                animStyle = ints[6];
                outCancel = ints[7] != 0;
                dimAmount = Float.intBitsToFloat(ints[8]);
            }
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, theme);
        setCancelable(outCancel);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutId = intLayoutId();
        View view = inflater.inflate(layoutId, container, false);
        convertView(ViewHolder.create(view), this);
        dialogCreated = true;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowParams();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dialogCreated = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray(KEY_STATE, new int[]{layoutId, margin, width, height, gravity, theme,
                animStyle, outCancel ? 1 : 0, Float.floatToIntBits(dimAmount)});
    }

    private void applyWindowParams() {
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = dimAmount;
        lp.gravity = gravity;
        if (width == 0) {
            lp.width = metrics.widthPixels - 2 * dp(margin);
        } else {
            lp.width = dp(width);
        }
        lp.height = height == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : dp(height);
        if (dimAmount > 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (animStyle != 0) {
            lp.windowAnimations = animStyle;
        }
        window.setAttributes(lp);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseNiceDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseNiceDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseNiceDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseNiceDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        setCancelable(outCancel);
        return this;
    }

    public BaseNiceDialog setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public BaseNiceDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /** True while the dialog's view exists (created and not yet destroyed). */
    public boolean isDialogCreated() {
        return dialogCreated;
    }

    public BaseNiceDialog show(FragmentManager manager) {
        showAllowingStateLoss(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }

    /** Adds the dialog like show(manager, tag), but also after the host's state was saved; a dialog
     * that is already showing stays as it is. */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        if (isAdded() && getDialog() != null && getDialog().isShowing()) {
            return;
        }
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
