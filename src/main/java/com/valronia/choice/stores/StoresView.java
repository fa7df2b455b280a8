package com.valronia.choice.stores;

import com.valronia.customer.api.bean.Shop;
import com.valronia.list.PageListView;

/**
 * The nearby-stores page: getStorePoint is the "longitude,latitude" point, getCityId the city id.
 */
public interface StoresView extends PageListView<Shop> {
  String getStorePoint();

  String getCityId();

  double getLatitude();

  double getLongitude();
}
