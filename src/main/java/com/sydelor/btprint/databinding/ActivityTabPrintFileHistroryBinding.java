/*
 * Provides typed access to the print-file history screen: toolbar, title, a clear-cache text view,
 * a TabLayout and a ViewPager. Static inflate overloads build the tree from
 * R.layout.activity_tab_print_file_histrory, and bind overloads wrap a root view that was inflated
 * elsewhere. Each overload without a component first obtains DataBindingUtil's default component,
 * then calls the component-taking overload. That overload delegates to ViewDataBinding to create
 * the concrete binding. The public final fields are fixed for the life of the binding.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivityTabPrintFileHistroryBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.TextView tvClearCache;

  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;

  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;

  /**
   * Called by the concrete subclass with views already cast; they are stored in declaration order.
   */
  protected ActivityTabPrintFileHistroryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.Toolbar toolbar,
      android.widget.TextView tvTitle,
      android.widget.TextView tvClearCache,
      com.google.android.material.tabs.TabLayout tabLayout,
      androidx.viewpager.widget.ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.tvClearCache = tvClearCache;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  /**
   * With attachToRoot false, root only provides layout params and the caller adds the view later.
   */
  public static ActivityTabPrintFileHistroryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTabPrintFileHistroryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<ActivityTabPrintFileHistroryBinding>inflateInternal(inflater, R.layout.activity_tab_print_file_histrory, root, attachToRoot, component);
  }

  /**
   * Passes a null parent and no attachment, leaving it to the caller to place the returned root.
   */
  public static ActivityTabPrintFileHistroryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTabPrintFileHistroryBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivityTabPrintFileHistroryBinding>inflateInternal(inflater, R.layout.activity_tab_print_file_histrory, null, false, component);
  }

  public static ActivityTabPrintFileHistroryBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the result of ViewDataBinding.bind, so the view must come from
   * activity_tab_print_file_histrory.
   */
  @Deprecated
  public static ActivityTabPrintFileHistroryBinding bind(View view, Object component) {
    return (ActivityTabPrintFileHistroryBinding)bind(component, view, R.layout.activity_tab_print_file_histrory);
  }
}
