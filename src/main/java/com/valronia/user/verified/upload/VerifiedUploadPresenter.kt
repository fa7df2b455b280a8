/*
 * Requests OCR results for the front and back images of an identity verification upload. Both
 * sides go through the same UserApi.getOcrInfo call; the front passes "1" as the second argument
 * and the back passes "2", and both pass "1" as the third. Each call is registered with
 * cancelWhenDetached before it is enqueued. Each callback runs its super handler first, then stops
 * if the view is detached or null. Success hands the OcrInfo to the view, and the four failure
 * kinds all collapse into one side-specific failed callback.
 */
package com.valronia.user.verified.upload

import com.valronia.base.page.BasePresenter
import com.valronia.customer.api.bean.OcrInfo
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.user.UserApi

/**
 * 用户认证上传的业务接口
 */
class VerifiedUploadPresenter : BasePresenter<VerifiedUploadView>() {

    // 加载正面OCR结果
    fun loadFrontOcr() {
        // The front image URL is read from the view at call time, so the view must be attached
        // when loadFrontOcr is called.
        val call = ApiServiceFactory.create(UserApi::class.java).getOcrInfo(view.getFrontImageUrl(), "1", "1")
        // The call is registered before enqueue, so the presenter's detach handling already covers
        // it while it is in flight.
        cancelWhenDetached(call)

        call.enqueue(object : HttpCallback<OcrInfo>(true, true) {
            override fun onSuccess(data: OcrInfo?) {
                // Super runs before the detach checks, so the base callback's own handling happens
                // even when the screen is gone.
                super.onSuccess(data)
                // A response can arrive after the screen has left, so both the detached flag and a
                // null view end the callback quietly.
                if (isViewDetached) {
                    return
                }
                if (view == null) {
                    return
                }
                // The data is nullable and is passed through unchanged, so showFrontOcrResult must
                // accept null.
                view.showFrontOcrResult(data)
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (isViewDetached) {
                    return
                }
                if (view == null) {
                    return
                }
                // A thrown error, an error code, an empty body and a network error all end in
                // showFrontOcrFailed, so the view cannot tell them apart.
                view.showFrontOcrFailed()
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (isViewDetached) {
                    return
                }
                if (view == null) {
                    return
                }
                view.showFrontOcrFailed()
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (isViewDetached) {
                    return
                }
                if (view == null) {
                    return
                }
                view.showFrontOcrFailed()
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (isViewDetached) {
                    return
                }
                if (view == null) {
                    return
                }
                view.showFrontOcrFailed()
            }
        })
    }

    // 加载背面OCR结果
    fun loadBackOcr() {
        // The image URL comes from view.getBackImageUrl(), so the view must be attached when this
        // is called.
        val call = ApiServiceFactory.create(UserApi::class.java).getOcrInfo(view.getBackImageUrl(), "2", "1")
        // This follows the same order as the front request: register for cancellation first, then
        // enqueue.
        cancelWhenDetached(call)

        call.enqueue(object : HttpCallback<OcrInfo>(true, true) {
            // Only success hands data to the view. Every failure path calls showBackOcrFailed,
            // which marks the back side as handled.
            override fun onSuccess(data: OcrInfo?) {
                super.onSuccess(data)
                if (isViewDetached) {
                    return
                }
                if (view == null) {
                    return
                }
                // A null OcrInfo on success still goes to showBackOcrResult, not to the failed
                // path.
                view.showBackOcrResult(data)
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (isViewDetached) {
                    return
                }
                if (view == null) {
                    return
                }
                view.showBackOcrFailed()
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (isViewDetached) {
                    return
                }
                if (view == null) {
                    return
                }
                view.showBackOcrFailed()
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (isViewDetached) {
                    return
                }
                if (view == null) {
                    return
                }
                view.showBackOcrFailed()
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (isViewDetached) {
                    return
                }
                if (view == null) {
                    return
                }
                view.showBackOcrFailed()
            }
        })
    }

}
