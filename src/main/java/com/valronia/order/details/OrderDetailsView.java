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
     * 显示 订单详情
     *
     * @param currentTime 服务器时间
     */
    void showDetails(OrderDetails orderDetails, Long currentTime);

    /**
     * 允许取消订单
     */
    void navigateToCancel();

    /**
     * 查询 续租订单号
     */
    void navigateToRelet(ReletBillNo reletBillNo);

    /**
     * 尾款未付，弹窗提示
     */
    void showCancelDialog(String message);

    /**
     * 取还车状态
     *
     * @param type 1 取车，2 还车
     */
    void onCarCheckChosen(Boolean chosen, int type);

    /**
     * 是否已出结算单
     */
    void onPayBillChosen(Boolean chosen);

    /**
     * 已取消订单有费用明细
     */
    void showCompletedLook();

    /**
     * 获取空视图对象
     */
    EmptyView getEmptyView();

}
