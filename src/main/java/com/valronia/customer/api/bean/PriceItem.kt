/*
 * A single pricing line item: codes, names, unit price and unit, a usage limit, flags for each
 * rental stage, refund and invoice flags, tax and fee codes, texts, quantity, total and selection
 * state. Nothing here computes totalPriceAmount from priceAmount and quantity, so whoever builds
 * the item must set both.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep
import java.math.BigDecimal

@Keep
class PriceItem {

    /** 定价代码 */
    var priceCode: String? = ""

    /** 定价项目名称 */
    var priceName: String? = ""

    /** 定价项目展示名称 */
    var priceDisplayName: String? = ""

    /** 定价项目类别代码 */
    var priceCategoryCode: String? = ""

    /** 定价项目单价 */
    var priceAmount: Double? = 0.0

    /** 定价项目计价单位 */
    var priceUnit: String? = ""

    /** 定价项目限制:0-不限制,1-限制一次,2-限制多次*/
    var priceLimit: String = "0"

    /** 下单环节是否展示 */
    var displayMakeOrder: Boolean = false

    /** 取车环节是否展示 */
    var displayGainCar: Boolean = false

    /** 换车环节是否展示 */
    var displaySwapCar: Boolean = false

    /** 还车环节是否展示 */
    var displayBackCar: Boolean = false

    var displaySeq: Int = 0

    /** 是否可退 */
    var supportRefund: Boolean = false

    /** 是否开发票 */
    var supportInvoice: Boolean = false

    /** 税务分类代码 */
    var taxClassificationCode: String? = ""

    /** 开票费用代码 */
    var invoiceFeeCode: String? = ""

    /** 财务费用代码 */
    var financialFeeCode: String? = ""

    /** 定价详情文案说明 */
    var priceDescMemo: String? = ""

    /** 定价提示文字 */
    var priceDescTips: String? = ""

    /** 定价项目数量 */
    var quantity: Int = 0

    /** 定价项总金额 */
    var totalPriceAmount: BigDecimal = BigDecimal(0)

    /** 市场活动标签 */
    var marketPromotionTag: String? = ""

    /** 是否选中 */
    var isSelect: Boolean ?= false

}
