package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 产品属性价格项
 *
 * @Description: 产品属性价格项
 */

@Keep
class ConsumeBillMySurchargePriceDetailVO {
    //价格属性编号
    var priceCode: String =""
    //价格名称
    var priceName: String =""
    //单价
    var priceAmount: String? =""
    //合计金额
    var totalPriceAmount: String? =""
    //数量
    var quantity: String =""
    //价格单位
    var priceUnit: String =""
}
