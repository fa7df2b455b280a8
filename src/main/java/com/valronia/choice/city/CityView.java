/*
 * Screen contract for the city picker. It exposes its hot-city and full-list adapters to the
 * presenter and accepts cities, index letters and a call to hide hot cities.
 */
package com.valronia.choice.city;

import com.valronia.base.page.MvpView;
import com.valronia.choice.adapter.CityListAdapter;
import com.valronia.choice.adapter.HotCityAdapter;
import com.valronia.customer.api.bean.City;

import java.util.ArrayList;

public interface CityView extends MvpView {

  HotCityAdapter getHotCityAdapter();

  CityListAdapter getCityAdapter();

  void showCities(ArrayList<City> cities);

  void  showIndexLetters(ArrayList<String> letters);

  void hideHotCities();
}
