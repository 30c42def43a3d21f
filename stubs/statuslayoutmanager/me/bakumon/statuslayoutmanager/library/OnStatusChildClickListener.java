// Stand-in for me.bakumon.statuslayoutmanager.library.OnStatusChildClickListener (StatusLayoutManager
// library, not served): clicks on the click views of the empty, error and custom pages.
package me.bakumon.statuslayoutmanager.library;

import android.view.View;

public interface OnStatusChildClickListener {
    void onEmptyChildClick(View view);

    void onErrorChildClick(View view);

    void onCustomerChildClick(View view);
}
