/*
 * Typed handle on the fragment_page_type_dialog layout that declares no view fields, so callers
 * only get the root through the binding. inflate builds the tree from the layout resource and bind
 * wraps an existing tree. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated component versions.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class FragmentPageTypeDialogBinding extends ViewDataBinding {
  /**
   * Takes no view arguments because the layout has no id-tagged views mapped here.
   */
  protected FragmentPageTypeDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public static FragmentPageTypeDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPageTypeDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // attachToRoot decides whether the tree is added to root or only gets root's layout
    // parameters.
    return ViewDataBinding.<FragmentPageTypeDialogBinding>inflateInternal(inflater, R.layout.fragment_page_type_dialog, root, attachToRoot, component);
  }

  public static FragmentPageTypeDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPageTypeDialogBinding inflate(LayoutInflater inflater, Object component) {
    // No parent and no attach, so the tree is returned detached.
    return ViewDataBinding.<FragmentPageTypeDialogBinding>inflateInternal(inflater, R.layout.fragment_page_type_dialog, null, false, component);
  }

  public static FragmentPageTypeDialogBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPageTypeDialogBinding bind(View view, Object component) {
    // Which binding class the library builds depends on the layout id; the cast fits only views
    // from fragment_page_type_dialog.
    return (FragmentPageTypeDialogBinding)bind(component, view, R.layout.fragment_page_type_dialog);
  }
}
