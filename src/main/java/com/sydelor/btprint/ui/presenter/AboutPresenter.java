/*
 * Presenter for the about view; it only keeps a tag string built from its class name.
 */
package com.sydelor.btprint.ui.presenter;

import com.dalvevex.frame.mvp.base.BasePresenter;
import com.sydelor.btprint.ui.view.IAboutView;

/**
 * 关于 Presenter
 */
public class AboutPresenter extends BasePresenter<IAboutView> {
    private final String TAG = getClass().getSimpleName();

}
