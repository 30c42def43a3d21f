// Stand-in for com.scwang.smartrefresh.layout.constant.RefreshState (SmartRefreshLayout v1, not
// served): the states a refresh header or footer shows.
package com.scwang.smartrefresh.layout.constant;

/**
 * Has fewer states than the library's enum, which also has canceled, released, finish and
 * two-level states.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
