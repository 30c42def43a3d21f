/*
 * Activity base for screens that need no presenter of their own: it gives the QuickActivity MVP
 * setup a plain BasePresenter.
 */
package com.dalvevex.frame.mvp.activity;

import com.dalvevex.frame.mvp.base.BasePresenter;
import com.dalvevex.frame.mvp.base.BaseView;
import com.dalvevex.frame.mvp.base.QuickActivity;

/**
 * 最基本的Activity
 */
public abstract class PureActivity extends QuickActivity<BaseView, BasePresenter<BaseView>> {
    @Override
    public BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }
}
