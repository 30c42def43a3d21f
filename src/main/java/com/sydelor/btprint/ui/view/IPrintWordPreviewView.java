/*
 * View contract for the Word print preview. Besides the shared preview callbacks, it declares
 * onShowLoadPage, onHideLoadPage and onPage, which have no documentation; onPage takes cur and sum
 * values.
 */
package com.sydelor.btprint.ui.view;

import com.dalvevex.frame.mvp.base.BaseView;

public interface IPrintWordPreviewView extends BaseView {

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

    void onShowLoadPage();

    void onHideLoadPage();

    void onPage(int cur, int sum);
}
