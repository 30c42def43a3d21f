/*
 * Holds the eleven id-bearing views of activity_print_word_preview_online as public final fields,
 * among them a Toolbar, two TextViews, a SmartRefreshLayout, an ImageView, two FrameLayouts and
 * four LinearLayouts. A binding comes from one of two paths: inflate builds a new view tree from
 * the layout, and bind wraps a tree that already exists. Overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and forward to the component-taking versions, which call
 * into ViewDataBinding. A concrete subclass then locates each view and passes it to the protected
 * constructor, after which the fields never change.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivityPrintWordPreviewOnlineBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.FrameLayout lyContain;

  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout mRefreshLayout;

  @NonNull
  public final android.widget.ImageView imageView;

  @NonNull
  public final android.widget.FrameLayout pdfViewPager;

  @NonNull
  public final android.widget.LinearLayout linearLayout1;

  @NonNull
  public final android.widget.TextView pageTextView;

  @NonNull
  public final android.widget.LinearLayout lyBottom;

  @NonNull
  public final android.widget.LinearLayout setLinearlayout;

  @NonNull
  public final android.widget.LinearLayout printLinearlayout;

  /**
   * Views arrive by position and only their types are checked. lyContain and pdfViewPager are both
   * FrameLayouts, so passing them in swapped order would still compile, but it would point each
   * field at the other view.
   */
  protected ActivityPrintWordPreviewOnlineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.Toolbar toolbar,
      android.widget.TextView tvTitle,
      android.widget.FrameLayout lyContain,
      com.scwang.smartrefresh.layout.SmartRefreshLayout mRefreshLayout,
      android.widget.ImageView imageView,
      android.widget.FrameLayout pdfViewPager,
      android.widget.LinearLayout linearLayout1,
      android.widget.TextView pageTextView,
      android.widget.LinearLayout lyBottom,
      android.widget.LinearLayout setLinearlayout,
      android.widget.LinearLayout printLinearlayout) {
    // The superclass keeps the root view and the observed-field count; the widgets live only in
    // the fields assigned below.
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.lyContain = lyContain;
    this.mRefreshLayout = mRefreshLayout;
    this.imageView = imageView;
    this.pdfViewPager = pdfViewPager;
    this.linearLayout1 = linearLayout1;
    this.pageTextView = pageTextView;
    this.lyBottom = lyBottom;
    this.setLinearlayout = setLinearlayout;
    this.printLinearlayout = printLinearlayout;
  }

  public static ActivityPrintWordPreviewOnlineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so a component set through DataBindingUtil applies here
    // too.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintWordPreviewOnlineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // With attachToRoot false, root only lends layout parameters and the new tree is returned
    // unattached.
    return ViewDataBinding.<ActivityPrintWordPreviewOnlineBinding>inflateInternal(inflater, R.layout.activity_print_word_preview_online, root, attachToRoot, component);
  }

  public static ActivityPrintWordPreviewOnlineBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintWordPreviewOnlineBinding inflate(LayoutInflater inflater, Object component) {
    // A null parent leaves the returned tree detached, with no container to supply layout
    // parameters for its root.
    return ViewDataBinding.<ActivityPrintWordPreviewOnlineBinding>inflateInternal(inflater, R.layout.activity_print_word_preview_online, null, false, component);
  }

  public static ActivityPrintWordPreviewOnlineBinding bind(View view) {
    // Forwards with the default component so plain bind and inflate calls behave alike.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintWordPreviewOnlineBinding bind(View view, Object component) {
    // The cast assumes the binding found or created for this layout id is of this type.
    return (ActivityPrintWordPreviewOnlineBinding)bind(component, view, R.layout.activity_print_word_preview_online);
  }
}
