/*
 * Holds typed references to the title bar and three text views of the activity_about layout,
 * including the version text. Static overloads either inflate that layout or bind an existing
 * view. The overloads without a component use DataBindingUtil's default component and forward to
 * the deprecated overloads, which pass the layout id to ViewDataBinding.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public abstract class ActivityAboutBinding extends ViewDataBinding {
  public final TextView privacyPolicyTv;

  public final CommonTitleBar titleBar;

  public final TextView userProtocolTv;

  public final TextView versionTv;

  /**
   * The three TextView parameters share a type, so only their order tells privacy-policy,
   * user-protocol and version text apart; they are stored exactly as passed.
   */
  protected ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView privacyPolicyTv, CommonTitleBar titleBar, TextView userProtocolTv,
      TextView versionTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.privacyPolicyTv = privacyPolicyTv;
    this.titleBar = titleBar;
    this.userProtocolTv = userProtocolTv;
    this.versionTv = versionTv;
  }

  public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // With attachToRoot true the inflated view is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, root, attachToRoot, component);
  }

  public static ActivityAboutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAboutBinding inflate(LayoutInflater inflater, Object component) {
    // Passes a null parent and false, so the view is inflated detached.
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, null, false, component);
  }

  public static ActivityAboutBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAboutBinding bind(View view, Object component) {
    // The cast assumes the view was inflated from activity_about.
    return (ActivityAboutBinding)bind(component, view, R.layout.activity_about);
  }
}
