/*
 * BaseView's callbacks get empty bodies and isContentView answers false, so subclasses override
 * only what they use. onDestroy unregisters from the default EventBus.
 */
package com.dalvevex.frame.mvp.base;

/**
 * BaseActivity with a plain content view and empty BaseView callbacks.
 */
public abstract class QuickActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity<V, P> implements BaseView {

    @Override
    public boolean isContentView(int viewId) {
        return false;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check leaves activities that never registered alone, so subclasses need not undo
        // their registration themselves.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }
}
