/*
 * Binds the layout_main_content layout, which exposes no views apart from its root, reached
 * through getRoot. The static inflate methods create the tree from R.layout.layout_main_content,
 * and the bind methods attach to a view already inflated from it. Each short overload supplies
 * DataBindingUtil.getDefaultComponent() and calls the overload that takes an Object component.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class LayoutMainContentBinding extends ViewDataBinding {
  /**
   * Takes no view arguments because the layout has no id-mapped views.
   */
  protected LayoutMainContentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public static LayoutMainContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMainContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // With attachToRoot true the content is added to root; with false, root only supplies layout
    // parameters for the new root view.
    return ViewDataBinding.<LayoutMainContentBinding>inflateInternal(inflater, R.layout.layout_main_content, root, attachToRoot, component);
  }

  public static LayoutMainContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMainContentBinding inflate(LayoutInflater inflater, Object component) {
    // Created detached, with no parent to resolve the root's layout attributes.
    return ViewDataBinding.<LayoutMainContentBinding>inflateInternal(inflater, R.layout.layout_main_content, null, false, component);
  }

  public static LayoutMainContentBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMainContentBinding bind(View view, Object component) {
    // Succeeds only for a view inflated from layout_main_content, since the cast expects this
    // binding type.
    return (LayoutMainContentBinding)bind(component, view, R.layout.layout_main_content);
  }
}
