/*
 * View contract for the PDF file list, declaring the same permission, load-state, toast and
 * Bluetooth manager callbacks as IWordFileListView.
 */
package com.sydelor.btprint.ui.view;

import com.dalvevex.frame.mvp.base.BaseView;

public interface IPdfFileListView extends BaseView {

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
     * 点击蓝牙按钮启动蓝牙管理界面
     */
    void onStartBluetoothManagerActivity();

    /**
     * 权限被禁止提示
     */
    void openPermissionTip();

}
