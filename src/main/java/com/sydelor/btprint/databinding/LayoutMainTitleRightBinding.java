/*
 * Static factories for the right-hand title layout's binding. The overloads without a component
 * pass DataBindingUtil's default one. All of them reach ViewDataBinding with
 * R.layout.layout_main_title_right, so inflating a new view and binding an existing one yield the
 * same binding type.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class LayoutMainTitleRightBinding extends ViewDataBinding {
  protected LayoutMainTitleRightBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * attachToRoot decides whether the inflated view is added to root or only takes its layout
   * params.
   */
  public static LayoutMainTitleRightBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMainTitleRightBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<LayoutMainTitleRightBinding>inflateInternal(inflater, R.layout.layout_main_title_right, root, attachToRoot, component);
  }

  public static LayoutMainTitleRightBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMainTitleRightBinding inflate(LayoutInflater inflater, Object component) {
    // Same as the three-argument form with a null parent and no attaching.
    return ViewDataBinding.<LayoutMainTitleRightBinding>inflateInternal(inflater, R.layout.layout_main_title_right, null, false, component);
  }

  public static LayoutMainTitleRightBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMainTitleRightBinding bind(View view, Object component) {
    // The view must come from layout_main_title_right, or the cast to this type fails.
    return (LayoutMainTitleRightBinding)bind(component, view, R.layout.layout_main_title_right);
  }
}
