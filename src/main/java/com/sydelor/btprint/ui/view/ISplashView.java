/*
 * View contract for the splash screen; SplashPresenter calls threadWorkSuccess when start-up work
 * ends or permission is refused.
 */
package com.sydelor.btprint.ui.view;

import com.dalvevex.frame.mvp.base.BaseView;

public interface ISplashView extends BaseView {

    /**
     * 耗时操作执行完成
     */
    void threadWorkSuccess();

    /**
     * 权限被禁止提示
     */
    void openPermissionTip();
}
