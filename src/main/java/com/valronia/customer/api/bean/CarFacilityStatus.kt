package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 车辆基础设施状态
 */
@Keep
class CarFacilityStatus {

    /**
     * Item id 13 (MILEAGE_ID) marks the mileage entry checked by isMileageId.
     */
    var itemId: Int = 0

    /**
     * 设配名称
     */
    var itemName: String = ""

    /**
     * 租车设备状态 1 完好 0 损坏
     */
    var itemStatus: String = ""

    /**
     * 设配描述
     */
    var itemMemo: String = ""

    /**
     * 设备类型
     */
    var itemType: String = ""

    /**
     * 租车配置数值或说明
     */
    var itemValue: String = ""

    /**
     * 还车配置数值或说明
     */
    var itemRepayValue: String = ""

    /**
     * 还车设备状态 1 完好 0 损坏
     */
    var repayItemStatus: String = ""

    /**
     * Status strings are compared exactly with "0", so empty or any other text counts as not
     * broken.
     */
    val isRentBroke: Boolean
        get() = STATUS_BROKE == itemStatus

    //还 车 异 常
    val isReturnBroke: Boolean
        get() = STATUS_BROKE == repayItemStatus

    //公 里 数
    val isMileageId: Boolean
        get() = itemId == MILEAGE_ID

    companion object {
        private const val STATUS_PERFECT = "1"
        private const val STATUS_BROKE = "0"
        private const val MILEAGE_ID = 13
    }

}
