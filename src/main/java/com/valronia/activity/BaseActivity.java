/*
 * Base activity that records each lifecycle callback as a numeric state in an OrderStatus tracker,
 * reports resume and pause to AnalyticsTracker, and implements the MvpView dialog and page-state
 * methods. The wait and loading dialogs are created on first show, cached in fields, and cleared
 * when a visible one is dismissed. Showing and dismissing act only on the main thread, and only
 * while the tracker reports isOpen(). onDestroy dismisses both dialogs before it records its own
 * state, then drops all pending handler work. isClickAllowed gives subclasses a simple click
 * debounce.
 */
package com.valronia.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.valronia.base.page.MvpView;
import com.valronia.state.OrderStatus;
import com.valronia.core.statistics.AnalyticsTracker;
import com.valronia.core.dialog.LoadingCarDialog;
import com.valronia.core.dialog.LoadingDialog;
import com.valronia.core.util.KeyboardUtils;

public abstract class BaseActivity extends StatusBarActivity implements MvpView {

    /**
     * Minimum gap in milliseconds between two clicks that isClickAllowed lets through.
     */
    private static final long CLICK_INTERVAL_MILLIS = 500;

    /**
     * Cached after the first show and reused by later shows, so the cancelable flag and dismiss
     * listener from that first show stay in force until a dismiss clears the field.
     */
    private Dialog waitDialog;
    private Dialog loadingDialog;
    /**
     * Uptime of the last click that was allowed; 0 means no click has been allowed yet.
     */
    private long lastClickMillis;
    /**
     * Created in onCreate and set to null in onDestroy, so subclasses must null-check it outside
     * that span.
     */
    protected Handler handler = null;
    protected OrderStatus lifecycle = new OrderStatus();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.setState(2);
        // Handler() binds to the calling thread's Looper, which in onCreate is the main thread.
        handler = new Handler();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        lifecycle.setState(4);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.setState(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.setState(5);
        AnalyticsTracker.INSTANCE.onResume(this);
    }

    @Override
    protected void onPause() {
        // Pause and stop record their state before calling super, whereas create, start and resume
        // call super first.
        lifecycle.setState(6);
        super.onPause();
        AnalyticsTracker.INSTANCE.onPause(this);
    }

    @Override
    protected void onStop() {
        lifecycle.setState(7);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before setState(8) lets the isOpen() check in both dismiss methods see the
        // state from before destruction.
        dismissWaitDialog();
        dismissLoadingDialog();
        lifecycle.setState(8);
        if (handler != null) {
            // Passing null removes every pending callback and message, so no posted work runs
            // after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN is checked, so the keyboard helper runs once per gesture and not
            // for every move event.
            KeyboardUtils.hideSoftInputIfTouchOutside(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void showWaitDialog(boolean cancelable) {
        showWaitDialog(cancelable, null);
    }

    public void showWaitDialog(boolean cancelable, DialogInterface.OnDismissListener dismissListener) {
        // Off the main thread the call is silently ignored, not posted to the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        Dialog dialog = waitDialog;
        if (!lifecycle.isOpen()) {
            return;
        }

        // 等待dialog没有创建的时候
        if (dialog == null) {
            dialog = new LoadingDialog(this);
            dialog.setOnDismissListener(dismissListener);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(cancelable);
            waitDialog = dialog;
        }

        // Repeated calls while the dialog is already visible do nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissWaitDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        // The field is cleared only when a visible dialog is dismissed; a cached dialog that is
        // not showing stays and is reused by the next show.
        if (waitDialog != null && lifecycle.isOpen() && waitDialog.isShowing()) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    @Override
    public void showLoadingDialog(boolean cancelable) {
        showLoadingDialog(cancelable, null);
    }

    /**
     * Same flow as showWaitDialog, but uses LoadingCarDialog and its own cached field, so both
     * dialogs can be visible at once.
     */
    public void showLoadingDialog(boolean cancelable, DialogInterface.OnDismissListener dismissListener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        Dialog dialog = loadingDialog;
        if (!lifecycle.isOpen()) {
            return;
        }

        // 加载dialog没有创建的时候
        if (dialog == null) {
            dialog = new LoadingCarDialog(this);
            dialog.setOnDismissListener(dismissListener);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(cancelable);
            loadingDialog = dialog;
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        if (loadingDialog != null && lifecycle.isOpen() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public boolean isWaitDialogShowing() {
        // True only while the cached wait dialog exists and is visible; unlike the dismiss method,
        // it checks neither the thread nor the page state.
        return waitDialog != null && waitDialog.isShowing();
    }

    /**
     * Guards against double taps: false when the last allowed click was under 500 ms ago.
     */
    public boolean isClickAllowed() {
        long now = SystemClock.uptimeMillis();
        // Example: a click at uptime 1000 is allowed and stored; one at 1300 is refused (300 <
        // 500) without updating the stored time; one at 1500 is allowed. A refused click never
        // extends the window.
        if (lastClickMillis != 0 && now - lastClickMillis < CLICK_INTERVAL_MILLIS) {
            return false;
        }
        lastClickMillis = now;
        return true;
    }

    public boolean isPageValid() {
        return lifecycle.isValid();
    }

    public boolean isPageOpen() {
        return lifecycle.isOpen();
    }

    /**
     * This satisfies the StatusCheck contract that BasePresenter.isViewDetached relies on.
     */
    @Override
    public boolean isAlive() {
        return lifecycle.isAlive();
    }
}
