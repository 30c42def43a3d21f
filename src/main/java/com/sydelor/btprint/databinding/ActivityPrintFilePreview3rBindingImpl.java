/*
 * Fills the fields of ActivityPrintFilePreview3rBinding from an inflated
 * activity_print_file_preview_3r tree. A static table assigns each of seven view ids a slot in an
 * eight-entry array that mapBindings fills by walking the root. The constructor casts those slots,
 * plus slot 0 (the root itself), into the parent's fields. Because nothing is bound from
 * variables, the dirty flag only records that a pass is pending, and executeBindings clears it.
 */
package com.sydelor.btprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aimiaoyin.btprint.jx2.R;

public class ActivityPrintFilePreview3rBindingImpl extends ActivityPrintFilePreview3rBinding  {

    /**
     * Null, so no included sublayouts get their own bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers start at 1 because slot 0 is the root. For example, recycler_View takes
        // slot 4 and becomes recyclerView.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.iv_right, 3);
        sViewsWithIds.put(com.sydelor.btprint.R.id.recycler_View, 4);
        sViewsWithIds.put(com.sydelor.btprint.R.id.print_linearlayout, 5);
        sViewsWithIds.put(com.sydelor.btprint.R.id.tvPrinter, 6);
        sViewsWithIds.put(com.sydelor.btprint.R.id.set_linearlayout, 7);
    }

    public ActivityPrintFilePreview3rBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 8 is the root plus the seven ids above. A new mapped view needs this count
        // raised along with its table entry and cast.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityPrintFilePreview3rBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order. bindings[0], the root LinearLayout, is
        // passed as layout, while bindings[3] (iv_right) comes first as ivRight.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            );
        // The root is exposed as layout, so its tag is cleared through that field before
        // setRootTag records this binding on it.
        this.layout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks a pending pass. Only bit 0x1 is used.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checked under the same lock that invalidateAll and executeBindings use to write the
            // flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored, and the result is true for every variableId.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist, so a pass just resets the flag. hasPendingBindings then
            // returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
