/*
 * Fixes TagCallback's tag type to Integer, so one view can number several calls and tell them
 * apart.
 */
package com.dalvevex.frame.api;

import com.dalvevex.frame.mvp.base.TagView;

/**
 * 以Integer作为标记，用于区分多个接口的回调
 */

public abstract class SimpleTagCallback<T> extends TagCallback<T, Integer> {

    public SimpleTagCallback(TagView view) {
        super(view);
    }

    public SimpleTagCallback(TagView view, Integer i) {
        super(view, i);
    }
}
