/*
 * Holds the vehicle check made at pickup: facility check items, damaged parts, special items, a
 * remark, contract data and car configuration. isShowBeiJingContract turns the integer
 * isShowContract flag into a boolean using the companion constants.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep
import java.util.ArrayList

/**
 * 取车检查结果
 */

@Keep
class RentCarCheck {

    /**
     * 车辆检查单项
     */
    var carRentGaincarCheckDetailList: ArrayList<CarFacilityStatus>? = null
        get

    /**
     * 车损部位
     */
    var carRentGaincarProblemList: ArrayList<CarPartStatus>? = null
        get

    /**
     * 车辆检查单项
     */
    var carRentGaincarCheckSpecialList: ArrayList<CarFacilityStatus>? = null
        get

    /**
     * 备注
     */
    var remark: String? = null
        get

    /**
     * 是否显示北京合同
     */
    var isShowContract: Int = 0
        get

    /**
     * 订单标记
     */
    var bocket: String? = null
        get

    /**
     * 合同链接
     */
    var contractUrl: String? = null
        get

    /**
     * Only the value 1 gives true; 0 or any other integer, for example 2, gives false.
     */
    val isShowBeiJingContract: Boolean
        get() = SHOW_BEIJING_CONTRACT == isShowContract

    var carModelDTO: CarConfig? = null
        get

    companion object {
        /**
         * 是否显示北京合同
         * 0: 不显示
         * 1: 显示
         */
        const val SHOW_BEIJING_CONTRACT = 1
        const val NO_SHOW_BEIJING_CONTRACT = 0
    }
}
