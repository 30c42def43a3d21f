/*
 * Common view contract for MVP screens: show progress, report an error, and signal completion.
 */
package com.dalvevex.frame.mvp.base;

import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * 全局统一一些接口
 */
public interface BaseView extends MvpView {

    void showProgress();

    void onError(Throwable e);

    void onCompleted();
}
