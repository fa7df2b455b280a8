/*
 * Fills a MyGridView with city names and sends a tapped city to CityRouter. Each getView call
 * installs the grid's click listener. That listener reads the current cities field, so clicks
 * resolve against any list passed to setCities. The SectionIndexer methods report an empty section
 * array and map every position and every section to 0.
 */
package com.valronia.choice.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valronia.choice.R;
import com.valronia.choice.city.CityRouter;
import com.valronia.choice.widget.MyGridView;
import com.valronia.customer.api.bean.City;

import java.util.List;

public class HotCityAdapter extends BaseAdapter implements SectionIndexer {
  private Activity activity;
  private List<City> cities;
  private MyGridView gridView;
  /**
   * Reassigned on every getView call, either to a fresh holder or to the one tagged on a recycled
   * cell.
   */
  ViewHolder holder = null;
  private String sortKey = "0";
  private int source;

  public HotCityAdapter(Activity activity, List<City> cities, MyGridView gridView, String sortKey, int source) {
    this.activity = activity;
    this.cities = cities;
    this.sortKey = sortKey;
    this.gridView = gridView;
    this.source = source;
  }

  public void setCities(List<City> cities) {
    this.cities = cities;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return cities.size();
  }

  @Override
  public Object getItem(int position) {
    return cities.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(activity).inflate(R.layout.item_hot_city, null);
      holder.nameView = convertView.findViewById(R.id.city_name);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    holder.nameView.setText(cities.get(position).getCityName());
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Unlike the full city list, the clicked position indexes cities directly, with no offset
        // and no range check.
        City city = cities.get(pos);
        if (city != null) {
          String cityName = city.getCityName();
          String amapCode = city.getAmapCode();
          String identifier = String.valueOf(city.getCityId());
          // Navigation happens only when the name, map code and id string are all non-empty;
          // otherwise the tap is ignored.
          if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(amapCode) && !TextUtils.isEmpty(identifier)) {
            CityRouter.Companion.navigate(activity, source, cityName, identifier, amapCode);
          }
        }
      }
    });
    return convertView;
  }

  @Override
  public Object[] getSections() {
    return new Object[0];
  }

  @Override
  public int getPositionForSection(int section) {
    return 0;
  }

  @Override
  public int getSectionForPosition(int position) {
    return 0;
  }

  class ViewHolder {
    TextView nameView;
  }
}
