/*
 * Screen contract through which a presenter hands the car change page a list of stores.
 */
package com.valronia.choice.car.change;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.Shop;

import java.util.ArrayList;

public interface CarChangeView extends MvpView {

  void showShops(ArrayList<Shop> shops);
}
