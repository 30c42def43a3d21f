/*
 * Exposes typed fields for the fragment_picture_list_new layout: a Toolbar, a confirm TextView, a
 * right-hand TextView, a SmartRefreshLayout and a RecyclerView. The constructor takes these views
 * with tvConfirm before ivRight, and FragmentPictureListNewBindingImpl supplies them in that
 * order. The static factories come in pairs: the one-argument-shorter form fetches
 * DataBindingUtil.getDefaultComponent() and delegates, and the form that takes a component does
 * the work. That work is either inflating R.layout.fragment_picture_list_new or binding a view
 * that already exists.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class FragmentPictureListNewBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView tvConfirm;

  @NonNull
  public final android.widget.TextView ivRight;

  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout mRefreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * Unlike FragmentPictureListBinding, tvConfirm comes before ivRight here, so the two must not be
   * swapped when passing arguments.
   */
  protected FragmentPictureListNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.Toolbar toolbar,
      android.widget.TextView tvConfirm,
      android.widget.TextView ivRight,
      com.scwang.smartrefresh.layout.SmartRefreshLayout mRefreshLayout,
      androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.tvConfirm = tvConfirm;
    this.ivRight = ivRight;
    this.mRefreshLayout = mRefreshLayout;
    this.recyclerView = recyclerView;
  }

  public static FragmentPictureListNewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so the result matches what DataBindingUtil would
    // produce for this layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPictureListNewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // inflateInternal inflates the layout id and returns the binding created for its root, typed
    // as this class.
    return ViewDataBinding.<FragmentPictureListNewBinding>inflateInternal(inflater, R.layout.fragment_picture_list_new, root, attachToRoot, component);
  }

  public static FragmentPictureListNewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPictureListNewBinding inflate(LayoutInflater inflater, Object component) {
    // Passes no parent and false, so the tree is created unattached and parent-dependent layout
    // attributes on the root are not applied.
    return ViewDataBinding.<FragmentPictureListNewBinding>inflateInternal(inflater, R.layout.fragment_picture_list_new, null, false, component);
  }

  public static FragmentPictureListNewBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPictureListNewBinding bind(View view, Object component) {
    // Looks up the binding for the fragment_picture_list_new layout, so the view must come from
    // that layout for the cast to hold.
    return (FragmentPictureListNewBinding)bind(component, view, R.layout.fragment_picture_list_new);
  }
}
