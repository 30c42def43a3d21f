/*
 * Gives typed access to the thirteen views of the activity_pdf_view layout. These include a
 * PDFView from the barteksc pdfviewer library, a toolbar, bottom action rows and a page label.
 * Static factories inflate the layout or bind to an existing view. Overloads without a component
 * fall back to DataBindingUtil.getDefaultComponent(), and the overloads that take one pass
 * R.layout.activity_pdf_view to ViewDataBinding. A concrete subclass supplies every view through
 * the protected constructor. The fields are final, so they keep those views for the binding's
 * lifetime.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.barteksc.pdfviewer.PDFView;
import com.sydelor.btprint.R;

/**
 * Callers use this abstract type. The concrete subclass that the data binding runtime creates for
 * the layout fills in the views.
 */
public abstract class ActivityPdfViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivRight;

  /**
   * Typed as plain View, so callers get only View methods on this separator without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout lyBottom;

  @NonNull
  public final LinearLayout lySwitchMode;

  @NonNull
  public final TextView pageTextView;

  /**
   * The fields are only assigned here. Loading and showing a document is left to the code that
   * holds the binding.
   */
  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final LinearLayout printLinearlayout;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final LinearLayout setLinearlayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvMode;

  @NonNull
  public final TextView tvPrinter;

  @NonNull
  public final TextView tvTitle;

  /**
   * The parameter order is a contract with the subclass. With four LinearLayout and three TextView
   * parameters, a swap would compile silently. For example, exchanging lyBottom and lySwitchMode
   * would swap which row each field points to.
   */
  protected ActivityPdfViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivRight, View line, LinearLayout lyBottom, LinearLayout lySwitchMode,
      TextView pageTextView, PDFView pdfView, LinearLayout printLinearlayout,
      RelativeLayout rlContain, LinearLayout setLinearlayout, Toolbar toolbar, TextView tvMode,
      TextView tvPrinter, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivRight = ivRight;
    this.line = line;
    this.lyBottom = lyBottom;
    this.lySwitchMode = lySwitchMode;
    this.pageTextView = pageTextView;
    this.pdfView = pdfView;
    this.printLinearlayout = printLinearlayout;
    this.rlContain = rlContain;
    this.setLinearlayout = setLinearlayout;
    this.toolbar = toolbar;
    this.tvMode = tvMode;
    this.tvPrinter = tvPrinter;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityPdfViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This overload uses the default component. When attachToRoot is false, root contributes only
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPdfViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component, which may be null, travels with the binding so that its adapters are
    // available.
    return ViewDataBinding.<ActivityPdfViewBinding>inflateInternal(inflater, R.layout.activity_pdf_view, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPdfViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPdfViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the returned root is detached and the caller must place it.
    return ViewDataBinding.<ActivityPdfViewBinding>inflateInternal(inflater, R.layout.activity_pdf_view, null, false, component);
  }

  public static ActivityPdfViewBinding bind(@NonNull View view) {
    // Binds to a view that was already inflated from activity_pdf_view, for instance one set as
    // the content view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPdfViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind checks the view against R.layout.activity_pdf_view before this cast returns
    // the typed binding.
    return (ActivityPdfViewBinding)bind(component, view, R.layout.activity_pdf_view);
  }
}
