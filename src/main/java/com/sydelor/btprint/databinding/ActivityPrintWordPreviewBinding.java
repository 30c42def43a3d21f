/*
 * Exposes the views of the activity_print_word_preview layout as public final fields of one
 * binding object. The inflate overloads build a new view tree from that layout through
 * ViewDataBinding.inflateInternal, while bind attaches to a tree that already exists. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent() to the ones that take
 * it. Either path ends in a subclass constructor that locates each view and hands it here, so the
 * fields are set once and never reassigned.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivityPrintWordPreviewBinding extends ViewDataBinding {
  @NonNull
  public final com.wuhenzhizao.titlebar.widget.CommonTitleBar titleBar;

  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout mRefreshLayout;

  @NonNull
  public final android.widget.ImageView imageView;

  @NonNull
  public final android.widget.TextView pageTextView;

  @NonNull
  public final android.widget.LinearLayout setLinearlayout;

  @NonNull
  public final android.widget.LinearLayout printLinearlayout;

  /**
   * Receives views already found in the inflated tree, in field order; _localFieldCount is the
   * number of observed fields the superclass tracks, and the subclass in this package passes zero.
   */
  protected ActivityPrintWordPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.wuhenzhizao.titlebar.widget.CommonTitleBar titleBar,
      com.scwang.smartrefresh.layout.SmartRefreshLayout mRefreshLayout,
      android.widget.ImageView imageView,
      android.widget.TextView pageTextView,
      android.widget.LinearLayout setLinearlayout,
      android.widget.LinearLayout printLinearlayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    this.mRefreshLayout = mRefreshLayout;
    this.imageView = imageView;
    this.pageTextView = pageTextView;
    this.setLinearlayout = setLinearlayout;
    this.printLinearlayout = printLinearlayout;
  }

  public static ActivityPrintWordPreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so a component installed through DataBindingUtil applies
    // to this call as well.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintWordPreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the new tree comes back
    // unattached.
    return ViewDataBinding.<ActivityPrintWordPreviewBinding>inflateInternal(inflater, R.layout.activity_print_word_preview, root, attachToRoot, component);
  }

  public static ActivityPrintWordPreviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintWordPreviewBinding inflate(LayoutInflater inflater, Object component) {
    // With a null parent and attachToRoot false, the tree is returned detached and no container
    // supplies layout parameters for its root.
    return ViewDataBinding.<ActivityPrintWordPreviewBinding>inflateInternal(inflater, R.layout.activity_print_word_preview, null, false, component);
  }

  public static ActivityPrintWordPreviewBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintWordPreviewBinding bind(View view, Object component) {
    // The cast assumes the binding found or created for this layout id is of this type.
    return (ActivityPrintWordPreviewBinding)bind(component, view, R.layout.activity_print_word_preview);
  }
}
