/*
 * Base binding for the activity_main_3r layout, which exposes no view fields and holds only the
 * root that ViewDataBinding keeps. Its static inflate and bind overloads pass that layout id to
 * ViewDataBinding, adding DataBindingUtil.getDefaultComponent() when no component is given.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivityMain3rBinding extends ViewDataBinding {
  /**
   * No views are passed because the layout names no views by id. The subclass supplies 0
   * observable fields.
   */
  protected ActivityMain3rBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Inflates under root, attaching only when attachToRoot is true.
   */
  public static ActivityMain3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMain3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<ActivityMain3rBinding>inflateInternal(inflater, R.layout.activity_main_3r, root, attachToRoot, component);
  }

  public static ActivityMain3rBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMain3rBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivityMain3rBinding>inflateInternal(inflater, R.layout.activity_main_3r, null, false, component);
  }

  /**
   * Binds an existing view of this layout using the default component.
   */
  public static ActivityMain3rBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMain3rBinding bind(View view, Object component) {
    return (ActivityMain3rBinding)bind(component, view, R.layout.activity_main_3r);
  }
}
