/*
 * Gives typed access to the fragment_word_file_list layout's SmartRefreshLayout, RecyclerView and
 * com.lzj.sidebar.SideBarLayout through three public final fields. The constructor sets these
 * fields once, in the order FragmentWordFileListBindingImpl passes them. inflate creates the view
 * tree from R.layout.fragment_word_file_list. bind wraps a tree that already exists. Each short
 * overload adds DataBindingUtil.getDefaultComponent() and calls the longer overload that takes an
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

public abstract class FragmentWordFileListBinding extends ViewDataBinding {
  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final com.lzj.sidebar.SideBarLayout sideBarLayout;

  /**
   * The three views arrive already cast from the tree; this constructor only stores them after
   * ViewDataBinding is set up.
   */
  protected FragmentWordFileListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout,
      androidx.recyclerview.widget.RecyclerView recyclerView,
      com.lzj.sidebar.SideBarLayout sideBarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.sideBarLayout = sideBarLayout;
  }

  public static FragmentWordFileListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; passing a different component needs the deprecated
    // overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWordFileListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // Returns the binding for the newly inflated fragment_word_file_list tree, attached to root
    // only when attachToRoot is true.
    return ViewDataBinding.<FragmentWordFileListBinding>inflateInternal(inflater, R.layout.fragment_word_file_list, root, attachToRoot, component);
  }

  public static FragmentWordFileListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWordFileListBinding inflate(LayoutInflater inflater, Object component) {
    // A null parent and false leave the tree detached, and the root's parent-dependent layout
    // attributes are dropped.
    return ViewDataBinding.<FragmentWordFileListBinding>inflateInternal(inflater, R.layout.fragment_word_file_list, null, false, component);
  }

  public static FragmentWordFileListBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWordFileListBinding bind(View view, Object component) {
    // Casts the result to this class, so the view has to be the root of a fragment_word_file_list
    // tree.
    return (FragmentWordFileListBinding)bind(component, view, R.layout.fragment_word_file_list);
  }
}
