package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**订单月详情里问卷调研项
 */
@Keep
class EvaluationItem {
    /**
     * Grades run 0 to 2; evaluationGrade defaults to 5, which matches none of these levels.
     */
    companion object {
        /**
         * 非常满意
         */
        const val SATISFACTION =0
        /**
         * 一般
         */
        const val ORDINARY =1
        /**
         * 不满意
         */
        const val NO_SATISFACTION =2
    }
    //调研项Id
    var evaluationId: Int? =0

    //等级 0 非常满意 1一般 2不满意
    var evaluationGrade: Int? =5

    //调研项标题
    var evaluationName: String? =""

    //调研项描述
    var evaluateDescribe: String? =""
}
