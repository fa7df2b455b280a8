/*
 * IAppLifecycle adapter for ChoiceInit. It creates one ChoiceInit when constructed and passes
 * onCreate, getPriority and onTerminate straight to it, so ordering and behaviour come from
 * ChoiceInit.
 */
package com.valronia.lifecycle.proxy;

import android.content.Context;

import com.valronia.choice.ChoiceInit;
import com.valronia.core.IAppLifecycle;

public class Zuche$$ChoiceInit$$Proxy implements IAppLifecycle {
    private ChoiceInit mAppLifecycle = new ChoiceInit();

    public Zuche$$ChoiceInit$$Proxy() {
    }

    @Override
    public void onCreate(Context context) {
        mAppLifecycle.onCreate(context);
    }

    @Override
    public int getPriority() {
        return mAppLifecycle.getPriority();
    }

    @Override
    public void onTerminate() {
        mAppLifecycle.onTerminate();
    }
}
