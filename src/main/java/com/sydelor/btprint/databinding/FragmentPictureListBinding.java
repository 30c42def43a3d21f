/*
 * Gives typed access to the views of the fragment_picture_list layout: a Toolbar, two TextViews, a
 * SmartRefreshLayout and a RecyclerView, held in public final fields that the constructor sets
 * once. Callers get an instance through the static inflate and bind methods. The short overloads
 * supply DataBindingUtil.getDefaultComponent() and forward to the overloads that take an Object
 * component. Those overloads either inflate R.layout.fragment_picture_list through inflateInternal
 * or attach to a view that is already inflated. FragmentPictureListBindingImpl reads the views out
 * of the tree and passes them in the same order as the fields.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class FragmentPictureListBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView ivRight;

  @NonNull
  public final android.widget.TextView tvConfirm;

  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout mRefreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * _localFieldCount sizes ViewDataBinding's table of observed fields; the implementation passes 0
   * because none are observed.
   */
  protected FragmentPictureListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.Toolbar toolbar,
      android.widget.TextView ivRight,
      android.widget.TextView tvConfirm,
      com.scwang.smartrefresh.layout.SmartRefreshLayout mRefreshLayout,
      androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.ivRight = ivRight;
    this.tvConfirm = tvConfirm;
    this.mRefreshLayout = mRefreshLayout;
    this.recyclerView = recyclerView;
  }

  /**
   * With attachToRoot true the inflated tree is added to root; with false, root only supplies the
   * layout parameters for the new root view.
   */
  public static FragmentPictureListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPictureListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<FragmentPictureListBinding>inflateInternal(inflater, R.layout.fragment_picture_list, root, attachToRoot, component);
  }

  public static FragmentPictureListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPictureListBinding inflate(LayoutInflater inflater, Object component) {
    // With a null parent, the root view's parent-dependent layout attributes are not applied and
    // the tree is left unattached.
    return ViewDataBinding.<FragmentPictureListBinding>inflateInternal(inflater, R.layout.fragment_picture_list, null, false, component);
  }

  public static FragmentPictureListBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPictureListBinding bind(View view, Object component) {
    // The request names the fragment_picture_list layout, so the view must be the root of a tree
    // inflated from it for the cast to fit.
    return (FragmentPictureListBinding)bind(component, view, R.layout.fragment_picture_list);
  }
}
