/*
 * Activity base that builds its presenter by reflection from its own generic type argument,
 * attaches itself as both activity and view, and forwards each lifecycle callback to the
 * presenter. onCreate is final and runs onBeforeCreate, the base setup, attachView, initView and
 * presenter.onCreate in that order. The presenter is therefore attached before the views are built
 * and is created after them.
 */
package com.valronia.base.page;

import android.os.Bundle;

import com.valronia.activity.BaseActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class MvpActivity<P extends Presenter> extends BaseActivity {

    /**
     * Runs during construction, before the subclass's own field initializers and before onCreate.
     */
    protected P presenter = createPresenter();

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Hook that runs before super.onCreate, so it runs before BaseActivity creates the handler
        // and records its first state.
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        presenter.attachView(this, this);

        initView(savedInstanceState);

        presenter.onCreate(savedInstanceState);
    }

    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    protected P createPresenter() {
        // Reads the direct superclass's type argument, so it needs a class declared directly as
        // MvpActivity<SomePresenter>; a non-parameterized superclass makes this cast throw.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        if (type == null) {
            return null;
        }
        Type[] types = type.getActualTypeArguments();
        if (types.length == 0) {
            return null;
        }
        // The argument must be a concrete class with an accessible no-argument constructor;
        // otherwise the exception is printed and the presenter is null.
        Class<?> cls = (Class<?>) types[0];
        try {
            return (P) cls.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        // Teardown callbacks reach the presenter before the base class, and setup callbacks reach
        // it after.
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Presenter teardown runs before BaseActivity.onDestroy dismisses the dialogs and clears
        // its handler.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        presenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        presenter.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }
}
