package com.valronia.order.fee.bill;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.FeeBill;

/**
 * 费用账单-视图
 */
public interface FeeBillView extends MvpView {

    /**
     * 显示 费用账单
     */
    void showFeeBill(FeeBill bill);

    /**
     * 更新 费用账单
     */
    void handlePayStatus(FeeBill bill);

}
