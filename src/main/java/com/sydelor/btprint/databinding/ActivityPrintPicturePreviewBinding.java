/*
 * Holds typed, non-null references to the four views of the activity_print_picture_preview layout:
 * a CommonTitleBar, a RecyclerView and two action rows. It also provides the static methods that
 * produce the binding. Every inflate and bind overload ends in a ViewDataBinding call carrying
 * R.layout.activity_print_picture_preview. The concrete binding created there hands the views to
 * the protected constructor, which stores each one once in a final field.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivityPrintPicturePreviewBinding extends ViewDataBinding {
  @NonNull
  public final com.wuhenzhizao.titlebar.widget.CommonTitleBar titleBar;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.LinearLayout setLinearlayout;

  @NonNull
  public final android.widget.LinearLayout printLinearlayout;

  protected ActivityPrintPicturePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.wuhenzhizao.titlebar.widget.CommonTitleBar titleBar,
      androidx.recyclerview.widget.RecyclerView recyclerView,
      android.widget.LinearLayout setLinearlayout,
      android.widget.LinearLayout printLinearlayout) {
    // The base constructor runs first, as Java requires; the four view fields are then fixed for
    // the binding's lifetime.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    this.recyclerView = recyclerView;
    this.setLinearlayout = setLinearlayout;
    this.printLinearlayout = printLinearlayout;
  }

  /**
   * Uses the default component. root provides layout parameters and, when attachToRoot is true,
   * also becomes the parent.
   */
  public static ActivityPrintPicturePreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintPicturePreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<ActivityPrintPicturePreviewBinding>inflateInternal(inflater, R.layout.activity_print_picture_preview, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root stays detached until the caller adds it
   * somewhere.
   */
  public static ActivityPrintPicturePreviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintPicturePreviewBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivityPrintPicturePreviewBinding>inflateInternal(inflater, R.layout.activity_print_picture_preview, null, false, component);
  }

  /**
   * Binds a tree already inflated from this layout, using the default component.
   */
  public static ActivityPrintPicturePreviewBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintPicturePreviewBinding bind(View view, Object component) {
    // Looks up the binding for view by this layout id and casts the result to this class.
    return (ActivityPrintPicturePreviewBinding)bind(component, view, R.layout.activity_print_picture_preview);
  }
}
