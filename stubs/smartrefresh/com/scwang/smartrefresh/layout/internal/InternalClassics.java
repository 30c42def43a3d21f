// Stand-in for com.scwang.smartrefresh.layout.internal.InternalClassics (SmartRefreshLayout v1, not
// served): a row with a progress drawable and a state text, the body of ClassicsHeader/Footer.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public abstract class InternalClassics<T extends InternalClassics<T>> extends LinearLayout {
    protected final ProgressBar progressView;
    protected final TextView titleText;

    protected InternalClassics(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(60));
        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        progressView.setVisibility(GONE);
        addView(progressView, new LayoutParams(dp(20), dp(20)));
        titleText = new TextView(context);
        titleText.setTextColor(Color.parseColor("#666666"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(10);
        addView(titleText, textParams);
    }

    /** Size of the progress drawable in dp. */
    @SuppressWarnings("unchecked")
    public T setDrawableSize(float size) {
        // Only the progress view is resized, because this stub has no arrow view. The library's
        // classic header and footer also draw an arrow, and the library's setDrawableSize resizes
        // it too.
        LayoutParams params = (LayoutParams) progressView.getLayoutParams();
        params.width = params.height = dp(size);
        progressView.setLayoutParams(params);
        return (T) this;
    }

    public View getView() {
        return this;
    }

    public void onStateChanged(RefreshLayout layout, RefreshState state) {
        int text = textFor(state);
        if (text != 0) {
            titleText.setText(text);
        }
        progressView.setVisibility(state == RefreshState.Refreshing || state == RefreshState.Loading ? VISIBLE : GONE);
    }

    /** The string resource shown for state, 0 to keep the current text. */
    protected abstract int textFor(RefreshState state);

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
