/*
 * Ties an inflated PDF preview layout to the fields of ActivityPdfViewBinding. The static table
 * gives thirteen views with ids their slots, including the PDFView, the page counter, the mode
 * switch and the bottom action rows. mapBindings fills an array from the root. The constructor
 * casts the slots into the parent constructor's parameters and keeps slot 0 as the LinearLayout
 * root. No variables are bound, so mDirtyFlags only records whether a bind pass is pending.
 * invalidateAll sets it, hasPendingBindings tests it and executeBindings clears it, always under
 * the instance lock.
 */
package com.sydelor.btprint.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.github.barteksc.pdfviewer.PDFView;

import com.sydelor.btprint.R;

public class ActivityPdfViewBindingImpl extends ActivityPdfViewBinding {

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
        sViewsWithIds.put(R.id.rl_contain, 4);
        sViewsWithIds.put(R.id.pdfView, 5);
        sViewsWithIds.put(R.id.pageTextView, 6);
        sViewsWithIds.put(R.id.line, 7);
        sViewsWithIds.put(R.id.ly_bottom, 8);
        sViewsWithIds.put(R.id.ly_switch_mode, 9);
        sViewsWithIds.put(R.id.tv_mode, 10);
        sViewsWithIds.put(R.id.set_linearlayout, 11);
        sViewsWithIds.put(R.id.print_linearlayout, 12);
        sViewsWithIds.put(R.id.tvPrinter, 13);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Begins with all bits set so the binding is pending from construction; the constructor's
     * invalidateAll reduces it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityPdfViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots: the root at 0 plus the thirteen mapped views at 1 to 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityPdfViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order matches the parent's parameters, not the slots. The first argument is slot 3
        // (R.id.iv_right) and the second is slot 7 (R.id.line), which is cast only to View. Each
        // cast must agree with the view type in the layout, or the constructor throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (View) bindings[7]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[9]
            , (TextView) bindings[6]
            , (PDFView) bindings[5]
            , (LinearLayout) bindings[12]
            , (RelativeLayout) bindings[4]
            , (LinearLayout) bindings[11]
            , (Toolbar) bindings[1]
            , (TextView) bindings[10]
            , (TextView) bindings[13]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag attaches this binding to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Flags the binding dirty and requests a rebind, so one pass follows construction.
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
                // True while any dirty bit remains, from either the initial all-ones value or the
                // 0x1 set by invalidateAll.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and value, ignores both and reports true.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag, because no views take values from bound expressions.
            mDirtyFlags = 0;
        }
    }

}
