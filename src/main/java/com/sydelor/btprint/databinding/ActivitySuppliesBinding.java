/*
 * Exposes typed references to the toolbar and two text views of the supplies screen layout. It
 * also offers static factories that either inflate that layout or wrap a view that is already
 * inflated. Each inflate or bind overload without a component argument fetches DataBindingUtil's
 * default component and forwards to the matching overload that takes one. That overload hands
 * R.layout.activity_supplies to ViewDataBinding, which builds the concrete binding.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivitySuppliesBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbarSup;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.TextView tvBuy;

  /**
   * Only subclasses call this, passing views already found in the inflated tree; the local field
   * count goes to ViewDataBinding unchanged.
   */
  protected ActivitySuppliesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.Toolbar toolbarSup,
      android.widget.TextView tvTitle,
      android.widget.TextView tvBuy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarSup = toolbarSup;
    this.tvTitle = tvTitle;
    this.tvBuy = tvBuy;
  }

  /**
   * With attachToRoot true the inflated tree is added to root; with false, root only supplies
   * layout params.
   */
  public static ActivitySuppliesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySuppliesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<ActivitySuppliesBinding>inflateInternal(inflater, R.layout.activity_supplies, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the layout root gets no parent layout params and is not attached
   * anywhere.
   */
  public static ActivitySuppliesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySuppliesBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivitySuppliesBinding>inflateInternal(inflater, R.layout.activity_supplies, null, false, component);
  }

  public static ActivitySuppliesBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The ViewDataBinding result is cast, so the view passed in must be the root of an
   * activity_supplies tree.
   */
  @Deprecated
  public static ActivitySuppliesBinding bind(View view, Object component) {
    return (ActivitySuppliesBinding)bind(component, view, R.layout.activity_supplies);
  }
}
