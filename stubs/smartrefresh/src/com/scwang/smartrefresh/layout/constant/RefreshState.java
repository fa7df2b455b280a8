/* Stand-in for the SmartRefreshLayout 1.1 library (not served here): own small code, only the members the app calls. */
package com.scwang.smartrefresh.layout.constant;

/** States of a refresh layout while pulling, refreshing and loading more. */
public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, PullUpToLoad, ReleaseToLoad, Loading
}
