/*
 * Declares typed handles to the views of the activity_bluetooth_device_manager_3r layout: a
 * toolbar, scan progress and action texts, a SmartRefreshLayout around a RecyclerView, and a
 * permission-missing panel with a title and subtitle. The static inflate and bind overloads all
 * end in ViewDataBinding.inflateInternal or bind with that layout id. The concrete subclass fills
 * the fields through the protected constructor. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent(), so both routes yield the same kind of object.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivityBluetoothDeviceManager3rBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView ivRight;

  @NonNull
  public final android.widget.TextView tvSelfCheck;

  @NonNull
  public final android.widget.ProgressBar pbBtScan;

  @NonNull
  public final android.widget.TextView ivResearchBt;

  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout mRefreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView mRecyclerView;

  @NonNull
  public final android.widget.LinearLayout idLyPermissionNo;

  @NonNull
  public final android.widget.TextView tvPermissionTitle;

  @NonNull
  public final android.widget.TextView tvPermissionSubTitle;

  /**
   * Each view is assigned once here and the fields are final, so callers can hold them for the
   * binding's lifetime. _localFieldCount tells ViewDataBinding how many observable fields to
   * track, and the subclass passes 0.
   */
  protected ActivityBluetoothDeviceManager3rBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.Toolbar toolbar,
      android.widget.TextView ivRight,
      android.widget.TextView tvSelfCheck,
      android.widget.ProgressBar pbBtScan,
      android.widget.TextView ivResearchBt,
      com.scwang.smartrefresh.layout.SmartRefreshLayout mRefreshLayout,
      androidx.recyclerview.widget.RecyclerView mRecyclerView,
      android.widget.LinearLayout idLyPermissionNo,
      android.widget.TextView tvPermissionTitle,
      android.widget.TextView tvPermissionSubTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.ivRight = ivRight;
    this.tvSelfCheck = tvSelfCheck;
    this.pbBtScan = pbBtScan;
    this.ivResearchBt = ivResearchBt;
    this.mRefreshLayout = mRefreshLayout;
    this.mRecyclerView = mRecyclerView;
    this.idLyPermissionNo = idLyPermissionNo;
    this.tvPermissionTitle = tvPermissionTitle;
    this.tvPermissionSubTitle = tvPermissionSubTitle;
  }

  /**
   * Inflates the layout into root. With attachToRoot false, root only supplies layout parameters
   * and the caller adds the view itself.
   */
  public static ActivityBluetoothDeviceManager3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBluetoothDeviceManager3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<ActivityBluetoothDeviceManager3rBinding>inflateInternal(inflater, R.layout.activity_bluetooth_device_manager_3r, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the returned root has no parent layout
   * parameters until the caller adds it.
   */
  public static ActivityBluetoothDeviceManager3rBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBluetoothDeviceManager3rBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivityBluetoothDeviceManager3rBinding>inflateInternal(inflater, R.layout.activity_bluetooth_device_manager_3r, null, false, component);
  }

  /**
   * Binds an already inflated view of this layout instead of inflating a new one.
   */
  public static ActivityBluetoothDeviceManager3rBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBluetoothDeviceManager3rBinding bind(View view, Object component) {
    return (ActivityBluetoothDeviceManager3rBinding)bind(component, view, R.layout.activity_bluetooth_device_manager_3r);
  }
}
