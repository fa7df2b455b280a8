/*
 * Registers the choice module in the app lifecycle with priority 5; its create and terminate hooks
 * do nothing.
 */
package com.valronia.choice;

import android.content.Context;

import com.valronia.core.IAppLifecycle;

public final class ChoiceInit implements IAppLifecycle {

  @Override
  public int getPriority() {
    return 5;
  }

  @Override
  public void onCreate(Context context) {

  }

  @Override
  public void onTerminate() {

  }
}
