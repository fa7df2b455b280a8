/*
 * Loads the coupon list and redeems codes for the coupon screen, each request enqueued on a call
 * from ApiServiceFactory. Both methods register the call with cancelWhenDetached, and every
 * callback checks isViewDetached before touching the view. A successful redeem calls loadCoupons
 * again so the new coupon appears in the list.
 */
package com.valronia.finance.coupon.my

import com.valronia.core.toast.Toaster
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.bean.Coupon
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.finance.FinanceApi
import com.valronia.list.ListPresenter
import java.util.ArrayList

/**
 * {@link CouponPresenter} 我的优惠券
 *
 */
public class CouponPresenter : ListPresenter<Coupon, CouponListView>() {

    fun loadCoupons() {
        val call = ApiServiceFactory.create(FinanceApi::class.java).getCoupons()
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<ArrayList<Coupon>>(true, true) {
            override fun onSuccess(result: ArrayList<Coupon>?) {

                if (!isViewDetached()) {
                    view?.dismissLoading()
                    // result can be null and is passed to setItems as it is. The adapter is
                    // reached only if the activity has created it.
                    view.adapter?.setItems(result)
                    refreshEmptyState(false)
                }
            }

            override fun onFailure(t: Throwable) {
                if (!isViewDetached()) {
                    view?.dismissLoading()
                    // Only a thrown failure passes true to refreshEmptyState; code failure, empty
                    // body and network error all pass false.
                    refreshEmptyState(true)
                }
            }

            override fun onCodeFailure(code: Int) {
                if (!isViewDetached()) {
                    view?.dismissLoading()
                    refreshEmptyState(false)
                }
            }

            override fun onBodyEmpty() {
                if (!isViewDetached()) {
                    view?.dismissLoading()
                    refreshEmptyState(false)
                }
            }

            override fun onNetworkError() {
                if (!isViewDetached()) {
                    view?.dismissLoading()
                    refreshEmptyState(false)
                }
            }
        })
    }
     // 优惠券兑换码兑换优惠券
    fun redeemCode() {
        // The code is whatever the dialog last stored, and it is null if no exchange tap has
        // happened yet.
        val code = view.getRedemptionCode()
        val call = ApiServiceFactory.create(FinanceApi::class.java).exchangeCoupon(code)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<Any>(true, true) {
            override fun onSuccess(result: Any?) {
                // super runs first in each callback, so the base HttpCallback handling happens
                // before the view is updated.
                super.onSuccess(result)
                if (!isViewDetached()) {
                    view?.onRedeemSuccess(result)
                    loadCoupons()
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached()) {
                    view?.onRedeemFailed()
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached()) {
                    view?.onRedeemFailed()
                    // Shows the server's message from the last response. When the response or its
                    // body is missing, the argument is null.
                    Toaster.showShort(lastResponse?.body()?.msg)
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached()) {
                    view?.onRedeemFailed()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached()) {
                    view?.onRedeemFailed()
                }
            }
        })
    }


}
