// Stand-in for com.lxj.xpopup.core.BasePopupView (XPopup 2.x, not served): a popup shown in a dialog
// window. On the first show() the layout of getImplLayoutId() is inflated into the popup and
// onCreate() runs; onShow() follows once the window is up, onDismiss() when it goes away (by
// dismiss(), dialog.dismiss(), back or a touch outside). getMaxHeight() > 0 caps the height.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sydelor.btprint.R;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    public Dialog dialog;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    /** Layout of the popup's content; 0 when a subclass builds its views in onCreate(). */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Highest the popup may be, in px; 0 for no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Sets size and place of the popup's window. */
    protected void applyWindowParams(WindowManager.LayoutParams lp) {
    }

    public BasePopupView show() {
        if (dialog != null && dialog.isShowing()) {
            return this;
        }
        if (!created) {
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            created = true;
            onCreate();
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        dialog = new Dialog(getContext(), R.style.stub_xpopup_dialog);
        dialog.setContentView(this);
        // A touch outside always closes the popup here, while XPopup's Builder can turn that off
        // with dismissOnTouchOutside.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(d -> {
            onDismiss();
            if (popupInfo.isDestroyOnDismiss) {
                removeAllViews();
                created = false;
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if (popupInfo.hasShadowBg) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                lp.dimAmount = 0.5f;
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                lp.dimAmount = 0f;
            }
            applyWindowParams(lp);
            window.setAttributes(lp);
        }
        dialog.show();
        // onShow runs at once here with no show animation, while XPopup calls it only after its
        // show animation ends.
        onShow();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = getMaxHeight();
        if (max > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && size < max) {
                max = size;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
