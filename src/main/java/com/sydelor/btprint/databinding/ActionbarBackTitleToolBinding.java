/*
 * Holds typed references to the back image, tool image and title text of the
 * actionbar_back_title_tool layout. Its static inflate and bind overloads either create that
 * layout or wrap an existing view. The overloads without a component use DataBindingUtil's default
 * component and forward to the deprecated ones, which hand the layout id to ViewDataBinding.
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

public abstract class ActionbarBackTitleToolBinding extends ViewDataBinding {
  public final ImageView ivBack;

  public final ImageView ivTool;

  public final TextView tvTitle;

  /**
   * The two ImageView parameters share a type, so a subclass that swaps them still compiles but
   * binds back and tool to the wrong views.
   */
  protected ActionbarBackTitleToolBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, ImageView ivTool, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivTool = ivTool;
    this.tvTitle = tvTitle;
  }

  public static ActionbarBackTitleToolBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionbarBackTitleToolBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // With attachToRoot false, root only supplies layout parameters and the view is returned
    // unattached.
    return ViewDataBinding.<ActionbarBackTitleToolBinding>inflateInternal(inflater, R.layout.actionbar_back_title_tool, root, attachToRoot, component);
  }

  public static ActionbarBackTitleToolBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionbarBackTitleToolBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent at all, so no parent layout parameters apply.
    return ViewDataBinding.<ActionbarBackTitleToolBinding>inflateInternal(inflater, R.layout.actionbar_back_title_tool, null, false, component);
  }

  public static ActionbarBackTitleToolBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionbarBackTitleToolBinding bind(View view, Object component) {
    // The cast assumes the view came from the actionbar_back_title_tool layout.
    return (ActionbarBackTitleToolBinding)bind(component, view, R.layout.actionbar_back_title_tool);
  }
}
