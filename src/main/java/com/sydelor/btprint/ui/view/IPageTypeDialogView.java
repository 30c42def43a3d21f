/*
 * View contract for the page type dialog, offering a resource toast and title updates.
 */
package com.sydelor.btprint.ui.view;

import com.dalvevex.frame.mvp.base.BaseView;

public interface IPageTypeDialogView extends BaseView {

    /**
     * 文本提示
     */
    void showToast(int resId);

    /**
     * 更新标题
     */
    void onTitle(CharSequence text);
}
