/*
 * Presenter bound to the web view screen that adds nothing to the base presenter.
 */
package com.sydelor.btprint.ui.presenter;

import com.dalvevex.frame.mvp.base.BasePresenter;
import com.sydelor.btprint.ui.view.IWebViewView;

public class WebViewPresenter extends BasePresenter<IWebViewView> {
}
