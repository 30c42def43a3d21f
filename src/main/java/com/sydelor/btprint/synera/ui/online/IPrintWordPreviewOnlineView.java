/*
 * Declares the callbacks a presenter uses to drive an online document preview screen: loading,
 * error and success states, page and title updates, Bluetooth navigation, print-data saving,
 * upload and toasts.
 */
package com.sydelor.btprint.synera.ui.online;

import com.dalvevex.frame.mvp.base.BaseView;

public interface IPrintWordPreviewOnlineView extends BaseView {
    void onShowLoading();

    void onShowLoadPage();

    void onHideLoadPage();

    void onShowNetworkError();

    void onShowSuccess();

    void onShowError();

    void onStartBluetoothManagerActivity();

    void onWritePrintDataToDb();

    void uploadFile();

    void onPage(int page, int pageCount);

    void onTitle(CharSequence fileName);

    void showToast(int resId);
}
