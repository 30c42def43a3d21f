/*
 * Callback for a long press at an adapter position.
 */
package com.sydelor.btprint.threer.ui.popup;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
