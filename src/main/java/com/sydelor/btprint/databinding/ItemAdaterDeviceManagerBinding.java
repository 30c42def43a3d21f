/*
 * Gives typed access to the views of the item_adater_device_manager layout: an icon ImageView and
 * three TextViews for the name, the goods address and the connection status. The root is not a
 * field. ItemAdaterDeviceManagerBindingImpl supplies the four views in field order. inflate builds
 * the tree from R.layout.item_adater_device_manager, and bind wraps an existing one. The shorter
 * overloads fill in DataBindingUtil.getDefaultComponent() and call the longer ones that take an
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

public abstract class ItemAdaterDeviceManagerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivIcon;

  @NonNull
  public final android.widget.TextView tvDeviceName;

  @NonNull
  public final android.widget.TextView tvGoodsAddress;

  @NonNull
  public final android.widget.TextView tvConnectionStatus;

  /**
   * The four views are stored in the order given, so arguments must follow ivIcon, tvDeviceName,
   * tvGoodsAddress, tvConnectionStatus.
   */
  protected ItemAdaterDeviceManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivIcon,
      android.widget.TextView tvDeviceName,
      android.widget.TextView tvGoodsAddress,
      android.widget.TextView tvConnectionStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvDeviceName = tvDeviceName;
    this.tvGoodsAddress = tvGoodsAddress;
    this.tvConnectionStatus = tvConnectionStatus;
  }

  public static ItemAdaterDeviceManagerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // When root is a list container, attachToRoot false lets the container add the item itself
    // while still using root's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAdaterDeviceManagerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // Inflates the item layout by id and returns the binding for its root as this type.
    return ViewDataBinding.<ItemAdaterDeviceManagerBinding>inflateInternal(inflater, R.layout.item_adater_device_manager, root, attachToRoot, component);
  }

  public static ItemAdaterDeviceManagerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAdaterDeviceManagerBinding inflate(LayoutInflater inflater, Object component) {
    // A null parent drops the root's parent-dependent layout attributes, so the item's size may
    // differ from inflation with a parent.
    return ViewDataBinding.<ItemAdaterDeviceManagerBinding>inflateInternal(inflater, R.layout.item_adater_device_manager, null, false, component);
  }

  public static ItemAdaterDeviceManagerBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAdaterDeviceManagerBinding bind(View view, Object component) {
    // The layout id given to bind must match the view's layout for the cast to succeed.
    return (ItemAdaterDeviceManagerBinding)bind(component, view, R.layout.item_adater_device_manager);
  }
}
