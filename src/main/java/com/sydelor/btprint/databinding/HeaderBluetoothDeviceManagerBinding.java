/*
 * Exposes the views of the header_bluetooth_device_manager layout: the root LinearLayout as
 * headerLinearLayout, two ImageViews and two TextViews. Because the root itself is a field,
 * callers can reach it without getRoot. HeaderBluetoothDeviceManagerBindingImpl builds instances
 * and passes the views in field order. The static inflate methods create the tree from
 * R.layout.header_bluetooth_device_manager, and the bind methods attach to an existing one. The
 * short forms fill in DataBindingUtil.getDefaultComponent() and delegate to the forms that take an
 * Object component.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class HeaderBluetoothDeviceManagerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout headerLinearLayout;

  @NonNull
  public final android.widget.ImageView ivDevicePic;

  @NonNull
  public final android.widget.ImageView ivPowerStatus;

  @NonNull
  public final android.widget.TextView powerStatus;

  @NonNull
  public final android.widget.TextView overheatStatus;

  /**
   * headerLinearLayout is the layout's root, so it refers to the same view that getRoot returns.
   */
  protected HeaderBluetoothDeviceManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout headerLinearLayout,
      android.widget.ImageView ivDevicePic,
      android.widget.ImageView ivPowerStatus,
      android.widget.TextView powerStatus,
      android.widget.TextView overheatStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLinearLayout = headerLinearLayout;
    this.ivDevicePic = ivDevicePic;
    this.ivPowerStatus = ivPowerStatus;
    this.powerStatus = powerStatus;
    this.overheatStatus = overheatStatus;
  }

  public static HeaderBluetoothDeviceManagerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Uses the default component; callers needing another component use the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderBluetoothDeviceManagerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // inflateInternal inflates the header layout and hands back the binding for its root, cast to
    // this type.
    return ViewDataBinding.<HeaderBluetoothDeviceManagerBinding>inflateInternal(inflater, R.layout.header_bluetooth_device_manager, root, attachToRoot, component);
  }

  public static HeaderBluetoothDeviceManagerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderBluetoothDeviceManagerBinding inflate(LayoutInflater inflater, Object component) {
    // No parent is given, so the header is created detached and layout attributes that depend on a
    // parent are not applied.
    return ViewDataBinding.<HeaderBluetoothDeviceManagerBinding>inflateInternal(inflater, R.layout.header_bluetooth_device_manager, null, false, component);
  }

  public static HeaderBluetoothDeviceManagerBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderBluetoothDeviceManagerBinding bind(View view, Object component) {
    // The layout id tells bind which binding to produce; a view from another layout will not yield
    // this class.
    return (HeaderBluetoothDeviceManagerBinding)bind(component, view, R.layout.header_bluetooth_device_manager);
  }
}
