/*
 * Runs the choice screens end to end under Robolectric. Each test opens a screen through an
 * ARouter postcard or a click, follows the intents it starts with nextStarted and start, waits
 * with waitUntil for lists that fill asynchronously, and checks what a pick posts through
 * events.last. prepare runs before every test and release after it. weekday gives whole-hour
 * Monday times, and city adds the three city extras most screens read.
 */
package com.valronia.choice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.valronia.choice.airport.AirportActivity;
import com.valronia.choice.car.CarSelectActivity;
import com.valronia.choice.car.CarSelectFragment;
import com.valronia.choice.car.change.ChangeShopActivity;
import com.valronia.choice.packet.PacketRentalActivity;
import com.valronia.choice.packet.RentDateTimeHelper;
import com.valronia.customer.api.ResourceIds;
import com.valronia.customer.api.bean.CarConfig;
import com.valronia.customer.api.event.EventShopPair;
import com.valronia.choice.car.detail.CarDetailActivity;
import com.valronia.choice.map.MapSelectActivity;
import com.valronia.choice.poi.PoiSearchActivity;
import com.valronia.choice.shop.ShopDetailActivity;
import com.valronia.choice.stores.NearbyStoresListActivity;
import com.valronia.customer.api.bean.Shop;
import com.valronia.customer.api.client.ApiServiceFactory;
import com.valronia.choice.city.ChoiceCityActivity;
import com.valronia.choice.shop.ShopSelectActivity;
import com.valronia.customer.api.bean.City;
import com.valronia.main.home.HomeActivity;
import com.valronia.order.confirm.OrderConfirmActivity;
import com.valronia.customer.api.event.EventCityFull;
import com.valronia.customer.api.event.EventFromShopSelect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;

/** The choice screens, each started as the app starts it, against the backend replacement and the AMap stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceJobsTest extends ChoiceRun {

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
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        while (nextStarted() != null) ; // what home itself opens
        // The drain loop before this leaves nothing queued, so the next nextStarted() is the
        // intent the city click starts.
        home.findViewById(R.id.tv_rent_city).performClick();
        ChoiceCityActivity cities = start(nextStarted(), ChoiceCityActivity.class);
        ListView list = cities.findViewById(R.id.country_lvcountry);
        waitUntil("cities", () -> list.getAdapter().getCount() == 3); // header + 北京, 上海
        ((EditText) cities.findViewById(R.id.filter_edit)).setText("shang");
        // Typing the pinyin "shang" leaves only the header and 上海, so 上海 moves to position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("上海", ((City) list.getAdapter().getItem(1)).getCityName());
        list.getAdapter().getView(1, null, list);
        // Clicks position 1 with id 1, the row bound just above.
        list.performItemClick(null, 1, 1);

        // Action 13 is below 20, so the city is posted as an EventCityFull, as
        // cityRouterRoutesByAction also checks.
        EventCityFull city = events.last(EventCityFull.class);
        assertEquals("上海", city.getCityName());
        assertTrue(cities.isFinishing());
        // After the city pick, shop selection is started next, and this test runs it itself.
        ShopSelectActivity shops = start(nextStarted(), ShopSelectActivity.class);
        RecyclerView areas = shops.findViewById(R.id.recycler_area);
        RecyclerView stores = shops.findViewById(R.id.recycler_address_list);
        waitUntil("areas", () -> areas.getAdapter().getItemCount() == 2);
        // Picking area 1 refills the store list with that area's shops.
        row(areas, 1).performClick(); // 徐汇区
        assertEquals("上海徐家汇门店", text(row(stores, 0), R.id.tv_shop_name));
        row(stores, 0).performClick();

        EventFromShopSelect picked = events.last(EventFromShopSelect.class);
        assertEquals("2002", picked.getShopConfig().getStoreId());
        // The action given to the city screen is carried through to the shop pick.
        assertEquals(Integer.valueOf(13), picked.getFromInterfaceType());
        assertTrue(shops.isFinishing());
        // The shop pick starts HomeActivity again, and home then shows both picks.
        assertEquals(HomeActivity.class.getName(), started(nextStarted()));
        assertEquals("上海", text(home, R.id.tv_rent_city));
        assertEquals("上海徐家汇门店", text(home, R.id.tv_rent_shop));
    }

    /** Title-bar controls that the screens wire show, and open what their listeners open. */
    @Test
    public void titleBarControlsShowAndOpenTheirPages() throws Exception {
        // city() adds city 1, 北京 and code 010 to a shop-selection postcard that carries action 13.
        ShopSelectActivity shops = open(city(ARouter.getInstance().build("/choice/shop/select").withInt("key_action", 13), 1, "北京", "010"),
                ShopSelectActivity.class);
        View toMap = shops.findViewById(R.id.iv_top_view_right);
        assertEquals(View.VISIBLE, toMap.getVisibility());
        // On the shop list, the right control opens the map. On the map, the same control returns
        // to the list and finishes the map.
        toMap.performClick();
        MapSelectActivity map = start(nextStarted(), MapSelectActivity.class);
        View toList = map.findViewById(R.id.iv_top_view_right);
        assertEquals(View.VISIBLE, toList.getVisibility());
        toList.performClick();
        assertEquals(ShopSelectActivity.class.getName(), started(nextStarted()));
        assertTrue(map.isFinishing());

        // execute() runs the call at once, so the shop is in hand before the page opens.
        Shop shop = ApiServiceFactory.create(ChoiceApi.class).loadShop("1001").execute().body().data;
        // The same shop serves as both the pick-up shop and the return shop.
        PacketRentalActivity packet = open(ARouter.getInstance().build("/choice/packet")
                .withSerializable("extract_shop", shop).withSerializable("repay_shop", shop), PacketRentalActivity.class);
        while (nextStarted() != null) ; // what the pages themselves open
        View rules = packet.findViewById(R.id.tv_top_view_right);
        assertEquals(View.VISIBLE, rules.getVisibility());
        rules.performClick();
        // The rules control starts a page whose title extra is the rule description title.
        assertEquals(packet.getString(R.string.rule_description_title), nextStarted().getStringExtra("title"));

        loginVerified();
        com.valronia.order.list.OrderListActivity orders = open(ARouter.getInstance().build("/order/list"),
                com.valronia.order.list.OrderListActivity.class);
        View invoice = orders.findViewById(R.id.tv_top_view_right);
        assertEquals(View.VISIBLE, invoice.getVisibility());
        invoice.performClick();
        // The invoice page is matched by its class name only, as a string.
        assertEquals("com.valronia.finance.invoice.travels.InvoiceTravelsActivityElec", started(nextStarted()));
    }

    /** Shop detail: a shop row's arrow opens the store the server holds for its id; its phone row dials. */
    @Test
    public void shopArrowOpensShopDetail() throws Exception {
        ShopSelectActivity shops = open(city(ARouter.getInstance().build("/choice/shop/select").withInt("key_action", 13), 1, "北京", "010"),
                ShopSelectActivity.class);
        RecyclerView stores = shops.findViewById(R.id.recycler_address_list);
        waitUntil("stores", () -> stores.getAdapter().getItemCount() == 2); // 朝阳区
        assertEquals("北京国贸门店", text(row(stores, 0), R.id.tv_shop_name));
        // On shop selection, the arrow opens the detail, while a tap on the row itself is the
        // pick.
        row(stores, 0).findViewById(R.id.iv_detail_skip).performClick();
        ShopDetailActivity detail = start(nextStarted(), ShopDetailActivity.class);
        // The detail fills its name only after its own request, so the test waits for non-empty
        // text.
        waitUntil("store", () -> text(detail, R.id.tv_shop_name).length() > 0);
        assertEquals("北京国贸门店", text(detail, R.id.tv_shop_name));
        assertEquals("08:00-22:00", text(detail, R.id.tv_shop_hours));
        detail.findViewById(R.id.tv_shop_phone).performClick();
        Intent dial = nextStarted();
        // ACTION_DIAL with a tel: URI only opens the dialler with the number filled in; no call is
        // placed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-60000001", dial.getDataString());
    }

    /** C: the map picks the shop nearest the fix, a marker tap shows another one with its route, select hands it on. */
    @Test
    public void mapMarksNearestShopAndHandsOnTheTappedOne() throws Exception {
        // Action 14 opens the map with city 1 and code 010.
        MapSelectActivity map = open(city(ARouter.getInstance().build("/choice/map/select").withInt("key_action", 14), 1, "北京", "010"),
                MapSelectActivity.class);
        waitUntil("nearest shop", () -> text(map, R.id.tv_map_shop_name).length() > 0);
        assertEquals("北京国贸门店", text(map, R.id.tv_map_shop_name)); // the fix is at Tiananmen
        AMap amap = ((MapView) map.findViewById(R.id.map_view)).getMap();
        // The loop below finds the marker by an exact latitude comparison with 39.983424. If no
        // marker has that latitude, zhongguancun stays null.
        assertEquals(3, amap.getMapScreenMarkers().size());
        Marker zhongguancun = null;
        for (Marker m : amap.getMapScreenMarkers()) if (m.getPosition().latitude == 39.983424) zhongguancun = m;
        amap.performMarkerClick(zhongguancun);
        // The route appears only after the tap, so the test waits until a polyline exists.
        waitUntil("route", () -> !amap.getPolylines().isEmpty());
        assertEquals("北京中关村门店", text(map, R.id.tv_map_shop_name));

        map.findViewById(R.id.tv_map_select_shop).performClick();
        EventFromShopSelect picked = events.last(EventFromShopSelect.class);
        assertEquals("1003", picked.getShopConfig().getStoreId());
        assertEquals(Integer.valueOf(13), picked.getFromInterfaceType()); // the return pick goes on as the rent pick
    }

    /** D + E: the place search lists matches of the city; a place opens the stores nearest to it. */
    @Test
    public void placeSearchListsMatchesThenNearbyStores() throws Exception {
        // Action 15 opens the place search for 北京.
        PoiSearchActivity search = open(city(ARouter.getInstance().build("/choice/search/poi").withInt("key_action", 15), 1, "北京", "010"),
                PoiSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_poi_address)).setText("站");
        RecyclerView places = search.findViewById(R.id.rv_poi_search);
        waitUntil("places", () -> places.getAdapter().getItemCount() > 0);
        assertEquals(4, places.getAdapter().getItemCount()); // three stations and the airport's 航站楼, not 上海虹桥站
        assertEquals("北京站", text(row(places, 0), R.id.tv_poi_item_name));
        // Tapping the first match, 北京站, opens the nearby store list for it.
        row(places, 0).performClick();

        NearbyStoresListActivity stores = start(nextStarted(), NearbyStoresListActivity.class);
        RecyclerView list = stores.findViewById(R.id.rv_stores_list);
        waitUntil("stores", () -> list.getAdapter().getItemCount() == 3);
        // The store list has 国贸 at row 0 and 首都机场 at row 2.
        assertEquals("北京国贸门店", text(row(list, 0), R.id.tv_store_name));
        assertEquals("北京首都机场门店", text(row(list, 2), R.id.tv_store_name));
        row(list, 0).performClick();
        assertEquals("1001", events.last(EventFromShopSelect.class).getShopConfig().getStoreId());
        // Picking a store posts it as the shop pick and closes the list.
        assertTrue(stores.isFinishing());
    }

    /** F: airport and station shops of the city; another city picked on the city screen; a shop goes on to car selection. */
    @Test
    public void airportShopsFollowTheCityAndGoOnToCars() throws Exception {
        // The airport page opens without any action, with only the city extras.
        AirportActivity airport = open(city(ARouter.getInstance().build("/choice/airport"), 1, "北京", "010"), AirportActivity.class);
        RecyclerView shops = airport.findViewById(R.id.recycler_city_shop);
        waitUntil("shops", () -> shops.getAdapter().getItemCount() == 2); // entry labels: airport and station
        airport.findViewById(R.id.tv_now_city).performClick();
        ChoiceCityActivity cities = start(nextStarted(), ChoiceCityActivity.class);
        ListView list = cities.findViewById(R.id.country_lvcountry);
        waitUntil("cities", () -> list.getAdapter().getCount() == 3);
        list.getAdapter().getView(2, null, list);
        list.performItemClick(null, 2, 2); // 上海
        assertTrue(cities.isFinishing());
        // Unlike the actions that go on to shops, this city pick starts nothing. The airport page
        // updates itself from the pick, as the next lines show.
        assertEquals(null, started(nextStarted()));

        // The shop list reloads for 上海 and now holds one entry.
        waitUntil("Shanghai shops", () -> shops.getAdapter().getItemCount() == 1);
        assertEquals("上海", text(airport, R.id.tv_now_city));
        row(shops, 0).performClick();
        Intent cars = nextStarted();
        assertEquals(CarSelectActivity.class.getName(), started(cars));
        // The car page receives 上海's id "2" and code "021" as strings, the tapped shop as
        // repay_shop, and the from_airport flag.
        assertEquals("2", cars.getStringExtra("key_action_city_id"));
        assertEquals("021", cars.getStringExtra("key_action_amap_code"));
        assertEquals("2001", ((Shop) cars.getSerializableExtra("repay_shop")).getStoreId());
        assertTrue(cars.getBooleanExtra("from_airport", false));
    }

    /** G + I: car levels and the cars in stock at the shop, priced by the server for the times; detail shows the model; both pre-check the order. */
    @Test
    public void carSelectionListsStockPricedForTheTimes() throws Exception {
        Shop shop = ApiServiceFactory.create(ChoiceApi.class).loadShop("1001").execute().body().data;
        // The rental is type D, with pick-up at 10:00 on the coming Monday and return two days
        // later (2 * DAY = 172,800,000 ms), at shop 1001 both ways.
        CarSelectActivity cars = open(ARouter.getInstance().build("/choice/car").withString("key_rent_car_type", "D")
                .withLong("extract_car_time", weekday(10)).withLong("repay_car_time", weekday(10) + 2 * DAY)
                .withSerializable("extract_shop", shop).withSerializable("repay_shop", shop), CarSelectActivity.class);
        RecyclerView levels = cars.findViewById(R.id.recycler_car_type);
        RecyclerView models = cars.findViewById(R.id.recycler_car_mark);
        // Levels and cars load separately, so each count is awaited on its own.
        waitUntil("levels", () -> levels.getAdapter().getItemCount() == 3);
        waitUntil("cars", () -> models.getAdapter().getItemCount() == 2);
        assertEquals("北京国贸门店", text(cars, R.id.tv_start_address));
        assertEquals("大众朗逸", text(row(models, 0), R.id.tv_car_name));
        // contains() checks only the price digits, whatever text surrounds them.
        assertTrue(text(row(models, 0), R.id.tv_car_day_price).contains("129"));
        // Choosing level 1 reloads the cars, leaving one car at 399.
        row(levels, 1).performClick();
        waitUntil("comfort cars", () -> models.getAdapter().getItemCount() == 1);
        assertTrue(text(row(models, 0), R.id.tv_car_day_price).contains("399"));

        // The detail link on the row opens the model page. The row tap itself is used later to go
        // on to the order.
        row(models, 0).findViewById(R.id.tv_detail_skip).performClick();
        CarDetailActivity detail = start(nextStarted(), CarDetailActivity.class);
        waitUntil("model", () -> text(detail, R.id.tv_car_name).length() > 0);
        assertEquals("宝马3系", text(detail, R.id.tv_car_name));

        loginVerified(); // for a verified user both screens pass the order pre-check and go on to the order
        detail.findViewById(R.id.btn_now_reserve).performClick();
        // The confirm page starts only after the pre-check, so the test waits for it instead of
        // reading the queue at once.
        assertEquals(OrderConfirmActivity.class.getName(), started(waitStarted("confirm from detail")));
        row(models, 0).performClick();
        Intent confirm = waitStarted("confirm from the list");
        assertEquals(OrderConfirmActivity.class.getName(), started(confirm));
        // The model tapped in the list, id 201, goes on as the car_config extra.
        assertEquals("201", ((CarConfig) confirm.getSerializableExtra("car_config")).getModelId());
    }

    /** H: the edit sheet changes the return shop through the shop picker; its confirm reloads the cars for the new pair. */
    @Test
    public void editSheetChangesTheReturnShop() throws Exception {
        Shop shop = ApiServiceFactory.create(ChoiceApi.class).loadShop("1001").execute().body().data;
        CarSelectActivity cars = open(ARouter.getInstance().build("/choice/car").withString("key_rent_car_type", "D")
                .withLong("extract_car_time", weekday(10)).withLong("repay_car_time", weekday(10) + 2 * DAY)
                .withSerializable("extract_shop", shop).withSerializable("repay_shop", shop), CarSelectActivity.class);
        cars.findViewById(R.id.ll_edit_car_status).performClick();
        // Idling the main looper lets the sheet's fragment transaction run, so findFragmentByTag
        // finds the sheet.
        shadowOf(Looper.getMainLooper()).idle();
        CarSelectFragment sheet = (CarSelectFragment) cars.getSupportFragmentManager().findFragmentByTag("tag_car_select_fragment");
        sheet.getView().findViewById(R.id.tv_return_shop).performClick();
        Intent pick = nextStarted();
        // The return-shop control opens shop selection with action 24.
        assertEquals(24, pick.getIntExtra("key_action", 0));
        ShopSelectActivity shops = start(pick, ShopSelectActivity.class);
        RecyclerView areas = shops.findViewById(R.id.recycler_area);
        RecyclerView stores = shops.findViewById(R.id.recycler_address_list);
        waitUntil("areas", () -> areas.getAdapter().getItemCount() == 2);
        row(areas, 1).performClick(); // 海淀区
        // Row 0 of this area is 北京中关村门店, as the sheet shows below.
        row(stores, 0).performClick();
        // The pick starts the car page again, and the already open sheet shows the new return
        // shop.
        assertEquals(CarSelectActivity.class.getName(), started(nextStarted()));
        assertEquals("北京中关村门店", ((TextView) sheet.getView().findViewById(R.id.tv_return_shop)).getText().toString());

        sheet.getView().findViewById(R.id.tv_rent_car_commit).performClick();
        // Confirming posts the pair with 1003 as shopTo. The car page's end address changes only
        // once it has reloaded, so the test waits for it.
        EventShopPair pair = events.last(EventShopPair.class);
        assertEquals("1003", pair.getShopTo().getStoreId());
        waitUntil("cars for the new pair", () -> text(cars, R.id.tv_end_address).equals("北京中关村门店"));
    }

    /** J: an out-of-stock car lists the city's shops that have it for the times, nearest to the picked shop first; one goes on to the order. */
    @Test
    public void changeShopListsShopsWithTheCarInStock() throws Exception {
        ChoiceApi api = ApiServiceFactory.create(ChoiceApi.class);
        // Shop 1002 and model 102 are fetched at once with execute() to build the extras.
        Shop shop = api.loadShop("1002").execute().body().data;
        CarConfig car = api.loadCarModel("102").execute().body().data;
        ChangeShopActivity change = open(ARouter.getInstance().build("/choice/car/change/shop").withSerializable("key_rent_car_type", "D")
                .withSerializable("extract_shop", shop).withSerializable("repay_shop", shop).withSerializable("car_config", car)
                .withLong("extract_car_time", weekday(10)).withLong("repay_car_time", weekday(10) + 2 * DAY)
                .withString("car_level_id", "1"), ChangeShopActivity.class);
        // The car name shows straight from the car_config extra, so no wait is needed.
        assertEquals("丰田卡罗拉", text(change, R.id.tv_car_name));
        RecyclerView list = change.findViewById(R.id.recycler_same_city_shop);
        waitUntil("shops", () -> list.getAdapter().getItemCount() == 2); // 1002 has no 卡罗拉
        assertEquals("北京国贸门店", text(row(list, 0), R.id.tv_shop_name));
        assertEquals("北京中关村门店", text(row(list, 1), R.id.tv_shop_name));

        loginVerified();
        // Picking the second row makes 1003 the pick-up shop of the order and finishes the page.
        row(list, 1).performClick();
        Intent confirm = waitStarted("confirm");
        assertEquals(OrderConfirmActivity.class.getName(), started(confirm));
        assertEquals("1003", ((Shop) confirm.getSerializableExtra("extract_shop")).getStoreId());
        assertTrue(change.isFinishing());
    }

    /** K: the three packet tabs; a week rental shorter than the packet is refused before any request, a full week goes on to cars. */
    @Test
    public void packetRentalRefusesTooShortPeriod() throws Exception {
        Shop shop = ApiServiceFactory.create(ChoiceApi.class).loadShop("1001").execute().body().data;
        PacketRentalActivity packet = open(ARouter.getInstance().build("/choice/packet")
                .withSerializable("extract_shop", shop).withSerializable("repay_shop", shop), PacketRentalActivity.class);
        // Idling lets the pager and tabs be built before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        String[] titles = packet.getResources().getStringArray(R.array.car_select_car_time);
        TabLayout tabs = packet.findViewById(R.id.tab_car_select_time_section);
        assertEquals(3, tabs.getTabCount());
        // Tab 1's label must equal the second entry of the car_select_car_time array.
        assertEquals(titles[1], ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_time)).getText().toString());
        // the month tab's minimum is the month page's default period
        String monthDays = ((TextView) packet.getSupportFragmentManager().getFragments().get(2).getView()
                .findViewById(R.id.tv_rect_day_count)).getText().toString();
        // monthDays is read from the month page itself, so the check holds whatever its default
        // period is.
        assertEquals(monthDays + "起租", ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_start_rental)).getText().toString());

        ViewPager pager = packet.findViewById(R.id.view_pager_car_card);
        // Switching to page 1 and idling makes the week page and its view exist.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is taken as the week page, just as index 2 was taken as the month page above.
        Fragment week = packet.getSupportFragmentManager().getFragments().get(1);
        // rentHelper is a private field of the page, so reflection is used to reach it.
        Field helper = week.getClass().getDeclaredField("rentHelper");
        helper.setAccessible(true);
        // Pick-up is at 10:00 on the Tuesday after weekday's Monday. The three days given next are
        // shorter than the week packet.
        long rent = weekday(10) + DAY;
        ((RentDateTimeHelper) helper.get(week)).updateTimes(rent, rent + 3 * DAY); // as the calendar hands it over
        week.getView().findViewById(R.id.tv_rent_car_commit).performClick();
        // The refusal shows up as the time error toast, and nextStarted then gives null.
        assertEquals(packet.getString(ResourceIds.StringResourceIds.text_time_millis_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(nextStarted()));

        loginVerified();
        ((RentDateTimeHelper) helper.get(week)).updateTimes(rent, rent + 7 * DAY);
        // Seven days fills the week, so for a verified user the car page opens with rent type W.
        week.getView().findViewById(R.id.tv_rent_car_commit).performClick();
        Intent cars = waitStarted("car selection");
        assertEquals(CarSelectActivity.class.getName(), started(cars));
        assertEquals("W", cars.getStringExtra("key_rent_car_type"));
    }

    /**
     * One day is 86,400,000 milliseconds. The L suffix makes the value a long, like the
     * getTimeInMillis values it is added to.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** hour:00 of the next Monday (a weekday price, no holiday price). */
    private static long weekday(int hour) {
        Calendar c = Calendar.getInstance();
        // Starting from tomorrow means that on a Monday the result is the Monday seven days later,
        // and on a Sunday it is the next day.
        c.add(Calendar.DAY_OF_MONTH, 1);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) c.add(Calendar.DAY_OF_MONTH, 1);
        // Minutes through milliseconds are zeroed, so the time is exactly hour:00:00.000 in the
        // default time zone.
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * The id goes in as a string, since the screens' extras are read with getStringExtra, as the
     * car page check above does.
     */
    private static Postcard city(Postcard postcard, int id, String name, String amapCode) {
        return postcard.withString("key_action_city_id", String.valueOf(id)).withString("key_action_city_name", name)
                .withString("key_action_amap_code", amapCode);
    }
}
