// Stand-in for com.billy.android.preloader.interfaces.DataLoader (PreLoader library, not served):
// loads the data; runs on a background thread.
package com.billy.android.preloader.interfaces;

public interface DataLoader<DATA> {
    DATA loadData();
}
