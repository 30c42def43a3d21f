/*
 * Typed handle on the dialog_main_right layout that exposes ten of its views as final public
 * fields: four LinearLayout rows and six TextViews. Callers can attach listeners or change
 * visibility on them without findViewById. The inflate overloads create the tree from the layout
 * resource. bind wraps a tree that already exists. The overloads without a component forward
 * DataBindingUtil.getDefaultComponent() to the deprecated component variants, which do the work.
 * The field order matches the constructor arguments, and the Impl fills them from binding slots 1
 * to 10.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class DialogMainRightBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout lyLoadFile;

  @NonNull
  public final android.widget.TextView importFileTv;

  @NonNull
  public final android.widget.TextView takePhotoTv;

  @NonNull
  public final android.widget.TextView scanCodeTv;

  @NonNull
  public final android.widget.TextView searchDeviceTv;

  @NonNull
  public final android.widget.LinearLayout lyHistory;

  @NonNull
  public final android.widget.LinearLayout lySetting;

  @NonNull
  public final android.widget.LinearLayout lyOta;

  @NonNull
  public final android.widget.LinearLayout lyAutoPower;

  @NonNull
  public final android.widget.TextView aboutMeTv;

  /**
   * Subclass-only. Every argument is stored unchanged; their order must match the slot order the
   * Impl casts from its bindings array, or views land in the wrong fields.
   */
  protected DialogMainRightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout lyLoadFile,
      android.widget.TextView importFileTv,
      android.widget.TextView takePhotoTv,
      android.widget.TextView scanCodeTv,
      android.widget.TextView searchDeviceTv,
      android.widget.LinearLayout lyHistory,
      android.widget.LinearLayout lySetting,
      android.widget.LinearLayout lyOta,
      android.widget.LinearLayout lyAutoPower,
      android.widget.TextView aboutMeTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lyLoadFile = lyLoadFile;
    this.importFileTv = importFileTv;
    this.takePhotoTv = takePhotoTv;
    this.scanCodeTv = scanCodeTv;
    this.searchDeviceTv = searchDeviceTv;
    this.lyHistory = lyHistory;
    this.lySetting = lySetting;
    this.lyOta = lyOta;
    this.lyAutoPower = lyAutoPower;
    this.aboutMeTv = aboutMeTv;
  }

  public static DialogMainRightBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogMainRightBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // attachToRoot true adds the new tree to root; false uses root only for layout parameters and
    // returns the tree detached.
    return ViewDataBinding.<DialogMainRightBinding>inflateInternal(inflater, R.layout.dialog_main_right, root, attachToRoot, component);
  }

  public static DialogMainRightBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogMainRightBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent at all, so the root gets no parent layout parameters.
    return ViewDataBinding.<DialogMainRightBinding>inflateInternal(inflater, R.layout.dialog_main_right, null, false, component);
  }

  public static DialogMainRightBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogMainRightBinding bind(View view, Object component) {
    // The layout id decides which binding class the library creates, so this cast succeeds only
    // for a view inflated from dialog_main_right.
    return (DialogMainRightBinding)bind(component, view, R.layout.dialog_main_right);
  }
}
