/*
 * View contract for the picture print preview. Besides the shared preview callbacks, it takes a
 * text mode grade and bitmaps to adjust or show, and its success callback says whether the source
 * is a PDF.
 */
package com.sydelor.btprint.ui.view;

import android.graphics.Bitmap;

import com.dalvevex.frame.mvp.base.BaseView;

public interface IPrintPicturePreviewView extends BaseView {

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
    void onShowSuccess(boolean isPdf);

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
     * 调整文本模式等级
     */
    void onTextModeGrade(int grade);

    /**
     * 调整文本模式
     */
    void onAdjustBitmap(int grade, Bitmap bitmap);

    /**
     * 调整图片成功
     */
    void onAdjustSuc(Bitmap bitmap);

    /**
     * 文本提示
     */
    void showToast(int resId);

}
