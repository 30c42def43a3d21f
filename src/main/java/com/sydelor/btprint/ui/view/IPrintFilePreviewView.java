/*
 * View contract for the file print preview. It covers loading, success and error states, title and
 * toast updates, opening the Bluetooth manager, and writing print data to the buffer.
 */
package com.sydelor.btprint.ui.view;

import com.dalvevex.frame.mvp.base.BaseView;

public interface IPrintFilePreviewView extends BaseView {

    /**
     * 点击蓝牙按钮启动蓝牙管理界面
     */
    void onStartBluetoothManagerActivity();

    /**
     * 正在加载
     */
    void onShowLoading();

    /**
     * 加载成功
     */
    void onShowSuccess();


    /**
     * 加载失败
     */
    void onShowError();

    /**
     * 写打印数据到缓冲区
     */
    void onWritePrintDataToDb();

    /**
     * 更新标题
     */
    void onTitle(CharSequence text);

    /**
     * 文本提示
     */
    void showToast(int resId);

}
