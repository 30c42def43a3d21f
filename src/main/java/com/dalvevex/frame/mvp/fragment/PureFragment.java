/*
 * Supplies a fragment base with no business logic by binding QuickFragment to the plain BaseView
 * and a new default BasePresenter.
 */
package com.dalvevex.frame.mvp.fragment;

import com.dalvevex.frame.mvp.base.BasePresenter;
import com.dalvevex.frame.mvp.base.BaseView;
import com.dalvevex.frame.mvp.base.QuickFragment;

/**
 * 纯Fragment，使用默认的BasePresenter，不需要处理业务
 */
public abstract class PureFragment extends QuickFragment<BaseView, BasePresenter<BaseView>> {

    @Override
    public BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<BaseView>();}
}
