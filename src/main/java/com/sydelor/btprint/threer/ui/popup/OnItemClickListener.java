/*
 * Callback for a click on a view at an adapter position.
 */
package com.sydelor.btprint.threer.ui.popup;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
