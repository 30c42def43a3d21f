/*
 * Gives fragments built on MvpFragment the same empty BaseView callbacks that QuickActivity gives
 * activities.
 */
package com.dalvevex.frame.mvp.base;

import com.hannesdorfmann.mosby3.mvp.MvpFragment;

/**
 * MvpFragment with empty BaseView callbacks.
 */
public abstract class QuickFragment<V extends BaseView, P extends BasePresenter<V>> extends MvpFragment<V, P> implements BaseView {

    @Override
    public void showProgress() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onCompleted() {
    }
}
