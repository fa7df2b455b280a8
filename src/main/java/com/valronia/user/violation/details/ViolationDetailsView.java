package com.valronia.user.violation.details;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.ViolationDetails;

/**
 * Describe:违章详细界面的View
 */
public interface ViolationDetailsView extends MvpView {

    /**
     * 获取违章id
     *
     * @return id
     */
    String getViolationId();

    /**
     * 隐藏loading状态
     */
    void hideLoading();

    /**
     * 显示违章详情
     *
     * @param details 违章详情
     */
    void showViolationDetails(ViolationDetails details);

}
