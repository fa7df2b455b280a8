/*
 * View contract that receives the list of deposit amount entries to show.
 */
package com.valronia.order.deposit;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.Deposit;

import java.util.ArrayList;

/**
 * 金额明细-视图
 */
public interface DepositView extends MvpView {

    void showDepositList(ArrayList<Deposit> deposits);

}
