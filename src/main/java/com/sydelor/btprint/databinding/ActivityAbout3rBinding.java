/*
 * Holds typed references to ten views of the activity_about_3r layout: one linear layout, three
 * relative layouts, a toolbar and five text views. Static overloads inflate that layout or bind an
 * existing view. The overloads without a component fetch DataBindingUtil's default component and
 * forward to the deprecated ones, which pass the layout id to ViewDataBinding. A subclass must
 * supply every view reference through the protected constructor.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivityAbout3rBinding extends ViewDataBinding {
  public final LinearLayout lyVersion;

  public final RelativeLayout rlAgreement;

  public final RelativeLayout rlCurrentVersion;

  public final RelativeLayout rlPrivate;

  public final Toolbar toolbar;

  public final TextView tvAgreement;

  public final TextView tvCurrentVersion;

  public final TextView tvPrivate;

  public final TextView tvTitle;

  public final TextView versionTv;

  /**
   * Parameters follow the alphabetical order of the field names and are stored one-to-one. Three
   * RelativeLayouts and five TextViews share types, so a caller that passes them in the wrong
   * order still compiles but binds them to the wrong views.
   */
  protected ActivityAbout3rBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout lyVersion, RelativeLayout rlAgreement, RelativeLayout rlCurrentVersion,
      RelativeLayout rlPrivate, Toolbar toolbar, TextView tvAgreement, TextView tvCurrentVersion,
      TextView tvPrivate, TextView tvTitle, TextView versionTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lyVersion = lyVersion;
    this.rlAgreement = rlAgreement;
    this.rlCurrentVersion = rlCurrentVersion;
    this.rlPrivate = rlPrivate;
    this.toolbar = toolbar;
    this.tvAgreement = tvAgreement;
    this.tvCurrentVersion = tvCurrentVersion;
    this.tvPrivate = tvPrivate;
    this.tvTitle = tvTitle;
    this.versionTv = versionTv;
  }

  public static ActivityAbout3rBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAbout3rBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // With attachToRoot false, root only supplies layout parameters for the inflated view.
    return ViewDataBinding.<ActivityAbout3rBinding>inflateInternal(inflater, R.layout.activity_about_3r, root, attachToRoot, component);
  }

  public static ActivityAbout3rBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAbout3rBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with a null parent, so the view is returned detached.
    return ViewDataBinding.<ActivityAbout3rBinding>inflateInternal(inflater, R.layout.activity_about_3r, null, false, component);
  }

  public static ActivityAbout3rBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAbout3rBinding bind(View view, Object component) {
    // The cast assumes the view was inflated from activity_about_3r.
    return (ActivityAbout3rBinding)bind(component, view, R.layout.activity_about_3r);
  }
}
