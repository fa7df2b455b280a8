/*
 * Builds a placeholder view for pages with no content. The constructor inflates a shared layout,
 * appends it to the given parent and hides it. The caller then switches it between three display
 * modes: showEmpty picks an image and message from the emptyType fixed at construction, while
 * showNetworkError and showRequestFailed use fixed resources whatever the type. hide collapses the
 * whole placeholder, and each show method makes it, its image and its text visible again, so the
 * calls may come in any order.
 */
package com.valronia.core.emptyview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.valronia.core.R

/**
 * emptyType should be one of the TYPE_ constants and only affects showEmpty; the parent gains the
 * inflated view as a new child.
 */
class EmptyView(inflater: LayoutInflater, parent: ViewGroup, emptyType: Int, callback: (emptyType: Int) -> Unit = {}) {

    companion object {
        //当前UI的状态
        /**
         * 页面初始化状态
         */
        private val STATE_INITAL = -1
        /**
         * 网络连接失败状态
         */
        private val STATE_NETWORK_DISCONNECT = 1
        /**
         * 接口请求错误或者接口请求无数据
         */
        private val STATE_REQUEST_ERROR_OR_EMPTY = 2
        /**
         * 带有blank空缺的页面
         */
        private val STATE_BLANK = 3

        //empty view的类型，用于区分不同的blank类型
        /**
         * 银行卡为空
         */
        const val TYPE_BANK_CARD = 1
        /**
         * 信用卡为空
         */
        const val TYPE_CREDIT_CARD = 2
        /**
         * 交通违规
         */
        const val TYPE_VIOLATION_REGULATIONS = 3
        /**
         * 订单为空
         */
        const val TYPE_ORDER = 4
        /**
         * 搜索结果为空
         */
        const val TYPE_SEARCH_CITY = 5
        /**
         * 差旅订单申请发票
         */
        const val TYPE_INVOICE_TRAVEL = 6
        /**
         * 差旅订单发票历史
         */
        const val TYPE_INVOICE_HISTORY = 7
        /**
         * 接口请求错误或者无数据
         */
        const val TYPE_REQUEST_ERROR_OR_NODATA = 8
        /**
         * 接口请求无数据
         */
        const val TYPE_REQUEST_NODATA = 9
        /**
         * 搜索城市网点结果为空
         */
        const val TYPE_SEARCH_SOME_CITY_SHOP = 10
        /**
         * 优惠卷为空
         */
        const val TYPE_COUPON = 11
        /**
         * 增值保险空
         */
        const val TYPE_ADDITIONAL_INSURANCE = 12
        /**
         * 异地采车无网点
         */
        const val TYPE_CITY_NO_SHOP = 13
    }
    // Records the last mode chosen: STATE_BLANK, STATE_NETWORK_DISCONNECT or
    // STATE_REQUEST_ERROR_OR_EMPTY from the show methods, and back to STATE_INITAL from hide.
    private var state = STATE_INITAL

    private val emptyView: ViewGroup
    private val imageView: ImageView
    private val textView: TextView
    private val emptyType: Int


    // Returns the same inflated root on every call, already attached to the parent passed to the
    // constructor.
    fun getView(): ViewGroup {
        return emptyView
    }

    init {
        this.emptyType = emptyType
        // Passing the parent with attachToRoot false lets the layout params be built from the
        // parent, and the explicit addView below then appends the view as the last child. The
        // layout root must be a ViewGroup or the cast throws.
        emptyView = inflater.inflate(R.layout.layout_empty_view_common, parent,false) as ViewGroup
        parent.addView(emptyView)
        imageView = emptyView.findViewById(R.id.iv_empty_view_image)
        textView = emptyView.findViewById(R.id.tv_empty_view_text)
        // 默认隐藏view
        hide()
    }

    // The content is reapplied from emptyType each time, replacing any image and text left by
    // showNetworkError or showRequestFailed.
    fun showEmpty() {
        state = STATE_BLANK
        emptyView.visibility = View.VISIBLE
        imageView.visibility = View.VISIBLE

        textView.visibility = View.VISIBLE

        updateContent()
    }

    private fun updateContent() {
        // Maps emptyType to an image and a message. An unmatched value such as 0 changes neither,
        // leaving whatever the previous mode or the layout set.
        when (emptyType) {
            TYPE_BANK_CARD -> {
                imageView.setImageResource(R.drawable.empty_bank_card)
                textView.setText(R.string.empty_bank_card)
            }
            // Credit cards reuse the bank card image with their own text.
            TYPE_CREDIT_CARD -> {
                imageView.setImageResource(R.drawable.empty_bank_card)
                textView.setText(R.string.empty_credit_card)
            }
            TYPE_VIOLATION_REGULATIONS -> {
                imageView.setImageResource(R.drawable.empty_violation_regulations)
                textView.setText(R.string.empty_violation_regulations)
            }
            TYPE_ORDER -> {
                imageView.setImageResource(R.drawable.empty_order)
                textView.setText(R.string.empty_order)
            }
            TYPE_SEARCH_CITY -> {
                imageView.setImageResource(R.drawable.empty_search)
                textView.setText(R.string.empty_search)
            }

            // Types 4, 6, 7 and 13 all share the order image and differ only in their text.
            TYPE_INVOICE_TRAVEL -> {
                imageView.setImageResource(R.drawable.empty_order)
                textView.setText(R.string.empty_invoice_travels)
            }
            TYPE_INVOICE_HISTORY -> {
                imageView.setImageResource(R.drawable.empty_order)
                textView.setText(R.string.empty_invoice_history)
            }
            // Types 8 and 9 share the failed-request image, but unlike showRequestFailed each uses
            // its own message.
            TYPE_REQUEST_ERROR_OR_NODATA -> {
                imageView.setImageResource(R.drawable.empty_request_failed)
                textView.setText(R.string.empty_request)
            }

            TYPE_REQUEST_NODATA -> {
                imageView.setImageResource(R.drawable.empty_request_failed)
                textView.setText(R.string.empty_no_data_load)
            }

            TYPE_SEARCH_SOME_CITY_SHOP -> {
                imageView.setImageResource(R.drawable.empty_search)
                textView.setText(R.string.empty_no_some_city_shop)
            }

            TYPE_COUPON -> {
                imageView.setImageResource(R.drawable.empty_coupon)
                textView.setText(R.string.empty_no_coupon)
            }
            TYPE_ADDITIONAL_INSURANCE -> {
                imageView.setImageResource(R.drawable.empty_additional)
                textView.setText(R.string.empty_no_additional)
            }

            TYPE_CITY_NO_SHOP -> {
                imageView.setImageResource(R.drawable.empty_order)
                textView.setText(R.string.empty_city_no_shop)
            }

        }
    }

    // Ignores emptyType and always shows the network error image and text, which stay until
    // another show method runs.
    fun showNetworkError() {
        state = STATE_NETWORK_DISCONNECT
        emptyView.visibility = View.VISIBLE
        imageView.visibility = View.VISIBLE
        imageView.setImageResource(R.drawable.empty_network_error)

        textView.visibility = View.VISIBLE
        textView.setText(R.string.empty_network_error)
    }

    // Works like showNetworkError but uses the request-failed resources: the same image as types 8
    // and 9 with a different message.
    fun showRequestFailed() {
        state = STATE_REQUEST_ERROR_OR_EMPTY
        emptyView.visibility = View.VISIBLE
        imageView.visibility = View.VISIBLE
        imageView.setImageResource(R.drawable.empty_request_failed)

        textView.visibility = View.VISIBLE
        textView.setText(R.string.empty_request_failed)
    }

    // Only the root is hidden; the image and text keep their visibility and content until the next
    // show call overwrites them.
    fun hide() {
        state = STATE_INITAL
        emptyView.visibility = View.GONE
        emptyView.invalidate()
    }


}
