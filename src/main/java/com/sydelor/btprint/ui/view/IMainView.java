/*
 * View contract for the main screen's storage permission flow, with callbacks carrying a message
 * for success, for denied permissions and for managed storage access.
 */
package com.sydelor.btprint.ui.view;

import com.dalvevex.frame.mvp.base.BaseView;

import java.util.List;

public interface IMainView extends BaseView {

    void onStoragePermissionSuc(String msg);

    /**
     * 显示提醒
     */
    void onPermissionTip(List<String> permissions, String msg);

    /**
     * 显示提醒
     */
    void onManagerStorageTip(String msg);

    /**
     * 权限被禁止提示
     */
    void openPermissionTip();
}
