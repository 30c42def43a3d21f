// Stand-in for com.scwang.smartrefresh.layout.api.RefreshFooter (SmartRefreshLayout v1, not served):
// the view shown below the content while pulling up.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {
    View getView();

    /**
     * Receives only the new state, unlike the library, which passes both the old and the new
     * state.
     */
    void onStateChanged(RefreshLayout layout, RefreshState state);
}
