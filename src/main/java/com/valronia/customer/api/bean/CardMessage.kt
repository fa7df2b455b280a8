/*
 * Bank card data holder; every field starts as an empty string.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 银行卡信息
 *
 * @Description:    银行卡信息
 */

@Keep
class CardMessage {
    var bankCode=""
    var orgName=""
    var orgCode=""
    var cardName=""
    var cardType=""
}
