package com.valronia.finance.coupon.my;

import com.valronia.list.PageListView;
import com.valronia.customer.api.bean.Coupon;

/**
 * 优惠券列表界面接口
 */
public interface CouponListView extends PageListView<Coupon>
{
	/**
	 * 兑换成功
	 * @param result 兑换结果
	 */
	void onRedeemSuccess(Object result);

	/**
	 * 兑换失败
	 */
	void onRedeemFailed();

	/**
	 * 停止刷新，关闭进度框
	 */
	void dismissLoading();

	/**
	 * 获取用户输入的兑换码
	 */
	String getRedemptionCode();
}
