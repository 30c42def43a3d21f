/*
 * Holds typed references to the views of the activity_ota layout and provides static factories
 * that either inflate that layout or attach to a view tree that already exists. Each overload
 * without a component argument uses DataBindingUtil.getDefaultComponent() and forwards to the
 * overload that takes one. That overload passes R.layout.activity_ota to ViewDataBinding, which
 * builds the concrete subclass. The subclass hands the views to the protected constructor, and the
 * final fields keep them for the binding's lifetime.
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
 * Abstract because the data binding runtime creates a subclass for the layout. Callers work
 * through this type.
 */
public abstract class ActivityOtaBinding extends ViewDataBinding {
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
   * A subclass must pass views in exactly this order. Five of the eight parameters are TextView,
   * so a swapped argument would still compile but point fields such as tvTitle at the wrong view.
   */
  protected ActivityOtaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivRed, TextView ivRight, LinearLayout lyOta, Toolbar toolbar,
      TextView tvBluetoothName, TextView tvCurrentVersion, TextView tvTitle, TextView tvUpdate) {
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

  /**
   * This follows LayoutInflater rules: when attachToRoot is false, root only supplies layout
   * parameters, and the caller must add the returned root view itself.
   */
  @NonNull
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is kept by the binding so that its binding adapters can be used. Null is
    // accepted.
    return ViewDataBinding.<ActivityOtaBinding>inflateInternal(inflater, R.layout.activity_ota, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root is not attached and gets no layout parameters from
    // a container.
    return ViewDataBinding.<ActivityOtaBinding>inflateInternal(inflater, R.layout.activity_ota, null, false, component);
  }

  public static ActivityOtaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOtaBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must come from activity_ota, because the base bind resolves the binding
    // class from this layout id before the cast.
    return (ActivityOtaBinding)bind(component, view, R.layout.activity_ota);
  }
}
