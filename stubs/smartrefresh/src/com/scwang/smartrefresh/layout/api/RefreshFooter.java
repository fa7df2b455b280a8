/* Stand-in for the SmartRefreshLayout 1.1 library (not served here): own small code, only the members the app calls. */
package com.scwang.smartrefresh.layout.api;

/** The view shown below the content while pulling up to load more. */
public interface RefreshFooter extends RefreshInternal {
    /** Shows (or stops showing) that all data has been loaded. */
    boolean setNoMoreData(boolean noMoreData);
}
