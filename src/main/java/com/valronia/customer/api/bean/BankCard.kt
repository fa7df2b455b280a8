/*
 * Plain holder for one bank card with its bank, number, tail digits and images; strings default to
 * empty and bankType to 0.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 银行卡
 */
@Keep
class BankCard {

    /**
     * 银行id
     */
    var bankId: String = ""

    /**
     * 银行卡种类
     */
    var bankType: Int = 0

    var bankCardNo: String = ""

    var bankName: String = ""

    /**
     * 银行卡尾号
     */
    var bankCardTailNo: String = ""

    var bankBackUrl: String = ""

    var bankUrl: String = ""

    /**
     * 绑定ID
     */
    var bankBindId: String = ""
}
