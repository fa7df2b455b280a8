/*
 * Presenter base holding the activity and typed view passed to attachView, a main-thread handler,
 * and a list of weakly held Retrofit calls. Subclasses hand each call to cancelWhenDetached.
 * onDestroy cancels every call still reachable, drops pending handler work and clears the view and
 * activity; after that, isViewDetached reports true.
 */
package com.valronia.base.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.valronia.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import retrofit2.Call;

public abstract class BasePresenter<U extends MvpView> implements Presenter {

    /**
     * Bound to the main looper whatever thread constructs the presenter; null after onDestroy.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private BaseActivity activity;
    private U view;
    /**
     * Held weakly, so a finished call can be collected; a collected entry is skipped when
     * cancelling.
     */
    private ArrayList<WeakReference<Call>> callbacks = new ArrayList<>();

    protected void cancelWhenDetached(Call call) {
        // A call passed after detach is cancelled at once instead of being tracked.
        if (isViewDetached()) {
            if (call != null) {
                call.cancel();
            }
        } else {
            if (callbacks != null) {
                callbacks.add(new WeakReference<>(call));
            }
        }
    }

    private void cancelPendingCalls() {
        ArrayList<WeakReference<Call>> cbs = callbacks;
        if (cbs != null) {
            for (WeakReference<Call> ref : cbs) {
                if (ref != null) {
                    Call call = ref.get();
                    if (call != null) {
                        call.cancel();
                    }
                }
            }
            // The list is emptied after cancelling, so a second pass finds nothing to cancel.
            cbs.clear();
        }
    }

    @Override
    public <T extends MvpView> void attachView(BaseActivity activity, T view) {
        this.activity = activity;
        // The cast is unchecked, so a view of the wrong type fails only where a subclass first
        // uses it through getView().
        this.view = (U) view;
    }

    protected final U getView() {
        return view;
    }

    protected final BaseActivity getActivity() {
        return activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        cancelPendingCalls();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        view = null;
        activity = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    protected boolean isViewDetached() {
        if (getView() == null || getActivity() == null) {
            return true;
        }
        // With both references set, detachment follows the view's own isAlive(), so a page that is
        // no longer alive counts as detached even before onDestroy clears the references.
        return !getView().isAlive();
    }
}
