/*
 * Exposes a CommonTitleBar and a RecyclerView from activity_search as public final fields. The
 * inflate overloads build a new view tree from the layout, while bind attaches to a tree that
 * already exists. Overloads without a component fill in DataBindingUtil.getDefaultComponent() and
 * forward to the component-taking versions in ViewDataBinding. A subclass locates both views and
 * passes them to the protected constructor, so the fields are fixed from then on.
 */
package com.sydelor.btprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public abstract class ActivitySearchBinding extends ViewDataBinding {
  @NonNull
  public final com.wuhenzhizao.titlebar.widget.CommonTitleBar titleBar;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * Views are passed by position in field order; _localFieldCount is the number of observed
   * fields, which the subclass in this package sets to zero.
   */
  protected ActivitySearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.wuhenzhizao.titlebar.widget.CommonTitleBar titleBar,
      androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    this.recyclerView = recyclerView;
  }

  public static ActivitySearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component so plain calls share whatever component DataBindingUtil
    // holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // With attachToRoot false, root only supplies layout parameters and the tree is returned
    // unattached.
    return ViewDataBinding.<ActivitySearchBinding>inflateInternal(inflater, R.layout.activity_search, root, attachToRoot, component);
  }

  public static ActivitySearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySearchBinding inflate(LayoutInflater inflater, Object component) {
    // A null parent leaves the returned tree detached, with no container for its root's layout
    // parameters.
    return ViewDataBinding.<ActivitySearchBinding>inflateInternal(inflater, R.layout.activity_search, null, false, component);
  }

  public static ActivitySearchBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySearchBinding bind(View view, Object component) {
    // The cast assumes the binding found or created for this layout id is of this type.
    return (ActivitySearchBinding)bind(component, view, R.layout.activity_search);
  }
}
