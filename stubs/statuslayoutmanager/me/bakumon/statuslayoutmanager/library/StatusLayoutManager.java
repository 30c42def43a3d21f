// Stand-in for me.bakumon.statuslayoutmanager.library.StatusLayoutManager (StatusLayoutManager
// library, not served): swaps the content view, in its place inside its parent, for a loading,
// empty, error or custom page and back.
package me.bakumon.statuslayoutmanager.library;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydelor.btprint.R;

public class StatusLayoutManager {
    private final View contentLayout;
    private final int emptyTextRes;
    private final int emptyClickViewTextRes;
    private final OnStatusChildClickListener listener;

    private View currentLayout;
    private ViewGroup.LayoutParams contentParams;
    private View loadingLayout;
    private View emptyLayout;
    private View errorLayout;
    private final SparseArray<View> customLayouts = new SparseArray<>();

    private StatusLayoutManager(Builder builder) {
        contentLayout = builder.contentLayout;
        emptyTextRes = builder.emptyTextRes;
        emptyClickViewTextRes = builder.emptyClickViewTextRes;
        listener = builder.listener;
        currentLayout = contentLayout;
    }

    public void showLoadingLayout() {
        if (loadingLayout == null) {
            // The loading page is always this one layout. The library's builder can also take a
            // custom loading, empty or error layout, but this stub offers no setter for any of
            // them.
            loadingLayout = inflate(R.layout.stub_status_loading);
        }
        replace(loadingLayout);
    }

    public void showEmptyLayout() {
        if (emptyLayout == null) {
            emptyLayout = inflate(R.layout.stub_status_empty);
            if (emptyTextRes != 0) {
                ((TextView) emptyLayout.findViewById(R.id.stub_status_empty_text)).setText(emptyTextRes);
            }
            TextView clickView = emptyLayout.findViewById(R.id.stub_status_empty_click);
            if (emptyClickViewTextRes != 0) {
                clickView.setText(emptyClickViewTextRes);
            }
            clickView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onEmptyChildClick(v);
                }
            });
        }
        replace(emptyLayout);
    }

    public void showErrorLayout() {
        if (errorLayout == null) {
            // The error page's text and its click view's text come only from this layout. The
            // library's builder can set both.
            errorLayout = inflate(R.layout.stub_status_error);
            errorLayout.findViewById(R.id.stub_status_error_click).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onErrorChildClick(v);
                }
            });
        }
        replace(errorLayout);
    }

    public void showSuccessLayout() {
        replace(contentLayout);
    }

    /** Shows the given layout; a click on any of clickIds goes to onCustomerChildClick. */
    public View showCustomLayout(int customLayoutId, int... clickViewIds) {
        View layout = customLayouts.get(customLayoutId);
        if (layout == null) {
            layout = inflate(customLayoutId);
            customLayouts.put(customLayoutId, layout);
        }
        if (clickViewIds != null) {
            for (int id : clickViewIds) {
                View clickView = layout.findViewById(id);
                if (clickView != null) {
                    clickView.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onCustomerChildClick(v);
                        }
                    });
                }
            }
        }
        replace(layout);
        return layout;
    }

    private View inflate(int layoutId) {
        ViewGroup parent = currentLayout.getParent() instanceof ViewGroup ? (ViewGroup) currentLayout.getParent() : null;
        return LayoutInflater.from(contentLayout.getContext()).inflate(layoutId, parent, false);
    }

    /** Puts view where the current page is, with the content view's layout params. */
    private void replace(View view) {
        if (view == currentLayout) {
            return;
        }
        if (!(currentLayout.getParent() instanceof ViewGroup)) {
            throw new IllegalStateException("the content view of StatusLayoutManager has no parent");
        }
        ViewGroup parent = (ViewGroup) currentLayout.getParent();
        if (contentParams == null) {
            contentParams = contentLayout.getLayoutParams();
        }
        int index = parent.indexOfChild(currentLayout);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.removeViewAt(index);
        parent.addView(view, index, contentParams);
        currentLayout = view;
    }

    public static final class Builder {
        private final View contentLayout;
        private int emptyTextRes;
        private int emptyClickViewTextRes;
        private OnStatusChildClickListener listener;

        public Builder(View contentLayout) {
            this.contentLayout = contentLayout;
        }

        public Builder setDefaultEmptyText(int textRes) {
            emptyTextRes = textRes;
            return this;
        }

        public Builder setDefaultEmptyClickViewText(int textRes) {
            emptyClickViewTextRes = textRes;
            return this;
        }

        public Builder setOnStatusChildClickListener(OnStatusChildClickListener listener) {
            this.listener = listener;
            return this;
        }

        public StatusLayoutManager build() {
            return new StatusLayoutManager(this);
        }
    }
}
