/*
 * Gives typed access to the five views of the activity_print_pic layout: a toolbar with a title
 * and a right-hand icon, a FrameLayout image container, and a second ImageView. Static factories
 * inflate the layout or bind to an existing view. Overloads without a component use the default
 * component and forward to the ones that take it, which pass R.layout.activity_print_pic to
 * ViewDataBinding. A concrete subclass supplies the views through the protected constructor.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

/**
 * The concrete subclass for the layout fills in this abstract type's fields.
 */
public abstract class ActivityPrintPicBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout containerImg;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final ImageView ivTakePic;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Argument order is a contract with the subclass. ivRight and ivTakePic are both ImageView, so
   * swapping them would compile but exchange the two fields.
   */
  protected ActivityPrintPicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout containerImg, ImageView ivRight, ImageView ivTakePic, Toolbar toolbar,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerImg = containerImg;
    this.ivRight = ivRight;
    this.ivTakePic = ivTakePic;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityPrintPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root is used only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrintPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The nullable component is passed through and kept with the binding.
    return ViewDataBinding.<ActivityPrintPicBinding>inflateInternal(inflater, R.layout.activity_print_pic, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrintPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrintPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, leaving placement of the root to the caller.
    return ViewDataBinding.<ActivityPrintPicBinding>inflateInternal(inflater, R.layout.activity_print_pic, null, false, component);
  }

  public static ActivityPrintPicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintPicBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves the binding for R.layout.activity_print_pic, so the view must come
    // from that layout.
    return (ActivityPrintPicBinding)bind(component, view, R.layout.activity_print_pic);
  }
}
