/*
 * Holds typed references to the back image and title text of the actionbar_custom layout. Static
 * overloads either inflate that layout or bind an existing view to it. The ones without a
 * component use DataBindingUtil's default component and forward to the deprecated overloads, which
 * pass the layout id to ViewDataBinding.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActionbarCustomBinding extends ViewDataBinding {
  public final ImageView actionBarBack;

  public final TextView actionBarTitle;

  /**
   * Stores the two views exactly as the subclass passes them; the subclass shown reorders its
   * slots to match this parameter order.
   */
  protected ActionbarCustomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView actionBarBack, TextView actionBarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarBack = actionBarBack;
    this.actionBarTitle = actionBarTitle;
  }

  public static ActionbarCustomBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionbarCustomBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // With attachToRoot true the new view is added to root; otherwise root only supplies layout
    // parameters.
    return ViewDataBinding.<ActionbarCustomBinding>inflateInternal(inflater, R.layout.actionbar_custom, root, attachToRoot, component);
  }

  public static ActionbarCustomBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionbarCustomBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates detached, with a null parent.
    return ViewDataBinding.<ActionbarCustomBinding>inflateInternal(inflater, R.layout.actionbar_custom, null, false, component);
  }

  public static ActionbarCustomBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionbarCustomBinding bind(View view, Object component) {
    // The cast assumes the view was inflated from actionbar_custom.
    return (ActionbarCustomBinding)bind(component, view, R.layout.actionbar_custom);
  }
}
