package com.valronia.finance.coupon.instructions;

import com.valronia.base.page.BasePresenter;

/**
 * 包含优惠券使用界面
 *
 */
public final class CouponInstructionsPresenter extends BasePresenter<CouponInstructionsView>
{
}
