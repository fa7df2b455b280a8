package com.valronia.order.relet.detail;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.ReletDetails;

/**
 * 续租详情-视图
 */
public interface ReletDetailView extends MvpView {

    /**
     * 显示 续租详情
     */
    void showReletDetails(ReletDetails reletDetails);

    /**
     * 下拉刷新
     */
    void navigateToOrderList();

}
