/*
 * Exposes the title bar, refresh layout and recycler view of the activity_bluetooth_device_manager
 * layout as public final fields. Creation always goes through the static inflate or bind methods,
 * which pass that layout id to ViewDataBinding. They use the default DataBindingComponent unless
 * one is given, and the subclass then supplies the views through the protected constructor.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivityBluetoothDeviceManagerBinding extends ViewDataBinding {
  @NonNull
  public final com.wuhenzhizao.titlebar.widget.CommonTitleBar titleBar;

  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout mRefreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView mRecyclerView;

  /**
   * The subclass supplies the three views already found and cast. _localFieldCount is the number
   * of observable fields ViewDataBinding tracks, and the subclass passes 0.
   */
  protected ActivityBluetoothDeviceManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.wuhenzhizao.titlebar.widget.CommonTitleBar titleBar,
      com.scwang.smartrefresh.layout.SmartRefreshLayout mRefreshLayout,
      androidx.recyclerview.widget.RecyclerView mRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    this.mRefreshLayout = mRefreshLayout;
    this.mRecyclerView = mRecyclerView;
  }

  /**
   * With attachToRoot true the new view is added to root; with false, root only provides layout
   * parameters.
   */
  public static ActivityBluetoothDeviceManagerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBluetoothDeviceManagerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<ActivityBluetoothDeviceManagerBinding>inflateInternal(inflater, R.layout.activity_bluetooth_device_manager, root, attachToRoot, component);
  }

  public static ActivityBluetoothDeviceManagerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBluetoothDeviceManagerBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivityBluetoothDeviceManagerBinding>inflateInternal(inflater, R.layout.activity_bluetooth_device_manager, null, false, component);
  }

  /**
   * Binds an existing view hierarchy of this layout, using the default component.
   */
  public static ActivityBluetoothDeviceManagerBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBluetoothDeviceManagerBinding bind(View view, Object component) {
    return (ActivityBluetoothDeviceManagerBinding)bind(component, view, R.layout.activity_bluetooth_device_manager);
  }
}
