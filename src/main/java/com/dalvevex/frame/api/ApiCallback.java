/*
 * Callback for an API call that mirrors an RxJava observer: subscription, each item, an error, and
 * completion.
 */
package com.dalvevex.frame.api;

import io.reactivex.disposables.Disposable;

/**
 * API 调用 定义接口
 */

public interface ApiCallback<T> {
    void onSubscribe(Disposable d);

    void onNext(T t);

    void onError(Throwable e);

    void onCompleted();
}
