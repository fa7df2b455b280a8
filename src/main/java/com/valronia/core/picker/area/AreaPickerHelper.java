/*
 * Turns a province, city and area tree into the three parallel nested lists that a three-column
 * options picker needs, and reports the chosen province, city and area as a LocationInfo. loadData
 * must run first. It flattens the tree on an IO thread and then sets dataReady on the main thread.
 * Until that flag is set, showPicker only shows a wait toast instead of building the dialog. The
 * lists stay index-aligned, so provinces[i], cityLists[i][j] and areaLists[i][j][k] describe one
 * selection, and the select callback maps the three wheel indices back to data this way.
 */
package com.valronia.core.picker.area;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.valronia.core.R;
import com.valronia.core.bean.AreaDic;
import com.valronia.core.bean.CityAllData;
import com.valronia.core.bean.CityDicDTO;
import com.valronia.core.bean.LocationInfo;
import com.valronia.core.bean.ProvinceDasta;
import com.valronia.core.toast.Toaster;
import com.valronia.core.ui.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AreaPickerHelper {

    private Context context;
    private OnAreaSelectedListener listener;
    /**
     * Replaced by loadData with the list taken from the data rather than copied into.
     */
    private ArrayList<ProvinceDasta> provinces = new ArrayList<>();
    /**
     * The outer index is the province index: cityLists[i] holds province i's cities, and
     * areaLists[i][j] holds the areas of city j in that province.
     */
    private ArrayList<ArrayList<CityDicDTO>> cityLists = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<AreaDic>>> areaLists = new ArrayList<>();

    /**
     * Set to true on the main thread after a load emits true, and set to false by a load error.
     */
    private boolean dataReady = false;

    public AreaPickerHelper(Context context, OnAreaSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 显示地区选择dialog
     */
    public void showPicker(ViewGroup decorView) {
        // Keeps the dialog from opening on lists that have not been built yet.
        if (!dataReady) {
            Toaster.showLongRes(R.string.please_wait);
            return;
        }

        OptionsPickerView pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (listener != null) {
                    LocationInfo locationInfo = new LocationInfo();
                    // The three indices come straight from the wheels. They resolve because every
                    // city list and area list that loadData builds has at least one entry.
                    locationInfo.setAreaId(areaLists.get(options1).get(options2).get(options3).getAreaId());
                    locationInfo.setAreaName(areaLists.get(options1).get(options2).get(options3).getAreaName());
                    locationInfo.setCityId(cityLists.get(options1).get(options2).getCityId());
                    locationInfo.setCityName(cityLists.get(options1).get(options2).getCityName());
                    locationInfo.setProvinceId(provinces.get(options1).getProvinceId());
                    locationInfo.setProvinceName(provinces.get(options1).getProvinceName());

                    listener.onAreaSelected(locationInfo);
                }
            }
        })
                .setTitleText(context.getResources().getString(R.string.city_select))
                .setBackgroundId(R.drawable.shape_pop_bg)
                .setLineSpacingMultiplier(2.2f)
                .setDividerColor(context.getResources().getColor(R.color.color_FFCACACA))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setDecorView(decorView)
                .build();

        // The picker links its columns by index, so the three lists must keep the lengths they had
        // after loading.
        pickerView.setPicker(provinces, cityLists, areaLists);
        pickerView.show();
    }

    /**
     * 加载数据
     */
    public void loadData(final CityAllData cityAllData) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    // Runs on an IO thread. A null or empty map leaves the city and area lists
                    // empty but still emits true.
                    provinces = cityAllData.getAreaMap();
                    // A reload (newer data) replaces the lists built from the previous data.
                    cityLists.clear();
                    areaLists.clear();

                    if (CollectionUtils.isNotEmpty(provinces)) {
                        for (int i = 0; i < provinces.size(); i++) {
                            // Built per province and appended at the end, so cityLists and
                            // areaLists each gain exactly one entry per province, in province
                            // order.
                            ArrayList<CityDicDTO> cityList1 = new ArrayList<>();
                            ArrayList<ArrayList<AreaDic>> areaList1 = new ArrayList<>();
                            ArrayList<CityDicDTO> cityDicDTOList = provinces.get(i).getCityDicDTOList();
                            if (CollectionUtils.isNotEmpty(cityDicDTOList)) {
                                for (int c = 0; c < cityDicDTOList.size(); c++) {
                                    cityList1.add(cityDicDTOList.get(c));
                                    ArrayList<AreaDic> areaDicList = new ArrayList<>();
                                    if (CollectionUtils.isNotEmpty(cityDicDTOList.get(c).getAreaDicList())) {
                                        areaDicList.addAll(cityDicDTOList.get(c).getAreaDicList());
                                    } else {
                                        // A city without areas gets one blank AreaDic so that the
                                        // third wheel has an item and index 0 resolves. For
                                        // example, if city 2 of province 0 has no areas,
                                        // areaLists[0][2] has size 1.
                                        areaDicList.add(new AreaDic());
                                    }
                                    areaList1.add(areaDicList);
                                }
                            } else {
                                // A province with no cities gets one empty city with one empty
                                // area, so its lists keep step with the provinces and index 0 stays
                                // valid.
                                cityList1.add(new CityDicDTO());
                                ArrayList<AreaDic> areaDicList = new ArrayList<>();
                                areaDicList.add(new AreaDic());
                                areaList1.add(areaDicList);
                            }
                            cityLists.add(cityList1);
                            areaLists.add(areaList1);
                        }
                    }
                    // A single true is emitted, with no completion signal.
                    e.onNext(true);
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Boolean value) {
                    // Runs on the main thread because of observeOn.
                    setDataReady(value);
                }

                private void setDataReady(Boolean value) {
                    // A false value leaves the flag as it was.
                    if (value) {
                        dataReady = true;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A throw inside the build lands here and keeps showPicker blocked, for
                    // example when getAreaMap is called on a null cityAllData.
                    dataReady = false;
                }

                @Override
                public void onComplete() {
                }
            });
    }

    /**
     * 城市选择回调接口
     */
    public interface OnAreaSelectedListener {
        /**
         * 城市选择回调
         */
        void onAreaSelected(LocationInfo locationInfo);
    }
}
