/*
 * Adds tagged forms of onError and onCompleted beside BaseView's untagged ones.
 */
package com.dalvevex.frame.mvp.base;

/**
 * A view whose callbacks also carry the tag of the request they answer.
 */
public interface TagView extends BaseView {

    void onError(Throwable e, Object tag);

    void onCompleted(Object tag);
}
