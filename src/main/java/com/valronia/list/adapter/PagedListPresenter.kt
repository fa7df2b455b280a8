package com.valronia.list.adapter

import com.valronia.base.page.BasePresenter
import com.valronia.core.AppContext
import com.valronia.core.util.network.NetworkUtils

/**
 * Presenter for a paginated list screen (pull-to-refresh + infinite scroll).
 */
abstract class PagedListPresenter<T, UI : FlagListener<T>> : BasePresenter<UI>() {

    companion object {
        private const val DEFAULT_PAGE_SIZE = 10
    }

    protected val startPage = 1
    protected val pageSize = DEFAULT_PAGE_SIZE
    /**
     * This is the page that loadNextPage asks for next. It starts at startPage.
     */
    private var currentPage = startPage
    private var loading = false
    private var hasMore = false

    private var loadType = 0

    fun refresh() = loadFirstPage()

    protected abstract fun loadData(page: Int, pageSize: Int)

    fun loadFirstPage() {
        // While a load is in flight, a refresh starts no second request. The view is only
        // re-enabled after 400 ms.
        if (loading) {
            handler?.postDelayed({
                view?.setEnabled(true)
            }, 400)
            return
        }
        loading = true
        loadType = 1
        loadData(startPage, pageSize)
    }

    fun loadNextPage() {
        // Next-page requests are dropped while a load is running or no view is attached.
        if (view == null || loading) return
        loading = true
        loadType = 2
        loadData(currentPage, pageSize)
    }

    /**
     * Whether the empty/error state view is shown when the list is empty.
     */
    protected fun hasEmptyView(): Boolean = true

    /**
     * Called after each page of data has been loaded.
     *
     * @param page             the page number that was requested
     * @param success          whether the request succeeded
     * @param hasMore          whether more pages are available
     * @param isNetworkError   true if the failure was a network error (not a data error)
     */
    fun onLoadResult(page: Int, success: Boolean, hasMore: Boolean, isNetworkError: Boolean) {
        this.hasMore = hasMore
        // The loading flag is cleared before the detach check, so a result arriving after detach
        // still unblocks later loads.
        loading = false

        if (isViewDetached()) return

        // Advance the page counter only after a successful load.
        currentPage = if (success) page + 1 else page

        // A first-page result updates both the enabled state and the flags whatever loadType is.
        // Other pages update only the one matching the last request type.
        if (page == startPage) {
            view?.setEnabled(success)
            view?.onFlagsChanged(success, hasMore)
        } else if (loadType == 1) {
            view?.setEnabled(success)
        } else if (loadType == 2) {
            view?.onFlagsChanged(success, hasMore)
        }

        val adapter = view?.getAdapter()
        if (adapter != null && adapter.getItemCount() > 0) {
            view?.getEmptyView()?.hide()
        } else {
            // Without an empty view nothing more happens. Otherwise it is reset and then shows
            // exactly one state.
            val emptyView = view?.getEmptyView() ?: return
            emptyView.hide()
            if (hasEmptyView()) {
                // A reported network error wins. If there is none, current connectivity decides
                // between the empty state and the network-error state.
                if (isNetworkError) {
                    emptyView.showRequestFailed()
                } else if (NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                    emptyView.showEmpty()
                } else {
                    emptyView.showNetworkError()
                }
            }
        }
    }

    /**
     * Returns true only when [loadMore] is set and [page] does not exceed the adapter's item count.
     */
    protected fun isPageValid(loadMore: Boolean, page: Int?): Boolean {
        // A null page counts as 0 and a missing adapter as 0 items. For example, page 3 with 5
        // items gives true when loadMore is set.
        return loadMore && (page ?: 0) <= (view?.getAdapter()?.getItemCount() ?: 0)
    }
}
