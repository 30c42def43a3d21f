/*
 * View contract for search results, with loading, success, empty and error states, resource toasts
 * and a call that opens the Bluetooth manager screen.
 */
package com.sydelor.btprint.ui.view;

import com.dalvevex.frame.mvp.base.BaseView;

public interface ISearchView extends BaseView {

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

}
