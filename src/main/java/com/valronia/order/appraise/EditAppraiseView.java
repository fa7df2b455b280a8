package com.valronia.order.appraise;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.AppraiseType;

import java.util.ArrayList;

/**
 * 编辑评价-视图
 */
public interface EditAppraiseView extends MvpView {

    /**
     * 获取 评价内容
     */
    String getReportReason();

    /**
     * 显示 评价类型列表
     */
    void showAppraiseTypes(ArrayList<AppraiseType> appraiseTypes);

    /**
     * 提交评价成功
     */
    void showSubmitSuccess();

}
