/*
 * Bind result holding a deal number and page markup, both empty by default.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 绑定银行卡返回的信息，获取第三方订单号和绑定银行卡页面
 */
@Keep
class BankBind {

    var thirdDealNo: String = ""

    var unionHtml: String = ""
}
