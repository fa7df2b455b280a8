/*
 * View contract for list pages: it gives ListPresenter the adapter whose item count it checks and
 * the empty view it updates.
 */
package com.valronia.list;

import com.valronia.list.adapter.BaseListAdapter;
import com.valronia.base.page.MvpView;
import com.valronia.core.emptyview.EmptyView;

public interface PageListView<T> extends MvpView {
    BaseListAdapter<T> getAdapter();
    EmptyView getEmptyView();
}
