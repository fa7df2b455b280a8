/*
 * Screen contract for car detail: it receives one car configuration and a map of string keys to
 * integer prices.
 */
package com.valronia.choice.car.detail;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.CarConfig;

import java.util.HashMap;

public interface CarDetailView2 extends MvpView {

  void showCarDetail(CarConfig carConfig);

  void showPrices(HashMap<String, Integer> prices);
}
