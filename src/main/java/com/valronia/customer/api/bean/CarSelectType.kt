/*
 * One car level option with id, name, sort order and lowest price; numbers default to 0 and
 * strings to empty.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

@Keep
class CarSelectType {

    /**
     * 车辆级别id
     */
    var levelId: String = ""

    /**
     * 车辆级别名称
     */
    var levelName: String = ""

    /**
     * 车辆级别排序
     */
    var sort: Int = 0

    /**
     * 最低报价
     */
    var lowestPrice: Int = 0
}
