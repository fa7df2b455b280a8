/*
 * Page list view that is also told of resumed and paused flags and can be enabled or disabled.
 */
package com.valronia.list.adapter;

import com.valronia.list.PageListView;

public interface FlagListener<T> extends PageListView<T> {
  final class Empty {
    static final Empty INSTANCE = new Empty();

    /**
     * The private constructor makes INSTANCE the only Empty, so EMPTY can be compared by identity.
     */
    private Empty() {}
  }

  Empty EMPTY = Empty.INSTANCE;

  void onFlagsChanged(boolean resumed, boolean paused);

  void setEnabled(boolean enabled);
}
