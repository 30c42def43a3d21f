/*
 * Callback that hands back a raw response byte array, unparsed.
 */
package com.milavel.callback;

public interface ICommonCallback {
    void onCommonResult(byte[] datas); // 返回的原始数据
}
