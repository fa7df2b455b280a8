package com.valronia.order.appraise.finish;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.AppraiseDetail;

/**
 * 评价-视图
 */
public interface AppraiseView extends MvpView {

    /**
     * 显示 评价内容
     */
    void showDetail(AppraiseDetail detail);

}
