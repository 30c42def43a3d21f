/*
 * Typed handle on the fragment_all_file_list layout that exposes a refresh layout and the
 * RecyclerView as final fields. The inflate overloads create the tree from the layout resource,
 * and bind wraps a tree that was already inflated from that layout. The shorter overloads add
 * DataBindingUtil.getDefaultComponent() and delegate to the component versions.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class FragmentAllFileListBinding extends ViewDataBinding {
  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * Called only by the Impl, which passes bindings slot 1 as refreshLayout and slot 2 as
   * recyclerView.
   */
  protected FragmentAllFileListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout,
      androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  public static FragmentAllFileListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAllFileListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // When attachToRoot is false, root still supplies layout parameters, but the returned tree has
    // no parent.
    return ViewDataBinding.<FragmentAllFileListBinding>inflateInternal(inflater, R.layout.fragment_all_file_list, root, attachToRoot, component);
  }

  public static FragmentAllFileListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAllFileListBinding inflate(LayoutInflater inflater, Object component) {
    // Passes a null parent, so the inflated root gets no layout parameters from a container.
    return ViewDataBinding.<FragmentAllFileListBinding>inflateInternal(inflater, R.layout.fragment_all_file_list, null, false, component);
  }

  public static FragmentAllFileListBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAllFileListBinding bind(View view, Object component) {
    // Which binding class is built depends on the layout id; the cast fails for a view from
    // another layout.
    return (FragmentAllFileListBinding)bind(component, view, R.layout.fragment_all_file_list);
  }
}
