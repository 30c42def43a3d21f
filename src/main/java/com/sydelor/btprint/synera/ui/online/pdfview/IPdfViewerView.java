/*
 * Callbacks a presenter invokes on the PDF viewer screen for loading and error states, a loaded
 * file path, Bluetooth navigation, print-data saving and toasts.
 */
package com.sydelor.btprint.synera.ui.online.pdfview;

import com.dalvevex.frame.mvp.base.BaseView;

public interface IPdfViewerView extends BaseView {
    void onShowLoading();

    void onShowError();

    void onShowNetworkError();

    void onStartBluetoothManagerActivity();

    void onWritePrintDataToDb();

    void onLoadFileSuccess(String path);

    void showToast(int resId);
}
