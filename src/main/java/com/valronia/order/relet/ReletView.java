package com.valronia.order.relet;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.PreOrderInfo;

/**
 * 续租-视图
 */
public interface ReletView extends MvpView {

    /**
     * 显示 预订信息
     */
    void showPreOrderInfo(PreOrderInfo preOrderInfo);

    /**
     * 续租提交成功，进入续租账单
     */
    void navigateToDetail(String consumeBillNo);

    /**
     * 预估失败，清空费用
     */
    void clearFees();

}
