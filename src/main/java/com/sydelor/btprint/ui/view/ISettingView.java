/*
 * View contract for settings, limited to a toast from a string resource.
 */
package com.sydelor.btprint.ui.view;

import com.dalvevex.frame.mvp.base.BaseView;

public interface ISettingView extends BaseView {

    /**
     * 文本提示
     */
    void showToast(int resId);
}
