/*
 * onCreateView inflates the binding, then onViewCreated runs onLoadUI and tries the lazy load.
 * setUserVisibleHint and onResume try it again. lazyLoad runs onLazyLoad at most once per view,
 * and only when a view exists and the fragment is marked visible. EventBus registration is opt-in
 * through isRegisterEventBus and undone in onDestroy.
 */
package com.dalvevex.frame.mvp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvevex.frame.mvp.base.BasePresenter;
import com.dalvevex.frame.mvp.base.BaseView;
import com.dalvevex.frame.mvp.base.QuickFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment on a data-binding layout: onLoadUI once the view and presenter exist, onLazyLoad once
 * the fragment is first visible.
 */
public abstract class LazyBindingFragment<V extends BaseView, P extends BasePresenter<V>, B extends ViewDataBinding> extends QuickFragment<V, P> {

    protected B mBinding;
    /**
     * Set when onLazyLoad runs and cleared with the view, so each new view loads once.
     */
    private boolean loaded;

    public abstract int getRootViewId();

    public abstract void onLoadUI();

    public abstract void onLazyLoad();

    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps the same subscriber from being registered twice.
        if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to container
        // itself.
        mBinding = DataBindingUtil.inflate(inflater, getRootViewId(), container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onLoadUI();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    private void lazyLoad() {
        // The visible hint defaults to true, so a plain fragment loads in onViewCreated. In a
        // pager, a hint of true that arrives before the view exists does nothing, and the load
        // then waits for onViewCreated or onResume. A hint of false defers it until
        // setUserVisibleHint(true).
        if (!loaded && getView() != null && getUserVisibleHint()) {
            loaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A later view of the same fragment will run onLazyLoad again.
        loaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters even when isRegisterEventBus is false, so a subclass that registered on its
        // own is covered as well.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public Intent newIntent(Class<?> cls) {
        return new Intent(getContext(), cls);
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached.
     */
    public Intent getIntent() {
        return requireActivity().getIntent();
    }
}
