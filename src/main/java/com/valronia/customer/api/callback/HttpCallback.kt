/*
 * Adapts Retrofit's Callback to the app's BaseResponse envelope and routes each result to one
 * overridable hook. onResponse inspects the body's success and token flags, while onFailure(call,
 * t) splits transport errors by whether the device currently has a connection. The constructor
 * flags decide whether an invalid token triggers logout and whether disconnected failures show a
 * toast. The last response and its message stay available to subclasses.
 */
package com.valronia.customer.api.callback

import com.valronia.core.AppContext
import com.valronia.core.bean.event.EventLoginStateChange
import com.valronia.core.log.Logger
import com.valronia.core.util.network.NetworkUtils
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.ResourceIds.StringResourceIds
import com.valronia.customer.api.UserManager
import com.valronia.customer.api.response.BaseResponse
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * 封装 http response 回调
 */
abstract class HttpCallback<T>(
    private val handleTokenInvalid: Boolean, // 是否处理 token失效
    private val showErrorToast: Boolean // 是否显示错误 Toast
) : Callback<BaseResponse<T>> {

    private var call: Call<BaseResponse<T>>? = null
    private var response: Response<BaseResponse<T>>? = null
    /**
     * Message field of the most recent body, null when the body was missing.
     */
    protected var lastMessage: String? = null

    protected val lastResponse: Response<BaseResponse<T>>?
        get() = response

    companion object {
        private const val TAG = "HttpCallback"
    }

    final override fun onResponse(call: Call<BaseResponse<T>>, response: Response<BaseResponse<T>>) {
        this.call = call
        this.response = response
        // Stored before any hook runs, so subclasses can read lastMessage and lastResponse inside
        // their handlers.
        this.lastMessage = response.body()?.msg

        val body = response.body()
        if (null == body) {
            onBodyEmpty()
        } else {
            val data = body.data
            val code = body.code

            // Checks run in order: the success flag wins even if the token flag is also set, and a
            // token-invalid body with handleTokenInvalid false falls through to onCodeFailure.
            when {
                body.isRequestSuccess -> onSuccess(data)
                body.isTokenInvalid && handleTokenInvalid -> {
                    UserManager.getInstance().clearUser()
                    EventBus.getDefault().post(EventLoginStateChange.create(EventLoginStateChange.TYPE_TOKEN_INVALID))
                    val msg = lastMessage
                    Toaster.showShort(if (null == msg || 0 == msg.length) AppContext.getString(StringResourceIds.text_token_invalid) else msg)
                    AppContext.navigateToHomeByAction(4)
                    // The token case is reported through onFailure, not onCodeFailure, after the
                    // user is cleared and the login-state event posted.
                    onFailure(IllegalStateException("TokenInvalid"))
                }
                else -> onCodeFailure(code)
            }
        }
    }

    final override fun onFailure(call: Call<BaseResponse<T>>, t: Throwable) {
        this.call = call
        // With a connection the throwable goes to onFailure(t) with no toast; only the
        // disconnected branch shows a toast and calls onNetworkError.
        if (NetworkUtils.isNetworkConnected(AppContext.getContext())) {
            onFailure(t)
        } else {
            if (showErrorToast) {
                // The toast is chosen by the first matching test; HTTP codes other than those
                // listed show nothing.
                if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                    Toaster.showShortRes(StringResourceIds.text_no_network)
                } else if (t is ConnectException) {
                    Toaster.showShortRes(StringResourceIds.error_server_retry)
                } else if (t is SocketTimeoutException) {
                    Toaster.showShortRes(StringResourceIds.error_connect_timeout)
                } else if (t is NullPointerException) {
                    Toaster.showShortRes(StringResourceIds.error_default)
                } else if (t is HttpException) {
                    when (t.code()) {
                        403 -> Toaster.showShortRes(StringResourceIds.error_server_no_access)
                        404 -> Toaster.showShortRes(StringResourceIds.error_page_not_found)
                        408 -> Toaster.showShortRes(StringResourceIds.error_request_timeout)
                        500, 502, 503, 504 -> Toaster.showShortRes(StringResourceIds.error_server_retry)
                    }
                }
            }
            onNetworkError()
        }
    }

    /**
     * Default hooks only log; subclasses override them to act on each outcome.
     */
    open fun onSuccess(data: T?) {
        Logger.info(TAG, "HttpCallback#onSuccess")
    }

    open fun onFailure(t: Throwable) {
        Logger.info(TAG, "HttpCallback#onFailure,t:$t")
    }

    open fun onCodeFailure(code: Int) {
        Logger.info(TAG, "HttpCallback#onCodeFailure,code:$code")
    }

    open fun onBodyEmpty() {
        Logger.info(TAG, "HttpCallback#onBodyEmpty")
    }

    open fun onNetworkError() {
        Logger.info(TAG, "HttpCallback#onNetworkError")
    }
}
