package com.valronia.order.cancel;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.CancelReason;

/**
 * 取消订单-视图
 */
public interface OrderCancelView extends MvpView {

    /**
     * 显示 取消原因
     */
    void showReasons(CancelReason cancelReason);

    /**
     * 取消订单成功
     */
    void onCancelSuccess();

}
