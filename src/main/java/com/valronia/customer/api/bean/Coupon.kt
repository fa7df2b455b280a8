package com.valronia.customer.api.bean

import android.support.annotation.Keep

import java.util.ArrayList

/**
 * 优惠券
 *
 * @Description:    优惠券
 */

@Keep
class Coupon {
    /**
     * Kinds are numbered 0 to 3, and 0 stands for using no coupon at all rather than a real coupon
     * kind.
     */
    companion object {

        /**
         * 不使用/放弃使用优惠券
         */
        const val NO_USE_DISCOUNTS = 0

        /**
         * 满减券
         */
        const val FULL_AMOUNT_REDUCTION = 1

        /**
         * 租期满减
         */
        const val LEASE_PERIOD_FULL_REDUCTION = 2

        /**
         * 折扣券
         */
        const val REBATE = 3
    }

    //券名称
    var name: String = ""
    //满减规则 和使用条件
    var ruleType: Int = 0
    /**
     * Threshold and amounts are held as strings, so numeric comparisons need parsing first.
     */
    var threshold: String = ""
    //使用时间
    var useTime: String = ""
    //适用范围
    var usableRange: String = ""

    //code
    var code: String = ""
    //满减后价格
    var reducedTotalPrice: String = ""

    //是否支持使用
    var enable: String = ""

    //使用说明
    var instructions: ArrayList<String>? = null

    //满减额度
    var amount: String =""
    //有效期
    var effectiveTerm: String =""

    //状态 0->不可用 1->可用
    var status: Int =0

    /**
     * 种类选择
     **/
    var isChecked: Boolean = false
}
