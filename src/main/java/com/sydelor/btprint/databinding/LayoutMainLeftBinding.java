/*
 * Entry points for the left-side layout's binding. Each inflate or bind overload fills in
 * DataBindingUtil's default component where none is given. It then forwards to ViewDataBinding
 * with R.layout.layout_main_left, which picks the concrete binding for that layout.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class LayoutMainLeftBinding extends ViewDataBinding {
  protected LayoutMainLeftBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public static LayoutMainLeftBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMainLeftBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<LayoutMainLeftBinding>inflateInternal(inflater, R.layout.layout_main_left, root, attachToRoot, component);
  }

  public static LayoutMainLeftBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMainLeftBinding inflate(LayoutInflater inflater, Object component) {
    // With no parent, the layout is inflated detached and without parent layout params, so the
    // caller must add the root itself.
    return ViewDataBinding.<LayoutMainLeftBinding>inflateInternal(inflater, R.layout.layout_main_left, null, false, component);
  }

  public static LayoutMainLeftBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMainLeftBinding bind(View view, Object component) {
    // The view must have been inflated from layout_main_left; the cast holds only for that layout.
    return (LayoutMainLeftBinding)bind(component, view, R.layout.layout_main_left);
  }
}
