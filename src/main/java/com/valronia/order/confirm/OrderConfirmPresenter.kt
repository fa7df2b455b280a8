/*
 * Runs the three network calls of the order confirm page: a count of usable coupons, a price
 * calculation before ordering, and the order creation itself. Each method builds the API proxy,
 * registers the call for cancellation and enqueues it, so results arrive asynchronously through
 * HttpCallback overrides. Each override calls its base handler first. Every outcome dismisses the
 * wait dialog, so the view is expected to have shown one before calling. The methods differ in how
 * failures reach the view: the price calculation shows the empty state on every failure, order
 * creation passes the code on a code failure, and the coupon count only dismisses the dialog.
 */
package com.valronia.order.confirm

import com.valronia.base.page.BasePresenter
import com.valronia.core.log.Logger
import com.valronia.customer.api.bean.ConfirmOrder
import com.valronia.customer.api.bean.CouponCount
import com.valronia.customer.api.bean.CreateOrder
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.response.BaseResponse
import com.valronia.order.OrderApi
import retrofit2.Call

/**
 * Presenter for the order confirm page. Every request is registered with cancelWhenDetached, and every
 * callback touches the view only while it is still attached.
 */
class OrderConfirmPresenter : BasePresenter<ConfirmOrderView>() {
    /**
     * 获取优惠券数量
     *
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @param longitude   经度（起始门店）
     * @param latitude    纬度（起始门店）
     * @param modelId     车型id
     * @param rentPrice   租赁价格
     * @param couponUseds 已选用的优惠券
     */
    fun requestCouponCount(startTime: String?, endTime: String?, longitude: String?, latitude: String?,
                           modelId: String?, rentPrice: String?, couponUseds: String?) {
        // A new OrderApi proxy is created for each request, and all seven parameters pass through
        // unchanged, nulls included.
        val call: Call<BaseResponse<CouponCount>> = ApiServiceFactory.create<OrderApi>(OrderApi::class.java)
                .getAvailableCouponQuantity(startTime, endTime, longitude, latitude, modelId, rentPrice, couponUseds)
        // Registered before enqueue so that a detach while the request is in flight cancels it
        // instead of letting it deliver later.
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<CouponCount>(true, true) {
                    override fun onSuccess(data: CouponCount?) {
                        // Base handling runs before the view update here and in every other
                        // override of this presenter.
                        super.onSuccess(data)
                        // A response can arrive after the view has detached, so each callback
                        // checks isViewDetached, and view is still accessed with ?.
                        if (!isViewDetached) {
                            view?.dismissWaitDialog()
                            // data may be null; the view receives it as is.
                            view?.showCouponCount(data)
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        super.onFailure(throwable)
                        if (!isViewDetached) {
                            view?.dismissWaitDialog()
                        }
                    }

                    override fun onCodeFailure(code: Int) {
                        super.onCodeFailure(code)
                        // Only the code is logged. The view just loses its wait dialog, the same
                        // as for the other three failure kinds of this request.
                        Logger.debugWithTag(TAG_ORDER_CONFIRM, "失败code---" + code)
                        if (!isViewDetached) {
                            view?.dismissWaitDialog()
                        }
                    }

                    override fun onBodyEmpty() {
                        super.onBodyEmpty()
                        if (!isViewDetached) {
                            view?.dismissWaitDialog()
                        }
                    }

                    override fun onNetworkError() {
                        super.onNetworkError()
                        if (!isViewDetached) {
                            view?.dismissWaitDialog()
                        }
                    }
                })
    }


    /**
     * 下单前，计算订单价格
     *
     * @param storeId      门店id（起始门店）
     * @param startTime    开始时间
     * @param endTime      结束时间
     * @param memberId     会员id
     * @param modelId      车型
     * @param orderPrice   订单价格	总租金
     * @param availableIds 批次id
     */
    fun requestConfirmOrder(storeId: String?, startTime: String?, endTime: String?, memberId: String?,
                            modelId: String?, orderPrice: String?, availableIds: String?) {
        // Takes the same seven strings as createOrder, so callers can pass identical values to the
        // price check and the order creation.
        val call: Call<BaseResponse<ConfirmOrder>> = ApiServiceFactory.create<OrderApi>(OrderApi::class.java)
                .preShortOrder(storeId, startTime, endTime, memberId, modelId, orderPrice, availableIds)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<ConfirmOrder>(true, true) {
                    override fun onSuccess(data: ConfirmOrder?) {
                        super.onSuccess(data)
                        if (!isViewDetached) {
                            view?.dismissWaitDialog()
                            // Passes the computed price result, possibly null, for the view to
                            // render.
                            view?.showConfirmOrder(data)
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        super.onFailure(throwable)
                        if (!isViewDetached) {
                            view?.dismissWaitDialog()
                            // Without a price result the view switches to its empty state;
                            // onCodeFailure, onBodyEmpty and onNetworkError below do the same.
                            view?.showEmptyState()
                        }
                    }

                    override fun onCodeFailure(code: Int) {
                        super.onCodeFailure(code)
                        Logger.debugWithTag(TAG_ORDER_CONFIRM, "失败code---" + code)
                        if (!isViewDetached) {
                            view?.dismissWaitDialog()
                            view?.showEmptyState()
                        }
                    }

                    override fun onBodyEmpty() {
                        super.onBodyEmpty()
                        if (!isViewDetached) {
                            view?.dismissWaitDialog()
                            view?.showEmptyState()
                        }
                    }

                    override fun onNetworkError() {
                        super.onNetworkError()
                        if (!isViewDetached) {
                            view?.dismissWaitDialog()
                            view?.showEmptyState()
                        }
                    }
                })

    }

    /**
     * 下单
     *
     * @param storeId      门店id（起始门店）
     * @param startTime    开始时间
     * @param endTime      结束时间
     * @param memberId     会员id
     * @param modelId      车型
     * @param orderPrice   订单价格	总租金
     * @param availableIds 批次id
     */
    fun createOrder(storeId: String?, startTime: String?, endTime: String?, memberId: String?,
                    modelId: String?, orderPrice: String?, availableIds: String?) {
        val call: Call<BaseResponse<CreateOrder>> = ApiServiceFactory.create<OrderApi>(OrderApi::class.java)
                .makeShortOrder(storeId, startTime, endTime, memberId, modelId, orderPrice, availableIds)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<CreateOrder>(true, true) {
                    override fun onSuccess(data: CreateOrder?) {
                        super.onSuccess(data)
                        if (!isViewDetached) {
                            view?.dismissWaitDialog()
                            // The created order, possibly null, is handed to the view, which
                            // decides what follows creation.
                            view?.onOrderCreated(data)
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        super.onFailure(throwable)
                        if (!isViewDetached) {
                            view?.dismissWaitDialog()
                        }
                    }

                    override fun onCodeFailure(code: Int) {
                        super.onCodeFailure(code)
                        Logger.debugWithTag(TAG_ORDER_CONFIRM, "失败code---" + code)
                        if (!isViewDetached) {
                            view?.dismissWaitDialog()
                            // This is the one failure path in the presenter that forwards the
                            // server code to the view; the other failures of createOrder only
                            // dismiss the dialog.
                            view?.showError(code)
                        }
                    }

                    override fun onBodyEmpty() {
                        super.onBodyEmpty()
                        if (!isViewDetached) {
                            view?.dismissWaitDialog()
                        }
                    }

                    override fun onNetworkError() {
                        super.onNetworkError()
                        if (!isViewDetached) {
                            view?.dismissWaitDialog()
                        }
                    }
                })
    }

    companion object {
        /**
         * Tag for the debug log lines written on code failures.
         */
        private const val TAG_ORDER_CONFIRM = "OrderConfirmPresenter"
    }
}
