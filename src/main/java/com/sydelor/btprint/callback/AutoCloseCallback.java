/*
 * Declares a single no-argument callback, onDialogAutoClosed, that implementers receive as one
 * notification.
 */
package com.sydelor.btprint.callback;

public interface AutoCloseCallback {

    void onDialogAutoClosed();

}
