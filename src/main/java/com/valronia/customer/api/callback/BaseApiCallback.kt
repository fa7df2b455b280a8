/*
 * Narrows HttpCallback to two outcomes, onData for a successful body and onResult for every other
 * path; each final override first runs the parent's logging.
 */
package com.valronia.customer.api.callback

/**
 * 使用这个 API CallBack，所有的回调数据都在 onData
 */
abstract class BaseApiCallback<T> @JvmOverloads constructor(
    handleTokenInvalid: Boolean = true,
    showErrorToast: Boolean = true
) : HttpCallback<T?>(handleTokenInvalid, showErrorToast) {

    final override fun onSuccess(data: T?) {
        super.onSuccess(data)
        onData(data)
    }

    /**
     * Also reached when HttpCallback handles an invalid token, which passes an
     * IllegalStateException here and so gives onResult(null, t, false).
     */
    final override fun onFailure(t: Throwable) {
        super.onFailure(t)
        onResult(null, t, false)
    }

    final override fun onCodeFailure(code: Int) {
        super.onCodeFailure(code)
        onResult(code, null, false)
    }

    final override fun onBodyEmpty() {
        super.onBodyEmpty()
        onResult(null, null, false)
    }

    final override fun onNetworkError() {
        super.onNetworkError()
        onResult(null, null, true)
    }

    /**
     * 仅在 code 失败时 code 不为 null；网络错误时 isNetworkError 为 true
     */
    abstract fun onResult(code: Int?, t: Throwable?, isNetworkError: Boolean)

    abstract fun onData(data: T?)
}
