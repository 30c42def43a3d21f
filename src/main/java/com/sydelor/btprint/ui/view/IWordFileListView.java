/*
 * View contract that WordFileListPresenter drives. It reports a permission grant or denial, then
 * loading, followed by success, empty, or error for both failed and cancelled loads.
 */
package com.sydelor.btprint.ui.view;

import com.dalvevex.frame.mvp.base.BaseView;

public interface IWordFileListView extends BaseView {

    /**
     * 检查权限
     */
    void checkPermissionSuc();

    /**
     * 正在加载
     */
    void onShowLoading();

    /**
     * 加载成功
     */
    void onShowSuccess();

    /**
     * 加载完成，列表为空
     */
    void onShowEmpty();

    /**
     * 加载失败
     */
    void onShowError();

    /**
     * 文本提示
     */
    void showToast(int resId);

    /**
     * 选择打印机打印
     */
    void onStartBluetoothManagerActivity();

    /**
     * 权限被禁止提示
     */
    void openPermissionTip();

}
