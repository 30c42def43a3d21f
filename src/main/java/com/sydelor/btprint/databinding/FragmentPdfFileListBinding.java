/*
 * Typed handle on the fragment_pdf_file_list layout that exposes a refresh layout, the
 * RecyclerView and a SideBarLayout as final fields. inflate builds the tree from the layout
 * resource, and bind adopts a tree that already exists. The convenience overloads supply
 * DataBindingUtil.getDefaultComponent() and delegate to the component versions. The Impl fills the
 * fields from bindings slots 1, 2 and 3 in declaration order.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class FragmentPdfFileListBinding extends ViewDataBinding {
  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final com.lzj.sidebar.SideBarLayout sideBarLayout;

  /**
   * Only the Impl calls this; its casts must match this argument order slot by slot.
   */
  protected FragmentPdfFileListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout,
      androidx.recyclerview.widget.RecyclerView recyclerView,
      com.lzj.sidebar.SideBarLayout sideBarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.sideBarLayout = sideBarLayout;
  }

  public static FragmentPdfFileListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPdfFileListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // If attachToRoot is false, the tree is returned unattached but with layout parameters from
    // root.
    return ViewDataBinding.<FragmentPdfFileListBinding>inflateInternal(inflater, R.layout.fragment_pdf_file_list, root, attachToRoot, component);
  }

  public static FragmentPdfFileListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPdfFileListBinding inflate(LayoutInflater inflater, Object component) {
    // With a null parent, the root view gets no container layout parameters.
    return ViewDataBinding.<FragmentPdfFileListBinding>inflateInternal(inflater, R.layout.fragment_pdf_file_list, null, false, component);
  }

  public static FragmentPdfFileListBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPdfFileListBinding bind(View view, Object component) {
    // The layout id chooses the binding class to build, so a view from a different layout makes
    // this cast fail.
    return (FragmentPdfFileListBinding)bind(component, view, R.layout.fragment_pdf_file_list);
  }
}
