/*
 * Typed handle on the fragment_picture_list_3r layout that exposes its refresh layout as
 * mRefreshLayout and its RecyclerView as recyclerView, both final. inflate creates the tree from
 * the layout resource, and bind wraps a tree that was already inflated from it. Overloads without
 * a component forward DataBindingUtil.getDefaultComponent() to the deprecated versions that take
 * one.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class FragmentPictureList3rBinding extends ViewDataBinding {
  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout mRefreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * Protected so that only a subclass supplies the two views; the subclass must pass them in this
   * order.
   */
  protected FragmentPictureList3rBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.scwang.smartrefresh.layout.SmartRefreshLayout mRefreshLayout,
      androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mRefreshLayout = mRefreshLayout;
    this.recyclerView = recyclerView;
  }

  public static FragmentPictureList3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPictureList3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // attachToRoot true adds the tree to root; false uses root only for layout parameters.
    return ViewDataBinding.<FragmentPictureList3rBinding>inflateInternal(inflater, R.layout.fragment_picture_list_3r, root, attachToRoot, component);
  }

  public static FragmentPictureList3rBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPictureList3rBinding inflate(LayoutInflater inflater, Object component) {
    // A null parent means no layout parameters from a container, and nothing is attached.
    return ViewDataBinding.<FragmentPictureList3rBinding>inflateInternal(inflater, R.layout.fragment_picture_list_3r, null, false, component);
  }

  public static FragmentPictureList3rBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPictureList3rBinding bind(View view, Object component) {
    // The layout id selects the binding class, so the cast holds only for a view inflated from
    // fragment_picture_list_3r.
    return (FragmentPictureList3rBinding)bind(component, view, R.layout.fragment_picture_list_3r);
  }
}
