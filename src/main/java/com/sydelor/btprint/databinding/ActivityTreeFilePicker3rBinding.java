/*
 * Gives typed access to the file-picker screen that uses a toolbar with a title, a FrameLayout
 * named refreshLayout, and a RecyclerView. Static factories either inflate
 * R.layout.activity_tree_file_picker_3r or bind to a root that already exists. Overloads without a
 * component look up DataBindingUtil's default component and pass it to the overload that accepts
 * one, which delegates to ViewDataBinding. The returned binding holds the four views in public
 * final fields.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivityTreeFilePicker3rBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.FrameLayout refreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * Subclasses pass the four views already resolved and cast, and the constructor stores them
   * unchanged.
   */
  protected ActivityTreeFilePicker3rBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.Toolbar toolbar,
      android.widget.TextView tvTitle,
      android.widget.FrameLayout refreshLayout,
      androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  /**
   * With attachToRoot true the tree is added to root; otherwise root only shapes its layout
   * params.
   */
  public static ActivityTreeFilePicker3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTreeFilePicker3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<ActivityTreeFilePicker3rBinding>inflateInternal(inflater, R.layout.activity_tree_file_picker_3r, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must place the returned root itself.
   */
  public static ActivityTreeFilePicker3rBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTreeFilePicker3rBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivityTreeFilePicker3rBinding>inflateInternal(inflater, R.layout.activity_tree_file_picker_3r, null, false, component);
  }

  public static ActivityTreeFilePicker3rBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast requires a view that was inflated from activity_tree_file_picker_3r.
   */
  @Deprecated
  public static ActivityTreeFilePicker3rBinding bind(View view, Object component) {
    return (ActivityTreeFilePicker3rBinding)bind(component, view, R.layout.activity_tree_file_picker_3r);
  }
}
