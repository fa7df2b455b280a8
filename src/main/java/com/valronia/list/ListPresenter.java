/*
 * Presenter for list pages that chooses what the empty view shows after a load. The choice depends
 * on the adapter's item count, whether the request failed, and whether the network is connected.
 */
package com.valronia.list;

import com.valronia.list.adapter.BaseListAdapter;
import com.valronia.base.page.BasePresenter;
import com.valronia.core.AppContext;
import com.valronia.core.emptyview.EmptyView;
import com.valronia.core.util.network.NetworkUtils;

public abstract class ListPresenter<T, UI extends PageListView<T>> extends BasePresenter<UI> {

    protected final boolean isEmptyStateEnabled() {
        return true;
    }

    public final void refreshEmptyState(boolean requestError) {
        if (isViewDetached()) {
            return;
        }
        // After the detach check, getView() is non-null here.
        BaseListAdapter adapter = (getView() == null ? null : getView().getAdapter());
        if (adapter != null && adapter.getItemCount() > 0) {
            EmptyView emptyView = getView().getEmptyView();
            if (emptyView != null) {
                emptyView.hide();
            }
            return;
        }

        EmptyView emptyView = getView().getEmptyView();
        if (emptyView == null) {
            return;
        }
        // Hidden first, so that only the state chosen below is visible.
        emptyView.hide();
        if (isEmptyStateEnabled()) {
            // A failed request takes priority; otherwise an empty list shows the empty state when
            // the network is connected and the network error when it is not.
            if (requestError) {
                emptyView.showRequestFailed();
            } else {
                if (NetworkUtils.isNetworkConnected(AppContext.INSTANCE.getContext())) {
                    emptyView.showEmpty();
                } else {
                    emptyView.showNetworkError();
                }
            }
        }
    }
}
