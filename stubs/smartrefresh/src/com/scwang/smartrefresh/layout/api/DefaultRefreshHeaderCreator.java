/* Stand-in for the SmartRefreshLayout 1.1 library (not served here): own small code, only the members the app calls. */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/** Makes the header of every layout that has none of its own. */
public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
