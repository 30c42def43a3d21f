/*
 * Holds typed references to the views of the tabbed print-file screen: a toolbar, a title, an
 * image on the right, a TabLayout and a ViewPager. Static factories build the binding in two ways:
 * inflate creates the tree from R.layout.activity_tab_print_file, and bind wraps a tree that
 * already exists. Overloads without a component fetch DataBindingUtil's default component and
 * delegate to the overload that takes one, which calls into ViewDataBinding. Callers reach the
 * views through the public final fields once a factory returns.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivityTabPrintFileBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.ImageView ivRight;

  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;

  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;

  /**
   * Subclasses supply the five views, already located and cast, in the same order as the fields.
   */
  protected ActivityTabPrintFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.Toolbar toolbar,
      android.widget.TextView tvTitle,
      android.widget.ImageView ivRight,
      com.google.android.material.tabs.TabLayout tabLayout,
      androidx.viewpager.widget.ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.ivRight = ivRight;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  /**
   * With attachToRoot true the new tree joins root; with false, root only shapes its layout
   * params.
   */
  public static ActivityTabPrintFileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTabPrintFileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<ActivityTabPrintFileBinding>inflateInternal(inflater, R.layout.activity_tab_print_file, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and no attachment, for callers such as setContentView that place
   * the root themselves.
   */
  public static ActivityTabPrintFileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTabPrintFileBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivityTabPrintFileBinding>inflateInternal(inflater, R.layout.activity_tab_print_file, null, false, component);
  }

  public static ActivityTabPrintFileBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The ViewDataBinding result is cast, so the view must be the root of an activity_tab_print_file
   * tree.
   */
  @Deprecated
  public static ActivityTabPrintFileBinding bind(View view, Object component) {
    return (ActivityTabPrintFileBinding)bind(component, view, R.layout.activity_tab_print_file);
  }
}
