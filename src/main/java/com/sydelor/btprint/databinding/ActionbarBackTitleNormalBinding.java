/*
 * Holds typed references to the back image and title text of the actionbar_back_title_normal
 * layout. Its static entry points either inflate that layout or bind a view that is already
 * inflated. The overloads without a component fetch DataBindingUtil's default component and
 * forward to the deprecated overloads. Those pass the layout id to ViewDataBinding's
 * inflateInternal or bind. ActionbarBackTitleNormalBindingImpl extends this class and supplies the
 * view references through the protected constructor.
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

public abstract class ActionbarBackTitleNormalBinding extends ViewDataBinding {
  public final ImageView ivBack;

  public final TextView tvTitle;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the subclass shown passes 0.
   */
  protected ActionbarBackTitleNormalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivBack, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
  }

  public static ActionbarBackTitleNormalBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionbarBackTitleNormalBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ActionbarBackTitleNormalBinding>inflateInternal(inflater, R.layout.actionbar_back_title_normal, root, attachToRoot, component);
  }

  public static ActionbarBackTitleNormalBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionbarBackTitleNormalBinding inflate(LayoutInflater inflater, Object component) {
    // A null parent and false inflate the view detached, with no parent layout parameters applied.
    return ViewDataBinding.<ActionbarBackTitleNormalBinding>inflateInternal(inflater, R.layout.actionbar_back_title_normal, null, false, component);
  }

  public static ActionbarBackTitleNormalBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionbarBackTitleNormalBinding bind(View view, Object component) {
    // The cast assumes the view was inflated from this same layout.
    return (ActionbarBackTitleNormalBinding)bind(component, view, R.layout.actionbar_back_title_normal);
  }
}
