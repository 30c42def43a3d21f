/*
 * Exposes the six views of the activity_print_file_preview layout as typed final fields. These are
 * a CommonTitleBar, a RecyclerView, and settings and print rows with a printer label. Static
 * factories inflate the layout or bind to an existing view. Overloads without a component use
 * DataBindingUtil.getDefaultComponent() and forward to those that take one, which pass
 * R.layout.activity_print_file_preview to ViewDataBinding. ActivityPrintFilePreviewBindingImpl
 * passes the located views into the protected constructor, and the fields keep them for the
 * binding's lifetime.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sydelor.btprint.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * Callers use this abstract type, and ActivityPrintFilePreviewBindingImpl resolves the views.
 */
public abstract class ActivityPrintFilePreviewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final LinearLayout printLinearlayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout setLinearlayout;

  @NonNull
  public final CommonTitleBar titleBar;

  @NonNull
  public final TextView tvPrinter;

  /**
   * ActivityPrintFilePreviewBindingImpl passes views by position. Three parameters are
   * LinearLayout, so swapping printLinearlayout and setLinearlayout here alone would still compile
   * but misassign the rows.
   */
  protected ActivityPrintFilePreviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout layout, LinearLayout printLinearlayout,
      RecyclerView recyclerView, LinearLayout setLinearlayout, CommonTitleBar titleBar,
      TextView tvPrinter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layout = layout;
    this.printLinearlayout = printLinearlayout;
    this.recyclerView = recyclerView;
    this.setLinearlayout = setLinearlayout;
    this.titleBar = titleBar;
    this.tvPrinter = tvPrinter;
  }

  @NonNull
  public static ActivityPrintFilePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only provides layout parameters, and the caller attaches
    // the result.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrintFilePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The nullable component is kept with the binding for any adapters it supplies.
    return ViewDataBinding.<ActivityPrintFilePreviewBinding>inflateInternal(inflater, R.layout.activity_print_file_preview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrintFilePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrintFilePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is detached.
    return ViewDataBinding.<ActivityPrintFilePreviewBinding>inflateInternal(inflater, R.layout.activity_print_file_preview, null, false, component);
  }

  public static ActivityPrintFilePreviewBinding bind(@NonNull View view) {
    // Binds to a view already inflated from activity_print_file_preview instead of inflating a new
    // one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintFilePreviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id passed to the base bind determines the binding class the cast expects.
    return (ActivityPrintFilePreviewBinding)bind(component, view, R.layout.activity_print_file_preview);
  }
}
