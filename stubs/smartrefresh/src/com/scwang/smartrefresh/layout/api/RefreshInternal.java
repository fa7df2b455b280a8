/* Stand-in for the SmartRefreshLayout 1.1 library (not served here): own small code, only the members the app calls. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** What a header or footer shows: its view, its colours and the state of the layout. */
public interface RefreshInternal {
    View getView();

    /** colors[0] background, colors[1] foreground (text). */
    void setPrimaryColors(int... colors);

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    /** Called when a refresh or load ends; returns how long (ms) the result stays shown. */
    int onFinish(RefreshLayout layout, boolean success);
}
