/*
 * Exposes typed references to a web screen made of a toolbar, a title text view and a WebView,
 * loaded from R.layout.activity_web_view_3r. Inflate overloads build a new tree and bind overloads
 * wrap an existing root. Each variant without a component supplies DataBindingUtil's default
 * component and forwards to the variant that takes one, which calls into ViewDataBinding.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivityWebView3rBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.webkit.WebView webView;

  /**
   * Only the subclass calls this, passing the three views already cast.
   */
  protected ActivityWebView3rBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.Toolbar toolbar,
      android.widget.TextView tvTitle,
      android.webkit.WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.webView = webView;
  }

  /**
   * With attachToRoot true the tree is added to root; with false, only root's layout params apply.
   */
  public static ActivityWebView3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWebView3rBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<ActivityWebView3rBinding>inflateInternal(inflater, R.layout.activity_web_view_3r, root, attachToRoot, component);
  }

  /**
   * Uses no parent, so the returned root is left unattached for the caller to place.
   */
  public static ActivityWebView3rBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWebView3rBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivityWebView3rBinding>inflateInternal(inflater, R.layout.activity_web_view_3r, null, false, component);
  }

  public static ActivityWebView3rBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the ViewDataBinding result; the view must come from activity_web_view_3r.
   */
  @Deprecated
  public static ActivityWebView3rBinding bind(View view, Object component) {
    return (ActivityWebView3rBinding)bind(component, view, R.layout.activity_web_view_3r);
  }
}
