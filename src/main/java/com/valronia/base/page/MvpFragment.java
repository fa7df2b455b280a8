/*
 * Fragment base that builds its presenter by reflection from its generic type argument, attaches
 * it, and forwards lifecycle callbacks to it. The root view is created once and cached. Later
 * onCreateView calls return that same view, which onDestroyView has detached from its old parent.
 * An optional savedData bundle is carried across state saves under the key keyData.
 */
package com.valronia.base.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valronia.activity.BaseActivity;
import com.valronia.activity.BaseFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class MvpFragment<P extends Presenter> extends BaseFragment {

    /**
     * Runs during construction, before subclass field initializers.
     */
    protected P presenter = createPresenter();
    protected View rootView;
    protected Bundle savedData;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // savedData is restored only when a saved bundle holds it; otherwise any value already in
        // the field is kept.
        if (savedInstanceState != null) {
            Bundle bundle = savedInstanceState.getBundle("keyData");
            if (bundle != null) {
                savedData = bundle;
            }
        }

        onBeforeCreateView(savedInstanceState);
        // attachView, createView and presenter.onCreate run only for the first view; a recreated
        // view gets the cached root back without them, while the before and after hooks run every
        // time.
        if (rootView == null) {
            // The host must extend BaseActivity for this cast to succeed.
            presenter.attachView((BaseActivity)getActivity(), this);

            rootView = createView(inflater, container, savedInstanceState);
            presenter.onCreate(savedInstanceState);
        }
        onAfterCreateView(savedInstanceState);
        return rootView;
    }

    protected void onAfterCreateView(Bundle savedInstanceState) {

    }

    protected void onBeforeCreateView(Bundle savedInstanceState) {
    }

    /**
     * Same rules as MvpActivity.createPresenter: the direct superclass must be parameterized with
     * a concrete class that has an accessible no-argument constructor, or null is returned after
     * printing the exception.
     */
    protected P createPresenter() {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        if (type == null) {
            return null;
        }
        Type[] types = type.getActualTypeArguments();
        if (types.length == 0) {
            return null;
        }
        Class<?> cls = (Class<?>) types[0];
        try {
            return (P) cls.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onStop() {
        // Here the presenter stops after super, whereas MvpActivity stops it before.
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Detaching the cached root lets the next onCreateView add it to a new container; a view
        // that still has a parent cannot be added elsewhere.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Not in onDestroyView: the cached rootView comes back without a new attachView, so the
        // presenter stays attached until the fragment itself goes.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (savedData != null) {
            // Written under the same key that onCreateView reads back.
            outState.putBundle("keyData", savedData);
        }
        presenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
