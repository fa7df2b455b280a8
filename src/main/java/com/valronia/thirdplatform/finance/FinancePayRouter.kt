package com.valronia.thirdplatform.finance

import com.alibaba.android.arouter.launcher.ARouter

/**
 * 金融支付路由
 */
object FinancePayRouter {

    /**
     * 跳转支付
     *
     * @param keyType    支付类型
     * @param orderNo    订单编号
     * @param billNo     账单编号
     * @param payTail    是否支付尾款
     */
    fun navigateToPay(keyType: Int,
                      orderNo: String,
                      billNo: String,
                      payTail: Boolean) {
        // ARouter passes these extras by key name, so a key renamed here no longer reaches the
        // page registered at "/finance/pay".
        ARouter.getInstance().build("/finance/pay")
                .withInt("keyType", keyType)
                .withString("keyOrderNo", orderNo)
                .withString("keyBillNo", billNo)
                .withBoolean("keyPayTail", payTail)
                .navigation()
    }
}
