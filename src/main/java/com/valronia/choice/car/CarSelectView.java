/*
 * Screen contract for car selection: the presenter delivers car level types and, in a separate
 * call, the car configurations to list.
 */
package com.valronia.choice.car;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.CarConfig;
import com.valronia.customer.api.bean.CarSelectType;

import java.util.ArrayList;

public interface CarSelectView extends MvpView {

  void showCarTypes(ArrayList<CarSelectType> carTypes);

  void showCarConfigs(ArrayList<CarConfig> carVehicles);
}
