/*
 * Holds typed, non-null references to the seven views of the activity_print_word_preview_3r
 * layout, and provides the static methods that produce them. The views are a Toolbar and title, a
 * SmartRefreshLayout wrapping an ImageView, a page label and two action rows. All inflate and bind
 * overloads end in a ViewDataBinding call carrying R.layout.activity_print_word_preview_3r. The
 * concrete binding created there passes the views to the protected constructor, which stores each
 * one once in a final field.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivityPrintWordPreview3rBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView tvTitle;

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

  protected ActivityPrintWordPreview3rBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.Toolbar toolbar,
      android.widget.TextView tvTitle,
      com.scwang.smartrefresh.layout.SmartRefreshLayout mRefreshLayout,
      android.widget.ImageView imageView,
      android.widget.TextView pageTextView,
      android.widget.LinearLayout setLinearlayout,
      android.widget.LinearLayout printLinearlayout) {
    // The base constructor must run before the fields are assigned; after that, the seven view
    // references never change.
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.mRefreshLayout = mRefreshLayout;
    this.imageView = imageView;
    this.pageTextView = pageTextView;
    this.setLinearlayout = setLinearlayout;
    this.printLinearlayout = printLinearlayout;
  }

  /**
   * Uses the default component. root provides layout parameters and, when attachToRoot is true,
   * also becomes the parent.
   */
  public static ActivityPrintWordPreview3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintWordPreview3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // An explicit component replaces the default; the layout id passed to inflateInternal stays
    // the same.
    return ViewDataBinding.<ActivityPrintWordPreview3rBinding>inflateInternal(inflater, R.layout.activity_print_word_preview_3r, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and with attachToRoot false, so the caller attaches the returned
   * root.
   */
  public static ActivityPrintWordPreview3rBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintWordPreview3rBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivityPrintWordPreview3rBinding>inflateInternal(inflater, R.layout.activity_print_word_preview_3r, null, false, component);
  }

  /**
   * Wraps an already inflated tree of this layout, using the default component.
   */
  public static ActivityPrintWordPreview3rBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintWordPreview3rBinding bind(View view, Object component) {
    // Looks up the binding for view by this layout id and casts the result to this class.
    return (ActivityPrintWordPreview3rBinding)bind(component, view, R.layout.activity_print_word_preview_3r);
  }
}
