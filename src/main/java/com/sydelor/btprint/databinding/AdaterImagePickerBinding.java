/*
 * Typed handle on the adater_image_picker layout that exposes its head image, thumbnail image and
 * radio button as final fields, so callers reach them without findViewById. The inflate overloads
 * build the view tree from the layout resource and return the binding. bind wraps a view that was
 * already inflated from the same layout. Each overload without a component forwards
 * DataBindingUtil.getDefaultComponent() to its component variant.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class AdaterImagePickerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivHead;

  @NonNull
  public final android.widget.ImageView ivThumbnail;

  @NonNull
  public final android.widget.RadioButton rb;

  /**
   * Only subclasses call this, with the three views already located in the tree; _localFieldCount
   * is the number of observed fields, and the Impl passes zero.
   */
  protected AdaterImagePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivHead,
      android.widget.ImageView ivThumbnail,
      android.widget.RadioButton rb) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivHead = ivHead;
    this.ivThumbnail = ivThumbnail;
    this.rb = rb;
  }

  public static AdaterImagePickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdaterImagePickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<AdaterImagePickerBinding>inflateInternal(inflater, R.layout.adater_image_picker, root, attachToRoot, component);
  }

  public static AdaterImagePickerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdaterImagePickerBinding inflate(LayoutInflater inflater, Object component) {
    // A null parent and false leave the tree detached and without parent layout parameters.
    return ViewDataBinding.<AdaterImagePickerBinding>inflateInternal(inflater, R.layout.adater_image_picker, null, false, component);
  }

  public static AdaterImagePickerBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdaterImagePickerBinding bind(View view, Object component) {
    // The layout id picks which binding class the library builds for view, so the cast holds only
    // when view came from adater_image_picker.
    return (AdaterImagePickerBinding)bind(component, view, R.layout.adater_image_picker);
  }
}
