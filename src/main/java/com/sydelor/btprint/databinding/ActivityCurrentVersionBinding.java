/*
 * Gives typed access to the toolbar, title text and version text of the activity_current_version
 * layout. All static factories funnel into ViewDataBinding.inflateInternal or bind with that
 * layout id. Overloads without a component argument fill in DataBindingUtil.getDefaultComponent(),
 * and the concrete subclass passes the found views through the protected constructor.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivityCurrentVersionBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.TextView versionTv;

  /**
   * The fields are final and set only here, so a binding's view references never change after
   * construction.
   */
  protected ActivityCurrentVersionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.Toolbar toolbar,
      android.widget.TextView tvTitle,
      android.widget.TextView versionTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.versionTv = versionTv;
  }

  /**
   * Inflates the layout under root, attaching it only when attachToRoot is true.
   */
  public static ActivityCurrentVersionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCurrentVersionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<ActivityCurrentVersionBinding>inflateInternal(inflater, R.layout.activity_current_version, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the result is a detached view tree.
   */
  public static ActivityCurrentVersionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCurrentVersionBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivityCurrentVersionBinding>inflateInternal(inflater, R.layout.activity_current_version, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, so no new views are created.
   */
  public static ActivityCurrentVersionBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCurrentVersionBinding bind(View view, Object component) {
    return (ActivityCurrentVersionBinding)bind(component, view, R.layout.activity_current_version);
  }
}
