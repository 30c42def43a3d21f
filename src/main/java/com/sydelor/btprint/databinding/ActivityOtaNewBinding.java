/*
 * Exposes the views of the activity_ota_new layout as typed final fields and provides factories
 * that inflate the layout or bind to an existing view. Its view set is the same as the OTA screen
 * binding's. What differs is the layout id passed to ViewDataBinding. Overloads that take no
 * component use the default component and forward to the ones that do. ActivityOtaNewBindingImpl
 * is the concrete subclass. It passes the views found in the inflated tree to the protected
 * constructor.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

/**
 * Callers use this abstract type. Its concrete implementation fills in the view fields.
 */
public abstract class ActivityOtaNewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivRed;

  @NonNull
  public final TextView ivRight;

  @NonNull
  public final LinearLayout lyOta;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvBluetoothName;

  @NonNull
  public final TextView tvCurrentVersion;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUpdate;

  /**
   * The argument order matters. ActivityOtaNewBindingImpl maps array slots to these parameters by
   * position, so reordering them here without changing that cast list would assign views to the
   * wrong fields.
   */
  protected ActivityOtaNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivRed, TextView ivRight, LinearLayout lyOta, Toolbar toolbar,
      TextView tvBluetoothName, TextView tvCurrentVersion, TextView tvTitle, TextView tvUpdate) {
    // The count of observable local fields goes to the base class. The implementation shown passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivRed = ivRed;
    this.ivRight = ivRight;
    this.lyOta = lyOta;
    this.toolbar = toolbar;
    this.tvBluetoothName = tvBluetoothName;
    this.tvCurrentVersion = tvCurrentVersion;
    this.tvTitle = tvTitle;
    this.tvUpdate = tvUpdate;
  }

  @NonNull
  public static ActivityOtaNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated views go into root. When it is false, root is used
    // only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOtaNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id chooses which binding class the runtime builds. The result is typed as
    // ActivityOtaNewBinding.
    return ViewDataBinding.<ActivityOtaNewBinding>inflateInternal(inflater, R.layout.activity_ota_new, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOtaNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOtaNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller decides where the returned root view goes.
    return ViewDataBinding.<ActivityOtaNewBinding>inflateInternal(inflater, R.layout.activity_ota_new, null, false, component);
  }

  public static ActivityOtaNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOtaNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind reads the view as belonging to activity_ota_new. A view from another layout
    // does not match this id.
    return (ActivityOtaNewBinding)bind(component, view, R.layout.activity_ota_new);
  }
}
