package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 账单费用
 */
@Keep
class FeelistBillVO {
    /**
     * feeType is compared against the string codes, and status against the integers 0 to 5. status
     * defaults to -1 and feeAmount to "0", so a bill with no status set matches no status code.
     */
    companion object {
        /**
         * 还车押金
         */
        const val Y0001 = "Y0001"

        /**
         * 租期费用
         */
        const val Y0002 ="Y0002"

        /**
         * 保险费用
         */
        const val Y0003 ="Y0003"

        /**
         * 增值服务费用
         */
        const val Y0004 ="Y0004"

        /**
         * 保证金
         */
        const val C0003 ="C0003"

        /**
         * 未支付
         */
        const val NO_PAY =0

        /**
         * 部分支付
         */
        const val PART_ALREADY_PAY =1

        /**
         * 已全部支付
         */
        const val ALREADY_PAY =2

        /**
         * 可退款
         */
        const val CAN_REFUND =3

        /**
         * 去结算
         */
        const val GO_SETTLE =4

        /**
         * 已结清
         */
        const val ALREADY_SETTLE =5
    }
    //账单费用编号
    var feeBillNo: String? = ""

    //费用名称
    var feeName: String? = ""
    //费用编码
    var feeType: String? = ""
    //费用
    var feeAmount: String? ="0"
    //备注
    var comment: String? =""

    //状态 状态 0 未支付 1部分支付，2全部支付
    var status: Int? = -1

    //状态 0无明细，1有明细
    var isBillDetail: String? = ""

    //订单号
    var orderNo: String? = ""


}
