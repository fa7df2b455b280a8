/*
 * Tests of the wheel pickers, OptionPickerHelper and AreaPickerHelper, added under a FrameLayout
 * set as the activity's content. setUp replaces RxJava's io scheduler with trampoline so
 * loadData's work runs on the calling thread, and tearDown restores the plugins. collect and all
 * walk the view tree to find wheels and the OK text. The tests check that the option picker hands
 * back its type and wheel text, and that the area picker asks the user to wait until data arrives.
 * They also check the area picker's province, city and area once data is loaded, including data
 * with a province that has no cities.
 */
package com.valronia.core.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.valronia.core.AppContext;
import com.valronia.core.R;
import com.valronia.core.bean.AreaDic;
import com.valronia.core.bean.CityAllData;
import com.valronia.core.bean.CityDicDTO;
import com.valronia.core.bean.LocationInfo;
import com.valronia.core.bean.ProvinceDasta;
import com.valronia.core.picker.area.AreaPickerHelper;
import com.valronia.core.picker.option.OptionPickerHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The wheel pickers hand back what the user picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerHelpersTest {

    private Activity activity;
    private FrameLayout decor;

    @Before
    public void setUp() {
        AppContext.INSTANCE.init(RuntimeEnvironment.getApplication(), false);
        // Trampoline runs io work at once on the calling thread; the tests then idle the main
        // looper for anything handed over to it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        decor = new FrameLayout(activity);
        activity.setContentView(decor);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Depth-first: the view itself is added before its children, so results follow tree order.
     */
    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    private List<View> all(Class<?> type) {
        List<View> out = new ArrayList<>();
        collect(decor, type, out);
        return out;
    }

    /** Taps the area picker's OK. */
    private void confirm() {
        // Clicks each TextView whose text equals the platform's OK string; contentEquals compares
        // any CharSequence by its characters.
        for (View view : all(TextView.class)) {
            if (activity.getString(android.R.string.ok).contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
    }

    @Test
    public void optionPickerConfirmsTheWheelItem() {
        List<String> picked = new ArrayList<>();
        // Opens the picker with the title city_select and type 2 under decor; the listener records
        // "type text".
        new OptionPickerHelper(activity, (type, text) -> picked.add(type + " " + text))
                .showPicker(R.string.city_select, 2, decor);

        ((WheelView) decor.findViewById(R.id.options1)).setCurrentItem(3);
        decor.findViewById(R.id.tv_confirm).performClick();

        // The expected text is entry 3 of R.array.driving, prefixed with the type 2.
        String[] driving = activity.getResources().getStringArray(R.array.driving);
        assertEquals(List.of("2 " + driving[3]), picked);
        // After confirm the picker's views are removed from decor.
        assertNull(decor.findViewById(R.id.options1));
    }

    private static ProvinceDasta province(int id, String name, CityDicDTO... cities) {
        ProvinceDasta province = new ProvinceDasta();
        province.setProvinceId(id);
        province.setProvinceName(name);
        // List.of is immutable, so the cities are copied into an ArrayList.
        ArrayList<CityDicDTO> list = new ArrayList<>(List.of(cities));
        province.setCityDicDTOList(list);
        return province;
    }

    private static CityDicDTO city(int id, String name, AreaDic... areas) {
        CityDicDTO city = new CityDicDTO();
        city.setCityId(id);
        city.setCityName(name);
        city.setAreaDicList(new ArrayList<>(List.of(areas)));
        return city;
    }

    @Test
    public void areaPickerWaitsForItsDataThenHandsBackProvinceCityAndArea() {
        List<LocationInfo> picked = new ArrayList<>();
        AreaPickerHelper helper = new AreaPickerHelper(activity, picked::add);
        helper.showPicker(decor);
        // Without data the picker only shows the please-wait toast and adds no wheels.
        assertEquals(activity.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());
        assertEquals(0, all(WheelView.class).size());

        AreaDic area = new AreaDic();
        area.setAreaId(7);
        area.setAreaName("Haidian");
        CityAllData data = new CityAllData();
        data.setAreaMap(new ArrayList<>(List.of(
                province(1, "Beijing", city(10, "Beijing", area), city(11, "Miyun")))));
        // One province with two cities; only the first city, Beijing, has an area.
        helper.loadData(data);
        shadowOf(Looper.getMainLooper()).idle();

        helper.showPicker(decor);
        List<View> wheels = all(WheelView.class);
        ((WheelView) wheels.get(1)).setCurrentItem(1);
        confirm();

        assertEquals(1, picked.size());
        LocationInfo info = picked.get(0);
        assertEquals("Beijing", info.getProvinceName());
        assertEquals(Integer.valueOf(11), info.getCityId());
        // a city without areas answers with an empty area
        assertNull(info.getAreaName());
    }

    @Test
    public void areaPickerReloadedWithAProvinceWithoutCitiesKeepsItsListsInStep() {
        List<LocationInfo> picked = new ArrayList<>();
        AreaPickerHelper helper = new AreaPickerHelper(activity, picked::add);
        CityAllData first = new CityAllData();
        first.setAreaMap(new ArrayList<>(List.of(province(1, "Beijing", city(10, "Beijing")))));
        helper.loadData(first);
        CityAllData newer = new CityAllData();
        // The newer data starts with a province that has no cities and replaces the first load.
        newer.setAreaMap(new ArrayList<>(List.of(province(2, "Taiwan"), province(1, "Beijing", city(11, "Miyun")))));
        helper.loadData(newer);
        shadowOf(Looper.getMainLooper()).idle();

        // Each pass reopens the picker, turns the province wheel to 0 or 1 and confirms.
        for (int province = 0; province < 2; province++) {
            helper.showPicker(decor);
            ((WheelView) all(WheelView.class).get(0)).setCurrentItem(province);
            confirm();
        }

        assertEquals("Taiwan", picked.get(0).getProvinceName());
        // Taiwan has no cities, so its city id is null; Beijing now comes from the newer data,
        // with city 11 rather than 10.
        assertNull(picked.get(0).getCityId());
        assertEquals(Integer.valueOf(11), picked.get(1).getCityId());
    }
}
