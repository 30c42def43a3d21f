/*
 * Turns an inflated Bluetooth device manager screen into an
 * ActivityBluetoothDeviceManager3rBinding by locating ten views by id and casting each to the type
 * the superclass declares. mapBindings fills an 11-slot array, the constructor passes slots 1 to
 * 10 in order, and the LinearLayout root stays private in mboundView0. Without layout variables,
 * the binding lifecycle only toggles mDirtyFlags between set and clear.
 */
package com.sydelor.btprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public class ActivityBluetoothDeviceManager3rBindingImpl extends ActivityBluetoothDeviceManager3rBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers run 1 to 10 in the same order as the superclass parameters. The array size
        // 11 in the public constructor must stay one above the highest slot.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.iv_right, 2);
        sViewsWithIds.put(R.id.tv_self_check, 3);
        sViewsWithIds.put(R.id.pb_bt_scan, 4);
        sViewsWithIds.put(R.id.iv_research_bt, 5);
        sViewsWithIds.put(R.id.mRefreshLayout, 6);
        sViewsWithIds.put(R.id.mRecyclerView, 7);
        sViewsWithIds.put(R.id.id_ly_permission_no, 8);
        sViewsWithIds.put(R.id.tv_permission_title, 9);
        sViewsWithIds.put(R.id.tv_permission_sub_title, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Read and written only inside synchronized(this), so invalidateAll, hasPendingBindings and
     * executeBindings all see one consistent value.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityBluetoothDeviceManager3rBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityBluetoothDeviceManager3rBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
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
        // Accepts any variable id and stores nothing, as the layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no change notification can
        // mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
