/*
 * Holds typed references to the file-picker screen built around a CommonTitleBar, a FrameLayout
 * named refreshLayout, and a RecyclerView. Static inflate methods create the tree from
 * R.layout.activity_tree_file_picker, and bind methods wrap one that already exists. Overloads
 * without a component insert DataBindingUtil's default component, then call the variant that takes
 * it, which delegates to ViewDataBinding. The three public final fields are set once, in the
 * constructor.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivityTreeFilePickerBinding extends ViewDataBinding {
  @NonNull
  public final com.wuhenzhizao.titlebar.widget.CommonTitleBar titleBar;

  @NonNull
  public final android.widget.FrameLayout refreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * Called by the subclass with the title bar, frame and list already cast, in field order.
   */
  protected ActivityTreeFilePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.wuhenzhizao.titlebar.widget.CommonTitleBar titleBar,
      android.widget.FrameLayout refreshLayout,
      androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  /**
   * With attachToRoot false, root lends only its layout params and the returned view stays
   * detached.
   */
  public static ActivityTreeFilePickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTreeFilePickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<ActivityTreeFilePickerBinding>inflateInternal(inflater, R.layout.activity_tree_file_picker, root, attachToRoot, component);
  }

  /**
   * Passes a null parent, so the caller attaches the returned root itself.
   */
  public static ActivityTreeFilePickerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTreeFilePickerBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivityTreeFilePickerBinding>inflateInternal(inflater, R.layout.activity_tree_file_picker, null, false, component);
  }

  public static ActivityTreeFilePickerBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only if the view's root was inflated from activity_tree_file_picker.
   */
  @Deprecated
  public static ActivityTreeFilePickerBinding bind(View view, Object component) {
    return (ActivityTreeFilePickerBinding)bind(component, view, R.layout.activity_tree_file_picker);
  }
}
