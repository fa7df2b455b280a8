/*
 * Outcome callbacks for the splash screen's user-info request.
 */
package com.valronia.main.splash;

import com.valronia.base.page.MvpView;

public interface SplashView extends MvpView {
    void onLoginSuccess();

    void onLoginFailed();
}
