/*
 * Opens the instruction page for one coupon by routing to /finance/choose/instruction with the
 * coupon's fields as extras. The extras enterType "my" and enable "1" are fixed, so every coupon
 * from this list arrives there with the same entry values.
 */
package com.valronia.finance.coupon.my

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.customer.api.bean.Coupon

internal class UseInstructionClickListener(private val coupon: Coupon) : View.OnClickListener {

    override fun onClick(v: View) {
        ARouter
                .getInstance()
                .build("/finance/choose/instruction")
                .withInt("rule_type",coupon.ruleType)
                .withString("amount",coupon.amount)
                .withString("threshold",coupon.threshold)
                .withString("effective_term",coupon.effectiveTerm)
                .withString("use_time",coupon.useTime)
                .withStringArrayList("instructions",coupon.instructions)
                .withString("usable_range",coupon.usableRange)
                .withString("code",coupon.code)
                .withString("reducedTotalPrice",coupon.reducedTotalPrice)
                .withString("enterType","my")
                .withString("enable","1")
                .navigation()
    }
}
