/*
 * Binds the header_print_preview layout, which exposes no id-mapped views, so callers reach its
 * content only through getRoot. The static inflate methods inflate R.layout.header_print_preview,
 * and the bind methods wrap a view already inflated from it. The short overloads supply
 * DataBindingUtil.getDefaultComponent() and delegate to the overloads that take an Object
 * component. HeaderPrintPreviewBindingImpl is the concrete class that gets built.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class HeaderPrintPreviewBinding extends ViewDataBinding {
  /**
   * Takes no view arguments, since the layout yields only its root.
   */
  protected HeaderPrintPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public static HeaderPrintPreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Falls through to the deprecated overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderPrintPreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<HeaderPrintPreviewBinding>inflateInternal(inflater, R.layout.header_print_preview, root, attachToRoot, component);
  }

  public static HeaderPrintPreviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderPrintPreviewBinding inflate(LayoutInflater inflater, Object component) {
    // A null parent and false leave the header detached for the caller to add.
    return ViewDataBinding.<HeaderPrintPreviewBinding>inflateInternal(inflater, R.layout.header_print_preview, null, false, component);
  }

  public static HeaderPrintPreviewBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderPrintPreviewBinding bind(View view, Object component) {
    // The view must be a header_print_preview root, or the binding returned will not be of this
    // type.
    return (HeaderPrintPreviewBinding)bind(component, view, R.layout.header_print_preview);
  }
}
