/*
 * View contract for the web view screen, adding nothing to BaseView.
 */
package com.sydelor.btprint.ui.view;

import com.dalvevex.frame.mvp.base.BaseView;

public interface IWebViewView extends BaseView {
}
