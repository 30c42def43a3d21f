/*
 * Holds typed, non-null references to the seven views of the activity_main_jx layout and provides
 * the static methods that produce them. Every inflate and bind overload ends in a ViewDataBinding
 * call that carries R.layout.activity_main_jx. The concrete binding created there passes the views
 * into the protected constructor, which stores each one once in a final field. Callers then use
 * these fields instead of looking views up by id.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivityMainJxBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView tvLeft;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.ImageView ivRight;

  @NonNull
  public final android.widget.TextView tvConfirm;

  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;

  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;

  protected ActivityMainJxBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.Toolbar toolbar,
      android.widget.TextView tvLeft,
      android.widget.TextView tvTitle,
      android.widget.ImageView ivRight,
      android.widget.TextView tvConfirm,
      com.google.android.material.tabs.TabLayout tabLayout,
      androidx.viewpager.widget.ViewPager viewPager) {
    // Java requires the super call first, so the base binding records the root and its count of
    // observed fields before the view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.tvLeft = tvLeft;
    this.tvTitle = tvTitle;
    this.ivRight = ivRight;
    this.tvConfirm = tvConfirm;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  /**
   * Uses the default binding component. root supplies the inflated layout's parameters and, when
   * attachToRoot is true, also becomes its parent.
   */
  public static ActivityMainJxBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainJxBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // Passing component explicitly skips the default lookup; both this and the three-argument
    // overload end up in inflateInternal with the same layout id.
    return ViewDataBinding.<ActivityMainJxBinding>inflateInternal(inflater, R.layout.activity_main_jx, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the binding's root is detached until the
   * caller adds it to a container.
   */
  public static ActivityMainJxBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainJxBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivityMainJxBinding>inflateInternal(inflater, R.layout.activity_main_jx, null, false, component);
  }

  /**
   * Wraps a view tree that was already inflated from activity_main_jx, using the default
   * component.
   */
  public static ActivityMainJxBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainJxBinding bind(View view, Object component) {
    return (ActivityMainJxBinding)bind(component, view, R.layout.activity_main_jx);
  }
}
