/*
 * Holds the card binding status code and reports whether binding is done or still pending.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 *绑定银行卡状态
 */
@Keep
class BindBankCardStatus {

    /**
     * 0 绑定中 1 绑定成功 2 绑定失败
     */
    var bankStatus: Int? = null

    /**
     * Example: 0 or 1 gives true; 2, null or any other code gives false.
     */
    val isBindSuccessOrInProgress: Boolean
        get() = (bankStatus != null && bankStatus == STATUS_SUCCESS
                || bankStatus != null && bankStatus == STATUS_IN_PROGRESS)

    companion object {
        private const val STATUS_IN_PROGRESS = 0
        private const val STATUS_SUCCESS = 1
        private const val STATUS_FAILURE = 2
    }
}
