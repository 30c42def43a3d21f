// Stand-in for com.scwang.smartrefresh.layout.footer.ClassicsFooter (SmartRefreshLayout v1, not
// served): the text footer "pull up / release / loading".
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.sydelor.btprint.R;

public class ClassicsFooter extends InternalClassics<ClassicsFooter> implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
        titleText.setText(R.string.stub_srl_footer_pulling);
    }

    /**
     * Only pull, release and loading texts exist here. The library's ClassicsFooter also shows
     * finish, failure and no-more-data texts.
     */
    @Override
    protected int textFor(RefreshState state) {
        switch (state) {
            case None:
            case PullUpToLoad:
                return R.string.stub_srl_footer_pulling;
            case ReleaseToLoad:
                return R.string.stub_srl_footer_release;
            case Loading:
                return R.string.stub_srl_footer_loading;
            default:
                return 0;
        }
    }
}
