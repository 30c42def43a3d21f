/*
 * Binding for activity_splash_3r that declares no view fields, so callers only inflate the layout
 * or attach to an existing tree and reach its root through the superclass. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent() on to the component-taking versions, which
 * call into ViewDataBinding.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivitySplash3rBinding extends ViewDataBinding {
  /**
   * Takes no views, since no id-bearing view is mapped for this layout.
   */
  protected ActivitySplash3rBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public static ActivitySplash3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component so plain calls share it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplash3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // With attachToRoot false, root only lends layout parameters and the tree is returned
    // unattached.
    return ViewDataBinding.<ActivitySplash3rBinding>inflateInternal(inflater, R.layout.activity_splash_3r, root, attachToRoot, component);
  }

  public static ActivitySplash3rBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplash3rBinding inflate(LayoutInflater inflater, Object component) {
    // A null parent returns a detached tree, with no container for its root's layout parameters.
    return ViewDataBinding.<ActivitySplash3rBinding>inflateInternal(inflater, R.layout.activity_splash_3r, null, false, component);
  }

  public static ActivitySplash3rBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplash3rBinding bind(View view, Object component) {
    // The cast assumes the binding found or created for this layout id is of this type.
    return (ActivitySplash3rBinding)bind(component, view, R.layout.activity_splash_3r);
  }
}
