/*
 * Checks three rules the choice screens rely on. The first is which event and next screen
 * CityRouter gives for each action code. The second is how the city list filters by name or
 * pinyin, and the third is that the map's nearest shop skips a zero distance. Each test runs
 * between prepare and release, and tearDown also clears the location properties that
 * nearestShopSkipsZeroDistance sets.
 */
package com.valronia.choice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valronia.choice.city.ChoiceCityActivity;
import com.valronia.choice.city.CityRouter;
import com.valronia.choice.map.MapSelectActivity;
import com.valronia.choice.poi.PoiSearchActivity;
import com.valronia.choice.shop.ShopSelectActivity;
import com.valronia.customer.api.bean.City;
import com.valronia.customer.api.event.EventCityBasic;
import com.valronia.customer.api.event.EventCityFull;
import com.valronia.customer.api.event.EventCityRef;
import com.valronia.customer.api.event.EventCityShort;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the choice jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceRulesTest extends ChoiceRun {

    @Before
    public void setUp() throws Exception {
        prepare();
    }

    @After
    public void tearDown() {
        release();
        // System properties outlive a test in the same JVM, so the location set below is removed
        // before later tests run.
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    /** 55 only names the city; the paired actions post rent (1) or return (2) and go on to shops; others go on to places. */
    @Test
    public void cityRouterRoutesByAction() {
        Activity only = Robolectric.buildActivity(Activity.class).setup().get();
        CityRouter.Companion.navigate(only, 55, "上海", "2", "021");
        assertEquals("021", events.last(EventCityRef.class).getAmapCode());
        assertTrue(only.isFinishing());
        assertNull(nextStarted());

        // Each pair holds an action and the value, 1 or 2, that the posted event's getCityId()
        // must return, whatever city id "2" was passed in. For example, action 14 gives 2.
        int[][] paired = {{13, 1}, {14, 2}, {31, 1}, {32, 2}, {21, 1}, {22, 2}};
        for (int[] p : paired) {
            Activity a = Robolectric.buildActivity(Activity.class).setup().get();
            CityRouter.Companion.navigate(a, p[0], "上海", "2", "021");
            // The newest entry of events.seen is taken as this call's event.
            Object event = events.seen.get(events.seen.size() - 1);
            int side = event instanceof EventCityFull ? ((EventCityFull) event).getCityId()
                    : event instanceof EventCityShort ? ((EventCityShort) event).getCityId() : ((EventCityBasic) event).getCityId();
            assertEquals(p[1], side);
            // The event class depends on the action's range. Below 20 it is EventCityFull, 20 to
            // 29 gives EventCityBasic, and 30 and up gives EventCityShort. So 21 gives Basic and
            // 32 gives Short.
            assertEquals(p[0] < 20 ? EventCityFull.class : p[0] < 30 ? EventCityBasic.class : EventCityShort.class, event.getClass());
            Intent next = nextStarted();
            assertEquals(ShopSelectActivity.class.getName(), started(next));
            // Every paired action goes on to shop selection, carrying the city id and the same
            // action.
            assertEquals("2", next.getStringExtra("key_action_city_id"));
            assertEquals(p[0], next.getIntExtra("key_action", 0));
            assertTrue(a.isFinishing());
        }

        // The event count taken before action 15 shows that action 15 posts nothing.
        int before = events.seen.size();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        CityRouter.Companion.navigate(other, 15, "上海", "2", "021");
        assertEquals(PoiSearchActivity.class.getName(), started(nextStarted()));
        assertEquals(before, events.seen.size());
        // Action 15 keeps the caller open while the place search starts.
        assertFalse(other.isFinishing());
    }

    /** The search keeps cities whose name holds the text or whose pinyin starts with it; a lone capital counts as lower case. */
    @Test
    public void cityFilterMatchesNameOrPinyinStart() throws Exception {
        ChoiceCityActivity cities = open(ARouter.getInstance().build("/choice/city").withInt("key_action", 55), ChoiceCityActivity.class);
        ListView list = cities.findViewById(R.id.country_lvcountry);
        waitUntil("cities", () -> list.getAdapter().getCount() == 3);
        EditText filter = cities.findViewById(R.id.filter_edit);
        // 海 lies inside 上海, and beij starts 北京's pinyin. S is a lone capital, read as s. jing
        // occurs only inside a pinyin, not at its start, so nothing matches. The empty text brings
        // back the full list with 北京 first.
        String[][] cases = {{"海", "上海"}, {"beij", "北京"}, {"S", "上海"}, {"jing", null}, {"", "北京"}};
        for (String[] c : cases) {
            filter.setText(c[0]);
            if (c[1] == null) {
                // The typed text serves as the assertion message, naming the case that failed.
                assertEquals(c[0], 1, list.getAdapter().getCount()); // only the header
            } else {
                assertEquals(c[0], c[1], ((City) list.getAdapter().getItem(1)).getCityName());
            }
        }
        // Because the empty text comes last, the header and both cities are back.
        assertEquals(3, list.getAdapter().getCount());
    }

    /** The map marks the nearest shop, but a zero distance (standing at a shop) is never taken as nearest. */
    @Test
    public void nearestShopSkipsZeroDistance() throws Exception {
        // The location sits exactly on 北京中关村门店, at the latitude the jobs test also uses for it.
        // Its distance is therefore zero, and 国贸 must be chosen instead.
        System.setProperty("amap.latitude", "39.983424"); // at 北京中关村门店
        System.setProperty("amap.longitude", "116.316833");
        MapSelectActivity map = open(ARouter.getInstance().build("/choice/map/select").withInt("key_action", 13)
                .withString("key_action_city_id", "1").withString("key_action_city_name", "北京")
                .withString("key_action_amap_code", "010"), MapSelectActivity.class);
        waitUntil("nearest shop", () -> text(map, R.id.tv_map_shop_name).length() > 0);
        assertEquals("北京国贸门店", text(map, R.id.tv_map_shop_name));
    }
}
