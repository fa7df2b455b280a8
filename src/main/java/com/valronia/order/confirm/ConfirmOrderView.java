package com.valronia.order.confirm;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.ConfirmOrder;
import com.valronia.customer.api.bean.CouponCount;
import com.valronia.customer.api.bean.CreateOrder;

/**
 * 确认订单-视图
 */
public interface ConfirmOrderView extends MvpView {

    /**
     * 显示 状态
     */
    void showStatus(int status);

    /**
     * 显示 确认订单信息
     */
    void showConfirmOrder(ConfirmOrder confirmOrder);

    /**
     * 显示 优惠卷统计
     */
    void showCouponCount(CouponCount couponCount);

    /**
     * 显示 创建订单阶段
     */
    void showCreateOrder(CreateOrder createOrder);

    /**
     * 提交订单
     */
    void onSubmitOrder();

}
