/*
 * isContentView inflates the layout through DataBindingUtil, which also sets it as the activity's
 * content, and answers true. newIntent builds an intent from this activity.
 */
package com.dalvevex.frame.mvp.base;

import android.content.Intent;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * QuickActivity whose content view is a data-binding layout, kept in mBinding.
 */
public abstract class BindingActivity<V extends BaseView, P extends BasePresenter<V>, B extends ViewDataBinding> extends QuickActivity<V, P> {

    protected B mBinding;

    @Override
    public boolean isContentView(int viewId) {
        // mBinding stays null until this has run.
        mBinding = DataBindingUtil.setContentView(this, viewId);
        return true;
    }

    public Intent newIntent(Class<?> cls) {
        return new Intent(this, cls);
    }
}
