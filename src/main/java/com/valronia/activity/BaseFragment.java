/*
 * Base fragment that mirrors BaseActivity for fragments. Each lifecycle callback records a numeric
 * state in a ReturnStatus tracker, resume and pause report getPageName() to AnalyticsTracker, and
 * the two MvpView dialogs are built from the host activity and cached. Showing and dismissing act
 * only on the main thread and only while the tracker reports isPending(); showing also needs an
 * attached activity. onDestroyView dismisses both dialogs and drops pending handler work, and
 * after that, visibility-hint changes are no longer forwarded to onUserVisibleChanged.
 */
package com.valronia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valronia.base.page.MvpView;
import com.valronia.state.ReturnStatus;
import com.valronia.core.statistics.AnalyticsTracker;
import com.valronia.core.dialog.LoadingCarDialog;
import com.valronia.core.dialog.LoadingDialog;

public abstract class BaseFragment extends Fragment implements MvpView {

    private ReturnStatus lifecycle = new ReturnStatus();
    /**
     * Created along with the fragment, on the thread that constructs it; set to null in
     * onDestroyView.
     */
    private Handler handler = new Handler();
    private Dialog waitDialog;
    private Dialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // MvpFragment overrides this method as final and never calls super, so in MvpFragment
        // pages this state is never recorded.
        lifecycle.setState(5);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both attach overloads record the same state, so the result is the same whichever one the
        // platform calls.
        lifecycle.setState(8);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycle.setState(8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.setState(2);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycle.setState(3);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycle.setState(10);
        // Page analytics start here and end in onPause, both keyed by getPageName().
        AnalyticsTracker.INSTANCE.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        // Here the page end is reported before the state update and super, which is the reverse of
        // onResume's order.
        AnalyticsTracker.INSTANCE.onPageEnd(getPageName());
        lifecycle.setState(11);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycle.setState(4);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Dialogs are dismissed before setState(6) so that the isPending() check in the dismiss
        // methods sees the earlier state.
        dismissWaitDialog();
        dismissLoadingDialog();
        lifecycle.setState(6);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycle.setState(7);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycle.setState(9);
        // Here the dismiss runs after setState(9), so it acts only if the tracker still reports
        // isPending() in that state.
        dismissWaitDialog();
        super.onDetach();
    }

    @Override
    public boolean isAlive() {
        return lifecycle.isAlive();
    }

    /**
     * 当Fragment切换到显示状态的时候，此回调会在该生命周期调用
     *
     * @param isVisibleToUser true 当前界面变为用户可见
     */
    @Override
    public final void setUserVisibleHint(final boolean isVisibleToUser) {
        // The callback is posted rather than called directly, so it runs after
        // super.setUserVisibleHint has taken effect, and only if the host activity still exists
        // and is not finishing. Once onDestroyView has nulled the handler, changes are no longer
        // forwarded.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        onUserVisibleChanged(isVisibleToUser);
                    }
                }
            });
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 用户界面可见性改变回调
     *
     * @param isVisibleToUser true 当前界面变为用户可见
     */
    protected void onUserVisibleChanged(boolean isVisibleToUser) {

    }

    @Override
    public void showWaitDialog(boolean cancelable) {
        showWaitDialog(cancelable, null);
    }

    public void showWaitDialog(boolean cancelable, DialogInterface.OnDismissListener dismissListener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        Dialog dialog = waitDialog;
        Activity activity = getActivity();
        // Showing needs both a pending state and an attached activity, because the dialog is built
        // from the activity, not from the fragment.
        if (!lifecycle.isPending() || activity == null) {
            return;
        }
        // 等待dialog没有创建的时候
        if (dialog == null) {
            dialog = new LoadingDialog(activity);
            dialog.setOnDismissListener(dismissListener);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(cancelable);
            waitDialog = dialog;
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissWaitDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        // As in BaseActivity, only a visible dialog is dismissed and cleared; a hidden cached
        // dialog is kept for reuse.
        if (waitDialog != null && lifecycle.isPending() && waitDialog.isShowing()) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    @Override
    public void showLoadingDialog(boolean cancelable) {
        showLoadingDialog(cancelable, null);
    }

    public void showLoadingDialog(boolean cancelable, DialogInterface.OnDismissListener dismissListener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        Dialog dialog = loadingDialog;
        Activity activity = getActivity();
        if (!lifecycle.isPending() || activity == null) {
            return;
        }
        // 加载dialog没有创建的时候
        if (dialog == null) {
            dialog = new LoadingCarDialog(activity);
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
        if (loadingDialog != null && lifecycle.isPending() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void finishPage() {
        // Finishes the whole host activity, not just this fragment; does nothing when the fragment
        // is detached.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 在 {@link #onResume} 和 {@link #onPause} 中用于页面统计的名称，子类可覆写
     *
     * @return 该界面在统计平台显示的名称
     */
    protected String getPageName() {
        // Subclasses that do not override this all report under the same page name.
        return "";
    }
}
