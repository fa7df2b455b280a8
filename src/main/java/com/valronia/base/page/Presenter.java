/*
 * Presenter contract driven by the page classes: attachView comes first, then lifecycle callbacks
 * that mirror the page's own, with onDestroy last.
 */
package com.valronia.base.page;

import android.os.Bundle;

import com.valronia.activity.BaseActivity;

public interface Presenter {
    <U extends MvpView> void attachView(BaseActivity activity, U view);
    void onCreate(Bundle savedInstanceState);
    void onSaveInstanceState(Bundle outState);
    void onRestoreInstanceState(Bundle savedInstanceState);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
}
