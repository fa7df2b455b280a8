/*
 * Describes one payment option, such as a bank card, with icon and ad images, card numbers, a card
 * type, and method and channel codes that start at -1. isCreditCard is true when bankType equals
 * the companion's card code of 1.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 支付列表条目实例。
 */

@Keep
class PayBank {
    var bankId: String? = null          // 银行Id.
    var bankName: String? = null    // 银行名称。
    var bankUrl: String? = null     // Icon图片。

    var bankBackUrl: String? = null     // AD图片。

    var bankCardTailNo: String? = null    // 银行卡尾号。
    var bankCardNo: String? = null    //银行账号。
    var bankType: Int = CREDIT_CARD.toInt() // 银行卡类型：信用卡与储蓄卡，默认信用卡。

    var payMethod: Int = PAY_METHOD_INVALID
    var payChannel: Int = PAY_CHANNEL_INVALID

    var bankPhone: String = ""

    val isCreditCard: Boolean
        get() = bankType.toInt() == CREDIT_CARD

    companion object {
        private val USE_NEW_BANK = PayBank()
        /**
         * Returns one shared, mutable instance on every read, so edits made through it reach all
         * callers.
         */
        val useNewBank: PayBank
            get() = USE_NEW_BANK

        private var CREDIT_CARD = 1    // 信用卡。

        const val PAY_METHOD_INVALID = -1
        const val PAY_CHANNEL_INVALID = -1
    }
}
