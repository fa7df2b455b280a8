package com.valronia.order.fee.settle;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.FeeDetail;

/**
 * 费用结算-视图
 */
public interface FeeSettleView extends MvpView {

    /**
     * 显示 费用明细
     */
    void showFeeDetail(FeeDetail feeDetail);

}
