/*
 * Three mutable string fields, each starting as an empty string, so none is ever null.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

@Keep
class Wallet {
    var balance = ""
    var couponNum = ""
    var bankcardNum = ""
}
