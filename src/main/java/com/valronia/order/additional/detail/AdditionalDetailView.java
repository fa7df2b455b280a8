package com.valronia.order.additional.detail;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.Surcharge;

/**
 * 补充费用-视图
 */
public interface AdditionalDetailView extends MvpView {

    /**
     * 获取 订单号
     */
    String getBillNo();

    /**
     * 显示 补充费用详情
     */
    void showSurcharge(Surcharge surcharge);

    /**
     * 刷新
     */
    void showLoadError();

}
