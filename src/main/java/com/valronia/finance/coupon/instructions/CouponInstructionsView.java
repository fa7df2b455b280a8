package com.valronia.finance.coupon.instructions;

import com.valronia.base.page.MvpView;

/**
 * 包含优惠券使用界面接口
 *
 */
public interface CouponInstructionsView extends MvpView
{
}
