/*
 * MVP base activity on Mosby's MvpActivity with a fixed startup order: set the layout, lock to
 * portrait, register with EventBus if the subclass opts in, then call initUI and initData.
 * onDestroy removes the EventBus registration before the superclass teardown. It also pins the
 * font scale and offers fragment-replace helpers for the container with a fixed id.
 */
package com.dalvevex.frame.mvp.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.dalvevex.frame.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 基于Mosby的MVP基类Activity
 */
public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends MvpActivity<V, P> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int rootLayout = getRootViewId();
        // When isContentView returns true, no layout is set here, so the subclass must set its own
        // content.
        if (!isContentView(rootLayout)) {
            setContentView(rootLayout);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // EventBus
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
        // Both hooks run after the layout is set. initUI can therefore look up views, and initData
        // sees what initUI prepared.
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The isRegistered check means only an instance that actually registered is unregistered.
        if (isRegisterEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    public abstract int getRootViewId();

    public abstract boolean isContentView(int viewId);

    protected boolean isRegisterEventBus() {
        //当前界面不需要事件接收，此方法可不重写。
        return false;
    }

    public abstract void initUI();

    public abstract void initData();


    /**
     * 解决字体在不同系统中会变大的问题
     */
    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        // setToDefaults gives a font scale of 1, so text ignores the system font size. This runs
        // on every getResources call.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }


    @Deprecated
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void replaceFragment(Fragment f) {
        replaceFragment(R.id.fragmentContent, f);
    }

    public void replaceFragment(int containerId, Fragment f) {
        getSupportFragmentManager().beginTransaction().replace(containerId, f).commit();
    }

    public Activity getBaseActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }
}
