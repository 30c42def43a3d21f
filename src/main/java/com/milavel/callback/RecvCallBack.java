/*
 * Listener for raw incoming bytes, given as a buffer and a byte count.
 */
package com.milavel.callback;

/**
 * Every chunk read from the printer, before it is parsed.
 */
public interface RecvCallBack {
    void onRecv(byte[] buffer, int length); // 收到的原始数据
}
