/*
 * Holds the views of the activity_print_file_preview_3r layout: a toolbar with a title and a
 * right-hand icon, a RecyclerView, and rows for settings and printing. Static factories inflate
 * the layout or attach to a view tree that already exists. Overloads without a component argument
 * use the default component and forward to those that take one, which hand the layout id to
 * ViewDataBinding. ActivityPrintFilePreview3rBindingImpl subclasses this type and passes the
 * located views to the protected constructor. The public final fields then keep them for the
 * binding's lifetime.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sydelor.btprint.R;

/**
 * Abstract, so callers depend on this type while ActivityPrintFilePreview3rBindingImpl provides
 * the view lookup.
 */
public abstract class ActivityPrintFilePreview3rBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivRight;

  /**
   * In the implementation shown, this field is the layout's root view itself, not a child.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final LinearLayout printLinearlayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout setLinearlayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvPrinter;

  @NonNull
  public final TextView tvTitle;

  /**
   * The order must match the cast list in ActivityPrintFilePreview3rBindingImpl. Three parameters
   * are LinearLayout and two are TextView, so a reorder would compile but assign, for example,
   * printLinearlayout to the settings row.
   */
  protected ActivityPrintFilePreview3rBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivRight, LinearLayout layout, LinearLayout printLinearlayout,
      RecyclerView recyclerView, LinearLayout setLinearlayout, Toolbar toolbar,
      TextView tvPrinter, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivRight = ivRight;
    this.layout = layout;
    this.printLinearlayout = printLinearlayout;
    this.recyclerView = recyclerView;
    this.setLinearlayout = setLinearlayout;
    this.toolbar = toolbar;
    this.tvPrinter = tvPrinter;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityPrintFilePreview3rBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root is used only to compute layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrintFilePreview3rBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component parameter may be null and is stored with the binding for any adapters it
    // supplies.
    return ViewDataBinding.<ActivityPrintFilePreview3rBinding>inflateInternal(inflater, R.layout.activity_print_file_preview_3r, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrintFilePreview3rBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrintFilePreview3rBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so nothing is attached and the caller owns placement of the returned
    // root.
    return ViewDataBinding.<ActivityPrintFilePreview3rBinding>inflateInternal(inflater, R.layout.activity_print_file_preview_3r, null, false, component);
  }

  public static ActivityPrintFilePreview3rBinding bind(@NonNull View view) {
    // Use this for a view that was inflated from activity_print_file_preview_3r by other means.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintFilePreview3rBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind resolves the binding for this layout id, so a view from another layout does
    // not yield this type.
    return (ActivityPrintFilePreview3rBinding)bind(component, view, R.layout.activity_print_file_preview_3r);
  }
}
