// Stand-in for me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener
// (StatusLayoutManager library, not served): a listener that ignores every click until overridden.
package me.bakumon.statuslayoutmanager.library;

import android.view.View;

public class DefaultOnStatusChildClickListener implements OnStatusChildClickListener {
    @Override
    public void onEmptyChildClick(View view) {
    }

    @Override
    public void onErrorChildClick(View view) {
    }

    @Override
    public void onCustomerChildClick(View view) {
    }
}
