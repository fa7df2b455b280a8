package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 车辆故障部分举报状态
 */
@Keep
class CarPartStatus {

    var problemId: Int = 0

    /**
     * 故障分类名称
     */
    var problemName: String = ""

    /**
     * 故障描述
     */
    var problemDesc: String = ""

    /**
     * 故障图片地址
     */
    var problemUrls: String = ""

    /**
     * 故障文字描述
     */
    var problemMemo: String = ""

    /**
     * 告警类型 1 取车异常举报 2 还车异常举报
     */
    var carProblemType: Int = PROBLEM_TYPE_RENT// 默认是取车异常

    /**
     * Compares with PROBLEM_TYPE_RENT. Any other value, not only PROBLEM_TYPE_RETURN, counts as
     * not a rent problem.
     */
    val isRentCarProblem: Boolean
        get() = carProblemType == PROBLEM_TYPE_RENT

    companion object {

        // 1 取车异常举报
        const val PROBLEM_TYPE_RENT = 1
        // 2 还车异常举报
        const val PROBLEM_TYPE_RETURN = 2
    }

}
