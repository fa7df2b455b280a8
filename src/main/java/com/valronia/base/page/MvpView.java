/*
 * Page contract that presenters call: finishing the page, the show and dismiss pairs for the two
 * dialogs, and the liveness check inherited from StatusCheck.
 */
package com.valronia.base.page;

import com.valronia.state.StatusCheck;

public interface MvpView extends StatusCheck {
    void finishPage();

    // waitDialog
    void showWaitDialog(boolean cancelable);
    void dismissWaitDialog();

     // loadingDialog
    void showLoadingDialog(boolean cancelable);
    void dismissLoadingDialog();
}
