/*
 * Concrete binding for dialog_main_right. The constructor collects the root LinearLayout and ten
 * id-tagged views in one tree walk and feeds them to the parent fields by slot. It then flags
 * itself dirty so a rebind is scheduled. The layout has no variables or expressions, so a rebind
 * only resets the flag.
 */
package com.sydelor.btprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.R;

public class DialogMainRightBindingImpl extends DialogMainRightBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ly_load_file, 1);
        sViewsWithIds.put(R.id.import_file_tv, 2);
        sViewsWithIds.put(R.id.take_photo_tv, 3);
        sViewsWithIds.put(R.id.scan_code_tv, 4);
        sViewsWithIds.put(R.id.search_device_tv, 5);
        sViewsWithIds.put(R.id.ly_history, 6);
        sViewsWithIds.put(R.id.ly_setting, 7);
        sViewsWithIds.put(R.id.ly_ota, 8);
        sViewsWithIds.put(R.id.ly_auto_power, 9);
        sViewsWithIds.put(R.id.about_me_tv, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Initially all bits are set; invalidateAll in the constructor replaces this with 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogMainRightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 11 is the root at slot 0 plus the ten mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DialogMainRightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the layout's own tag from the root, and setRootTag stores this binding there so
        // the binding can be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Defers executeBindings to a later frame.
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
        // Returns true for every id and keeps nothing, since the layout declares no variables to
        // hold.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields are observed, so this never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the dirty state; the lock matches invalidateAll and hasPendingBindings so
        // the three see a consistent value.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
