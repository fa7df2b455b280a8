/*
 * Groups the pickup and return times of a renewal with its basic and optional PriceItem lists;
 * totalAmount starts at zero and is not derived from the lists.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep
import java.math.BigDecimal
import java.util.ArrayList

@Keep
class ReletDetails {
    /**
     * 取车时间
     */
    var gaincarTime: String? = ""
    /**
     * 还车时间
     */
    var backcarTime: String? = ""
    /**
     * 基本定价信息
     */
    var basicPriceDetails: ArrayList<PriceItem>? = null
    /**
     * 可选定价信息
     */
    var optionalPriceDetails: ArrayList<PriceItem>? = null
    /**
     * 总金额
     */
    var totalAmount: BigDecimal = BigDecimal(0)
}
