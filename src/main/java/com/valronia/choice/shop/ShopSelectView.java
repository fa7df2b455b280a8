/*
 * Receives the shop items loaded by ShopSelectPresenter, or is told to show its empty state.
 */
package com.valronia.choice.shop;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.ShopSelect;

import java.util.ArrayList;

public interface ShopSelectView extends MvpView {
  void showShops(ArrayList<ShopSelect> items);

  void showEmptyView();
}
