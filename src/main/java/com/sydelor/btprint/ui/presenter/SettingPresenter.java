/*
 * Presenter for the IAboutView screen, with no behaviour of its own beyond BasePresenter.
 */
package com.sydelor.btprint.ui.presenter;

import com.dalvevex.frame.mvp.base.BasePresenter;
import com.sydelor.btprint.ui.view.IAboutView;

public class SettingPresenter extends BasePresenter<IAboutView> {
    private final String TAG = this.getClass().getSimpleName();

}
