package com.valronia.choice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valronia.choice.city.ChoiceCityActivity;
import com.valronia.choice.shop.ShopSelectActivity;
import com.valronia.customer.api.bean.City;
import com.valronia.customer.api.event.EventCityFull;
import com.valronia.customer.api.event.EventFromShopSelect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The choice screens, each started as the app starts it, against the backend replacement and the AMap stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChoiceJobsTest.App.class) // INTERIM until MainApplication is on this branch
public class ChoiceJobsTest extends ChoiceRun {
    public static class App extends com.valronia.core.BaseApplication {}

    @Before
    public void setUp() throws Exception {
        prepare();
    }

    @After
    public void tearDown() {
        release();
    }

    /** A: the home form's rent city (action 13), found by pinyin; B: a shop of that city picked by area. */
    @Test
    public void pickingCityThenShopSetsTheHomeForm() throws Exception {
        ChoiceCityActivity cities = open(ARouter.getInstance().build("/choice/city").withInt("key_action", 13), ChoiceCityActivity.class);
        ListView list = cities.findViewById(R.id.country_lvcountry);
        waitUntil("cities", () -> list.getAdapter().getCount() == 3); // header + 北京, 上海
        ((EditText) cities.findViewById(R.id.filter_edit)).setText("shang");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("上海", ((City) list.getAdapter().getItem(1)).getCityName());
        list.getAdapter().getView(1, null, list);
        list.performItemClick(null, 1, 1);

        EventCityFull city = events.last(EventCityFull.class);
        assertEquals("上海", city.getCityName());
        assertTrue(cities.isFinishing());
        ShopSelectActivity shops = start(nextStarted(), ShopSelectActivity.class);
        RecyclerView areas = shops.findViewById(R.id.recycler_area);
        RecyclerView stores = shops.findViewById(R.id.recycler_address_list);
        waitUntil("areas", () -> areas.getAdapter().getItemCount() == 2);
        row(areas, 1).performClick(); // 徐汇区
        assertEquals("上海徐家汇门店", text(row(stores, 0), R.id.tv_shop_name));
        row(stores, 0).performClick();

        EventFromShopSelect picked = events.last(EventFromShopSelect.class);
        assertEquals("2002", picked.getShopConfig().getStoreId());
        assertEquals(Integer.valueOf(13), picked.getFromInterfaceType());
        assertTrue(shops.isFinishing());
    }
}
