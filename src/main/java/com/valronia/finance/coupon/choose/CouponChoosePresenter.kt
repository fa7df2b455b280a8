/*
 * Loads the coupons that can be used on the current order, and turns a typed redemption code into
 * a coupon. loadCoupons reads the order details from the view, sends them to getAvailableCoupons,
 * and puts the result into the view's adapter. redeemCode sends the code to exchangeCoupon and, on
 * success, calls loadCoupons again so the list is refreshed. Both methods tie their call to the
 * view through cancelWhenDetached. Every callback also checks isViewDetached before it touches the
 * view.
 */
package com.valronia.finance.coupon.choose

import com.google.gson.Gson
import com.valronia.customer.api.bean.Coupon
import com.valronia.customer.api.response.BaseResponse
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.core.toast.Toaster
import com.valronia.finance.FinanceApi
import com.valronia.list.ListPresenter

import retrofit2.Call

/**
 * 优惠券选择的
 * Presenter
 */
class CouponChoosePresenter : ListPresenter<Coupon, CouponChooseView>() {
    fun loadCoupons() {
        val total = getView().totalAmount
        val items = getView().priceItems
        val tenancy = getView().tenancy
        val productType = getView().productType
        val storeId = getView().storeId
        val modelId = getView().modelId
        val paymentType = getView().paymentType
        //将 JSON 数组的方括号替换为圆括号
        val json: String = Gson().toJson(items)
        // Every bracket in the JSON text is swapped, including any nested inside an element, so a
        // list serialized as [1,2] is sent as (1,2).
        val formatted = json.replace('[', '(').replace("]", ")")
        val call: Call<BaseResponse<ArrayList<Coupon>>> = ApiServiceFactory.create(FinanceApi::class.java).getAvailableCoupons(total, formatted, tenancy, productType, storeId, modelId, paymentType)
        // The call is registered before enqueue, so detaching the view can cancel it while it is
        // still in flight.
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<ArrayList<Coupon>>(true, true) {
            override fun onSuccess(list: ArrayList<Coupon>?) {
                if (!isViewDetached) {
                    // The adapter is nullable, and the list may be null here; both go to the
                    // adapter unchanged.
                    getView().adapter?.setItems(list)
                    // onFailure passes true to refreshEmptyState, while the success path and the
                    // code, empty-body and network paths all pass false.
                    refreshEmptyState(false)
                    // showCoupons runs only when the body held a list.
                    list?.let { getView()?.showCoupons(it) }
                }
            }

            override fun onFailure(t: Throwable) {
                if (!isViewDetached) {
                    getView()?.onLoadCouponsFailed()
                    refreshEmptyState(true)
                }
            }

            override fun onCodeFailure(code: Int) {
                if (!isViewDetached) {
                    getView()?.onLoadCouponsFailed()
                    refreshEmptyState(false)

                }
            }

            override fun onBodyEmpty() {
                if (!isViewDetached) {
                    getView()?.onLoadCouponsFailed()
                    refreshEmptyState(false)
                }
            }

            override fun onNetworkError() {
                if (!isViewDetached) {
                    getView()?.onLoadCouponsFailed()
                    refreshEmptyState(false)
                }
            }
        })
    }

    /**
     * 兑换优惠券
     */
    fun redeemCode() {
        val code = getView().redemptionCode
        val call: Call<BaseResponse<Any>> = ApiServiceFactory.create(FinanceApi::class.java).exchangeCoupon(code)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<Any>(true, true) {
            override fun onSuccess(o: Any?) {
                // Unlike the callbacks in loadCoupons, each callback here calls super first,
                // before touching the view.
                super.onSuccess(o)
                if (!isViewDetached) {
                    // The success object is handed to onRedeemSuccess as is, and the list is then
                    // reloaded so it reflects the exchange.
                    getView()?.onRedeemSuccess(o)
                    //重新刷新当前列表
                    loadCoupons()
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    // Each failure path in redeemCode hides the loading state. The success path
                    // hands over to onRedeemSuccess and loadCoupons instead.
                    getView()?.dismissLoading()
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached) {
                    getView()?.dismissLoading()
                    // The message comes from the last response body and is passed on even when it
                    // is null.
                    Toaster.showShort(lastResponse?.body()?.msg)

                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    getView()?.dismissLoading()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    getView()?.dismissLoading()
                }
            }
        })
    }
}
