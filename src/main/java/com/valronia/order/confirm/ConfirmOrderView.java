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
     * 显示 确认订单信息
     */
    void showConfirmOrder(ConfirmOrder confirmOrder);

    /**
     * 显示 空页面（确认订单信息请求失败）
     */
    void showEmptyState();

    /**
     * 显示 优惠卷统计
     */
    void showCouponCount(CouponCount couponCount);

    /**
     * 显示 创建订单阶段
     */
    void onOrderCreated(CreateOrder createOrder);

    /**
     * 下单失败的错误码
     */
    void showError(int code);

}
