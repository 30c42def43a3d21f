/*
 * Exposes four views of activity_setting_3r as public final fields: a Toolbar, a TextView, and two
 * RelativeLayouts named rlOta and rlClearCache. The inflate overloads create a new view tree from
 * the layout, and bind attaches to an existing tree. Overloads without a component supply
 * DataBindingUtil.getDefaultComponent() and forward to the component-taking versions in
 * ViewDataBinding. A concrete subclass then locates each view and passes it to the protected
 * constructor, after which the fields never change.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivitySetting3rBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.RelativeLayout rlOta;

  @NonNull
  public final android.widget.RelativeLayout rlClearCache;

  /**
   * Views arrive by position; rlOta and rlClearCache share a type, so passing them in swapped
   * order would still compile but would point each field at the other view.
   */
  protected ActivitySetting3rBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.Toolbar toolbar,
      android.widget.TextView tvTitle,
      android.widget.RelativeLayout rlOta,
      android.widget.RelativeLayout rlClearCache) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.rlOta = rlOta;
    this.rlClearCache = rlClearCache;
  }

  public static ActivitySetting3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component so every plain call shares it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySetting3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // With attachToRoot false, root only lends layout parameters and the tree comes back
    // unattached.
    return ViewDataBinding.<ActivitySetting3rBinding>inflateInternal(inflater, R.layout.activity_setting_3r, root, attachToRoot, component);
  }

  public static ActivitySetting3rBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySetting3rBinding inflate(LayoutInflater inflater, Object component) {
    // A null parent leaves the tree detached, with no container for its root's layout parameters.
    return ViewDataBinding.<ActivitySetting3rBinding>inflateInternal(inflater, R.layout.activity_setting_3r, null, false, component);
  }

  public static ActivitySetting3rBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySetting3rBinding bind(View view, Object component) {
    // The cast assumes the binding found or created for this layout id is of this type.
    return (ActivitySetting3rBinding)bind(component, view, R.layout.activity_setting_3r);
  }
}
