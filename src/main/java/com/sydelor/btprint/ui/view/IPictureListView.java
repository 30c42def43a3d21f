/*
 * View contract for the picture list. Besides the permission, load-state, toast and printer
 * selection callbacks it shares with the Word list, it receives the found image paths as a list of
 * strings.
 */
package com.sydelor.btprint.ui.view;

import com.dalvevex.frame.mvp.base.BaseView;

import java.util.List;

public interface IPictureListView extends BaseView {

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

    /**
     * 获取图片路径成功
     */
    void onGetPicsSuccess(List<String> pics);
}
