/*
 * Holds the outcome of one payment: a trade status code, 10 to 13 when known and the private value
 * -1 until set, plus the third-party deal number and serial number.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 支付条目实例。
 */
@Keep
class PayBankResult {
    companion object {
        const val STATUS_PAY_IN_PROGRESS = 11       // 支付中。
        const val STATUS_SUCCESS = 12          // 支付成功。
        const val STATUS_FAILURE = 13          // 支付失败。
        const val STATUS_WAIT_PAY = 10          //　待支付。
        private const val STATUS_INVALID = -1   // 无效。
    }

    var tradeStatus: Int = STATUS_INVALID
    var thirdDealNo: String? = null   // 第三方交易号。
    var serialNo: String? = null      // 交易流水号。
}
