package com.valronia.order.details;

import com.valronia.base.page.MvpView;
import com.valronia.core.emptyview.EmptyView;
import com.valronia.customer.api.bean.OrderDetails;
import com.valronia.customer.api.bean.ReletBillNo;

/**
 * 订单详情-视图
 */
public interface OrderDetailsView extends MvpView {

    /**
     * 显示 状态
     *
     * @param isShowCar 是否显示车辆
     */
    void showStatus(Boolean isShowCar, int status);

    /**
     * 显示 消息数量
     */
    void showMessage(String messageCount);

    /**
     * 显示 订单详情
     */
    void showOrderDetails(OrderDetails orderDetails, Long carTemperature);

    /**
     * 显示 是否使用车务优惠卷
     */
    void showCouponState(Boolean useCouponState);

    /**
     * 查询 续租订单号
     */
    void showReletBillNo(ReletBillNo reletBillNo);

    /**
     * 用户下拉刷新或刷新完成
     */
    void onRefreshComplete();

    /**
     * 获取空视图对象
     */
    EmptyView getEmptyView();

    /**
     * 续租
     */
    void onReletClicked();

}
