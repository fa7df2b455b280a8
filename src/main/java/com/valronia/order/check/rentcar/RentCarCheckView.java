/*
 * View contract through which the pickup inspection record is pushed to its screen.
 */
package com.valronia.order.check.rentcar;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.RentCarCheck;

/**
 * 取车验车-视图
 */
public interface RentCarCheckView extends MvpView {

    void showRentCarCheck(RentCarCheck check);

}
