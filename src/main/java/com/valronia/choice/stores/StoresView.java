package com.valronia.choice.stores;

import com.valronia.customer.api.bean.Shop;
import com.valronia.list.PageListView;

/**
 * The nearby-stores page: getStoreName holds the "longitude,latitude" point, getStoreAddress the city id.
 */
public interface StoresView extends PageListView<Shop> {
  String getStoreName();

  String getStoreAddress();

  double getLatitude();

  double getLongitude();
}
