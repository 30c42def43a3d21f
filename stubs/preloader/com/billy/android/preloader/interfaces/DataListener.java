// Stand-in for com.billy.android.preloader.interfaces.DataListener (PreLoader library, not served):
// receives the loaded data on the main thread.
package com.billy.android.preloader.interfaces;

public interface DataListener<DATA> {
    void onDataArrived(DATA data);
}
