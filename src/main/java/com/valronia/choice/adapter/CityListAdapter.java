/*
 * Binds a city list to a ListView, showing a letter heading above the first city with each initial
 * and sending a tapped city to CityRouter. The heading test pairs getSectionForPosition, which
 * turns a city's initial into a character code, with getPositionForSection, which finds the first
 * city with that code. Each getView call also installs the ListView's click listener. That
 * listener reads the current cities field, so clicks resolve against any list swapped in by
 * setCities.
 */
package com.valronia.choice.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valronia.choice.R;
import com.valronia.choice.city.CityRouter;
import com.valronia.core.log.Logger;
import com.valronia.customer.api.bean.City;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter implements SectionIndexer {
  private Activity activity;
  private List<City> cities;
  private ListView listView;
  /**
   * Reassigned on every getView call, either to a fresh holder or to the one tagged on a recycled
   * row.
   */
  ViewHolder holder = null;
  private String sortKey = "0";
  ArrayList<String> cityNames = new ArrayList<String>();
  private int source;

  public CityListAdapter(Activity activity, List<City> cities, ListView listView, String sortKey, int source) {
    this.activity = activity;
    this.cities = cities;
    this.sortKey = sortKey;
    this.listView = listView;
    this.source = source;
  }

  public void setCities(List<City> cities) {
    Logger.error("fff-", "ooo" + cities.size());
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
    City city = cities.get(position);
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(activity).inflate(R.layout.item_city, null);
      holder.nameView = convertView.findViewById(R.id.city_name);
      holder.catalogView = convertView.findViewById(R.id.catalog);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    int section = getSectionForPosition(position);
    // Only the first row with a given initial gets the heading. For initials A, A, B, position 2
    // has code 66 and the scan for 66 returns 2, so B's heading shows; position 1 finds index 0,
    // so its heading is hidden.
    if (position == getPositionForSection(section)) {
      holder.catalogView.setVisibility(View.VISIBLE);
      holder.catalogView.setText(city.getFirstLetter());
    } else {
      holder.catalogView.setVisibility(View.GONE);
    }

    holder.nameView.setText(cities.get(position).getCityName());
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // The clicked position is shifted down by one, so position 1 opens the first city and
        // position 0 falls outside the range and does nothing.
        pos -= 1;
        if (pos >= 0 && pos < getCount()) {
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
      }
    });
    return convertView;
  }

  @Override
  public int getSectionForPosition(int position) {
    // Returns the character code of the uppercased first letter, so "b" gives 66. getFirstLetter
    // must be non-empty, because charAt(0) is read.
    return cities.get(position).getFirstLetter().toUpperCase().charAt(0);
  }

  @Override
  public int getPositionForSection(int section) {
    // Scans from the top and returns the first matching index, or -1 when no city has that
    // initial.
    for (int i = 0; i < getCount(); i++) {
      String sortStr = cities.get(i).getFirstLetter().toUpperCase();
      int firstChar = sortStr.charAt(0);
      if (firstChar == section) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public Object[] getSections() {
    return null;
  }

  class ViewHolder {
    TextView catalogView;
    TextView nameView;
  }
}
