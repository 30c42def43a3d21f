// Stand-in for com.scwang.smartrefresh.layout.header.ClassicsHeader (SmartRefreshLayout v1, not
// served): the text header "pull down / release / refreshing".
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.sydelor.btprint.R;

public class ClassicsHeader extends InternalClassics<ClassicsHeader> implements RefreshHeader {
    public ClassicsHeader(Context context) {
        super(context);
        titleText.setText(R.string.stub_srl_header_pulling);
    }

    /**
     * Only pull, release and refreshing texts exist here. The library's ClassicsHeader also shows
     * finish and failure texts and a last-update time.
     */
    @Override
    protected int textFor(RefreshState state) {
        switch (state) {
            case None:
            case PullDownToRefresh:
                return R.string.stub_srl_header_pulling;
            case ReleaseToRefresh:
                return R.string.stub_srl_header_release;
            case Refreshing:
                return R.string.stub_srl_header_refreshing;
            default:
                return 0;
        }
    }
}
