/*
 * Forwards the error and completion events of an API call to a TagView. When a tag was given, it
 * is passed along so the view knows which call ended. onNext is left to subclasses.
 */
package com.dalvevex.frame.api;

import com.dalvevex.frame.mvp.base.TagView;

import io.reactivex.disposables.Disposable;

/**
 * API 调用 定义接口，有标记时将标记一并回调给view
 */

public abstract class TagCallback<T, TAG> implements ApiCallback<T> {
    private TAG tag;
    private TagView mView;

    public TagCallback(TagView view) {
        this(view, null);
    }

    public TagCallback(TagView view, TAG tag) {
        mView = view;
        this.tag = tag;
    }

    @Override
    public void onError(Throwable e) {
        // A null tag, which the one-argument constructor sets, selects the view overloads that
        // take no tag.
        if (tag != null) {
            mView.onError(e, tag);
        } else {
            mView.onError(e);
        }
    }

    @Override
    public void onCompleted() {
        if (tag != null) {
            mView.onCompleted(tag);
        } else {
            mView.onCompleted();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {

    }
}
