package com.valronia.finance.coupon.my;

import com.valronia.list.PageListView;
import com.valronia.customer.api.bean.Coupon;

/**
 * 优惠券列表界面接口
 */
public interface CouponListView extends PageListView<Coupon>
{
	/**
	 * 显示加载错误信息
	 * @param e 错误对象
	 */
	void showError(Object e);

	/**
	 * 停止刷新，关闭进度框
	 */
	void dismissLoading();

	/**
	 * 获取优惠券列表类型
	 */
	String getCouponType();
}
