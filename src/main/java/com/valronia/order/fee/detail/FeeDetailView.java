package com.valronia.order.fee.detail;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.FeeDetail;

/**
 * 费用明细-视图
 */
public interface FeeDetailView extends MvpView {

    /**
     * 显示 费用明细
     */
    void showFeeDetail(FeeDetail feeDetail);

}
