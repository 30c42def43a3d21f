/*
 * Holds typed, non-null references to eleven views of the activity_print_picture_preview_3r
 * layout, and provides the static methods that build them. The views are a Toolbar and title, a
 * FrameLayout holding a RelativeLayout with the picture ImageView, a rotate label, a RecyclerView,
 * a mode switch with its label, and two action rows. Each inflate and bind overload ends in a
 * ViewDataBinding call carrying R.layout.activity_print_picture_preview_3r. The concrete binding
 * chosen there passes the views to the protected constructor in its parameter order. The
 * constructor stores each view once in a final field.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivityPrintPicturePreview3rBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.FrameLayout lyContain;

  @NonNull
  public final android.widget.RelativeLayout rlIv;

  @NonNull
  public final android.widget.ImageView iv;

  @NonNull
  public final android.widget.TextView tvRotate;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.LinearLayout lySwitchMode;

  @NonNull
  public final android.widget.TextView tvMode;

  @NonNull
  public final android.widget.LinearLayout setLinearlayout;

  @NonNull
  public final android.widget.LinearLayout printLinearlayout;

  protected ActivityPrintPicturePreview3rBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.Toolbar toolbar,
      android.widget.TextView tvTitle,
      android.widget.FrameLayout lyContain,
      android.widget.RelativeLayout rlIv,
      android.widget.ImageView iv,
      android.widget.TextView tvRotate,
      androidx.recyclerview.widget.RecyclerView recyclerView,
      android.widget.LinearLayout lySwitchMode,
      android.widget.TextView tvMode,
      android.widget.LinearLayout setLinearlayout,
      android.widget.LinearLayout printLinearlayout) {
    // The base constructor must run first; the eleven assignments that follow never change after
    // construction.
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.lyContain = lyContain;
    this.rlIv = rlIv;
    this.iv = iv;
    this.tvRotate = tvRotate;
    this.recyclerView = recyclerView;
    this.lySwitchMode = lySwitchMode;
    this.tvMode = tvMode;
    this.setLinearlayout = setLinearlayout;
    this.printLinearlayout = printLinearlayout;
  }

  /**
   * Uses the default component. root provides layout parameters and, when attachToRoot is true,
   * also becomes the parent.
   */
  public static ActivityPrintPicturePreview3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintPicturePreview3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // Supplying component directly bypasses DataBindingUtil's default; the layout id stays the
    // same.
    return ViewDataBinding.<ActivityPrintPicturePreview3rBinding>inflateInternal(inflater, R.layout.activity_print_picture_preview_3r, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and with attachToRoot false, so the caller must attach the returned
   * root.
   */
  public static ActivityPrintPicturePreview3rBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintPicturePreview3rBinding inflate(LayoutInflater inflater, Object component) {
    // The null root means no parent layout parameters are applied during inflation.
    return ViewDataBinding.<ActivityPrintPicturePreview3rBinding>inflateInternal(inflater, R.layout.activity_print_picture_preview_3r, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from this layout, using the default component.
   */
  public static ActivityPrintPicturePreview3rBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrintPicturePreview3rBinding bind(View view, Object component) {
    // Looks up the binding for view by this layout id and casts the result to this type.
    return (ActivityPrintPicturePreview3rBinding)bind(component, view, R.layout.activity_print_picture_preview_3r);
  }
}
