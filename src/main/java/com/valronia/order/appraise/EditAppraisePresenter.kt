/*
 * Fetches appraisal types and posts an order's appraisal on behalf of EditAppraiseActivity, and
 * checks the reason length before posting. Both requests are registered with cancelWhenDetached
 * before being enqueued. Every callback calls super first and then touches the view only while it
 * is still attached. Each outcome of each request dismisses the wait dialog the activity opened,
 * and only success forwards data, to showAppraiseTypes or showSubmitSuccess.
 */
package com.valronia.order.appraise

import com.valronia.base.page.BasePresenter
import com.valronia.core.log.Logger
import com.valronia.core.toast.Toaster
import com.valronia.core.util.network.NetworkUtils
import com.valronia.customer.api.bean.AppraiseType
import com.valronia.customer.api.bean.Evaluation
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.order.OrderApi
import com.valronia.order.R.string as ResString

class EditAppraisePresenter : BasePresenter<EditAppraiseView>() {

    fun loadAppraiseTypes() {
        val call = ApiServiceFactory.create(OrderApi::class.java).getEvaluationTypes()
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<ArrayList<AppraiseType>>(true, true) {
            override fun onSuccess(response: ArrayList<AppraiseType>?) {
                super.onSuccess(response)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    // The response may be null; showAppraiseTypes treats null the same as an empty
                    // list.
                    view?.showAppraiseTypes(response)
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }

            // Load errors only close the dialog. A code failure is also logged, but this class
            // shows no toast for it.
            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                Logger.debugWithTag("EditAppraisePresenter", "失败code---$code")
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

    fun submitAppraise(orderNo: String?, evaluationList: ArrayList<Evaluation>, reportReason: String?) {
        // The evaluations are serialized through NetworkUtils before the call, while orderNo and
        // reportReason are passed as given.
        val list = NetworkUtils.serializeList(evaluationList)
        val call = ApiServiceFactory.create(OrderApi::class.java).saveServiceEvaluation(orderNo, list, reportReason)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<Any>(true, true) {
            override fun onSuccess(response: Any?) {
                super.onSuccess(response)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    view?.showSubmitSuccess()
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }

            // Only this failure path shows a toast; the other submit failures just close the
            // dialog and leave the page as it was.
            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                Logger.debugWithTag("EditAppraisePresenter", "失败code---$code")
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    Toaster.showShortRes(ResString.order_toast_review_fail)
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
     * A missing view or reason counts as length 0 and passes. The limit is inclusive: 150
     * characters pass, while 151 show a toast and return false, so the activity sends nothing.
     */
    fun isReportReasonValid(): Boolean {
        val reportReason = view?.getReportReason()
        val reasonLength = reportReason?.length ?: 0
        return if (reasonLength <= 150) {
            true
        } else {
            Toaster.showShortRes(ResString.order_enter_less_than_x_words_evaluate)
            false
        }
    }

    companion object
}
