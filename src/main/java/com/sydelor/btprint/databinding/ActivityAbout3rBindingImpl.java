/*
 * Wraps the inflated about screen for ActivityAbout3rBinding: a LinearLayout root holding a
 * toolbar, a title, and rows for version, current version, agreement and privacy. mapBindings
 * fills an 11-slot array using the id table, and the private constructor casts each slot to its
 * widget type before passing it up. No variables are bound, so executeBindings only clears the
 * dirty flags that invalidateAll sets.
 */
package com.sydelor.btprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;

import com.sydelor.btprint.R;

public class ActivityAbout3rBindingImpl extends ActivityAbout3rBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ten ids take slots 1 to 10 and slot 0 holds the root, which is why mapBindings is asked
        // for 11 entries. Adding a view id here needs both a new slot and a larger count.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.ly_version, 3);
        sViewsWithIds.put(R.id.version_tv, 4);
        sViewsWithIds.put(R.id.rl_current_version, 5);
        sViewsWithIds.put(R.id.tv_current_version, 6);
        sViewsWithIds.put(R.id.rl_agreement, 7);
        sViewsWithIds.put(R.id.tv_agreement, 8);
        sViewsWithIds.put(R.id.rl_private, 9);
        sViewsWithIds.put(R.id.tv_private, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityAbout3rBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityAbout3rBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not the slot order, so
        // each cast picks its slot by index from the table above. For example, the first argument
        // is slot 3, ly_version, cast to LinearLayout. A view whose type differs from its cast
        // throws ClassCastException.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[3]
            , (RelativeLayout) bindings[7]
            , (RelativeLayout) bindings[5]
            , (RelativeLayout) bindings[9]
            , (Toolbar) bindings[1]
            , (TextView) bindings[8]
            , (TextView) bindings[6]
            , (TextView) bindings[10]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
