/*
 * Ties an inflated OTA screen layout to the fields of ActivityOtaBinding. The static table gives
 * eight views with ids their slots, and mapBindings fills an array from the root. The constructor
 * casts those slots into the parent constructor's parameters and keeps slot 0 as the
 * ConstraintLayout root. No variables or observed fields exist, so the dirty flag alone decides
 * whether a bind pass is pending. It is set by invalidateAll and cleared by executeBindings, and
 * every access takes the instance lock.
 */
package com.sydelor.btprint.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public class ActivityOtaBindingImpl extends ActivityOtaBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.iv_right, 3);
        sViewsWithIds.put(R.id.tv_bluetooth_name, 4);
        sViewsWithIds.put(R.id.ly_ota, 5);
        sViewsWithIds.put(R.id.iv_red, 6);
        sViewsWithIds.put(R.id.tv_update, 7);
        sViewsWithIds.put(R.id.tv_current_version, 8);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * All bits set means pending from the start; invalidateAll in the constructor replaces this
     * with 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityOtaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root at 0 and the eight mapped views at 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityOtaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent's parameter order, not slot order. The first is slot 6
        // (R.id.iv_red) and the second is slot 3 (R.id.iv_right), so any change to the slot table
        // needs these indices updated to match.
        super(bindingComponent, root, 0
            , (ImageView) bindings[6]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[5]
            , (Toolbar) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[8]
            , (TextView) bindings[2]
            , (TextView) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the binding flagged dirty with a rebind requested, which makes hasPendingBindings
        // true until executeBindings runs.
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
            // Any nonzero bit counts as pending, whether it comes from the initial all-ones value
            // or from 0x1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id without storing the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, a bind pass only clears the flag.
            mDirtyFlags = 0;
        }
    }

}
