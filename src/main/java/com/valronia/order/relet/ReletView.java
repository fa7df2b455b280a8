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
     * 显示 错误对话框
     */
    void showError(String errorTitle);

    /**
     * 续租提交修改
     */
    void onReletSubmit();

}
