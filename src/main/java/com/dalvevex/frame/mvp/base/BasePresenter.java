package com.dalvevex.frame.mvp.base;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

/**
 * 如果用户自己定义的Presenter没有继承这个类，则要自动实现MvpPresenter
 * 这里只是建议认化减少工作量
 */
public class BasePresenter<V extends BaseView> extends MvpBasePresenter<V> {

}
