/*
 * View contract that receives the return-car inspection record and renders it on screen.
 */
package com.valronia.order.check.returncar;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.ReturnCarCheck;

/**
 * 还车验车-视图
 */
public interface ReturnCarCheckView extends MvpView {

    void renderReturnCarCheck(ReturnCarCheck check);

}
