/*
 * Exercises HomeActivity under Robolectric against the backend replacement: what its first loads
 * fill in, the hand-offs from the rent form and a recommended car, the drawer entries logged out
 * and in, recovery after network failures, back-home actions and the double-back exit. setUp
 * starts the backend, points ARouter at the current Application, clears any user and grants
 * permissions before each test; tests that need a user log in through the backend API before home
 * is built. waitUntil pumps the main looper while background calls finish, and it,
 * routeFromThisApp and waitForFirstLoads are also used by the start and reset tests.
 */
package com.valronia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.backend.BackendServer;
import com.example.rentalcarapp.R;
import com.valronia.core.bean.User;
import com.valronia.customer.api.UserManager;
import com.valronia.customer.api.bean.Shop;
import com.valronia.main.home.HomeActivity;
import com.valronia.user.UserJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Home screen: what it loads from the backend replacement, the drawer's login gate, leaving it. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Robolectric gives each test a fresh Application; this holds the current one.
     */
    private Application app;

    @Before
    public void setUp() {
        BackendServer.startForTests();
        app = RuntimeEnvironment.getApplication();
        routeFromThisApp();
        // Clearing the user makes each test start logged out, which the logged-out drawer test
        // depends on.
        UserManager.getInstance().clearUser();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
    }

    /** ARouter keeps the Application of its first init (static): point it at this test's one. */
    public static void routeFromThisApp() {
        try {
            // Both ARouter classes keep their own static mContext, so both must be repointed or
            // navigation would use a previous test's Application.
            for (String cls : new String[]{"com.alibaba.android.arouter.launcher._ARouter",
                    "com.alibaba.android.arouter.core.LogisticsCenter"}) {
                java.lang.reflect.Field context = Class.forName(cls).getDeclaredField("mContext");
                context.setAccessible(true);
                // The null target works because the field is static.
                context.set(null, RuntimeEnvironment.getApplication());
            }
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails the calling test at once instead of leaving routing
            // half repointed.
            throw new AssertionError(e);
        }
    }

    /**
     * Polls for up to 15 seconds. Each round runs pending main-looper tasks, then sleeps 20 ms so
     * network threads can post results. On timeout it returns without failing, so callers assert
     * afterwards.
     */
    static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs anything posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until home's first loads have filled the banner, the top tabs and the recommended cars. */
    static void waitForFirstLoads(HomeActivity home) {
        LinearLayout cars = home.findViewById(R.id.ll_recommend_car_type);
        LinearLayout tabs = home.findViewById(R.id.ll_top_tab);
        // All three must hold together: recommended cars, top tabs and a banner fragment in its
        // container.
        waitUntil(() -> cars.getChildCount() > 0 && tabs.getChildCount() > 0
                && home.getSupportFragmentManager().findFragmentById(R.id.fl_top_banner_container) != null);
    }

    private HomeActivity startHome() {
        // setup() runs create, start and resume, so home's loads begin here.
        return Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
    }

    @Test
    public void homeShowsAdsStoreAndCarsThenTheFormGoesToCarChoice() {
        HomeActivity home = startHome();
        LinearLayout cars = home.findViewById(R.id.ll_recommend_car_type);
        LinearLayout tabs = home.findViewById(R.id.ll_top_tab);
        waitForFirstLoads(home);

        // the top tabs are the 10003 ads, in the backend's order
        assertEquals(3, tabs.getChildCount());
        // The first tab carries the name of the backend's first 10003 ad.
        assertEquals("门店自取", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.sv_top_tab).getVisibility());
        // the carousel (10002 ads) is shown in its container
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_top_banner_container).getVisibility());
        // the store nearest to the location fix is both rent and return store
        String store = ((TextView) home.findViewById(R.id.tv_rent_shop)).getText().toString();
        assertEquals("北京国贸门店", store);
        assertEquals(store, ((TextView) home.findViewById(R.id.tv_return_shop)).getText().toString());
        // The rent date line must have been filled in.
        assertFalse(((TextView) home.findViewById(R.id.tv_rent_month_day)).getText().toString().isEmpty());
        // at most two recommended cars of that store, each with its name and day price
        assertTrue(cars.getChildCount() <= 2);
        View card = cars.getChildAt(0);
        assertFalse(((TextView) card.findViewById(R.id.tv_recommend_car_type)).getText().toString().isEmpty());
        // The price only has to contain a digit somewhere, whatever its format.
        assertTrue(((TextView) card.findViewById(R.id.tv_recommend_car_type_price)).getText().toString().matches(".*\\d.*"));

        // the rent form's commit goes on to the car choice with that store and the shown times
        home.findViewById(R.id.tv_rent_car_commit).performClick();
        // Reading the intent removes it, so each later read sees a newer start.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.valronia.choice.car.CarSelectActivity", next.getComponent().getClassName());
        // 1001 is the store shown above, passed on as the pickup store.
        assertEquals("1001", ((Shop) next.getSerializableExtra("extract_shop")).getStoreId());
        // The return time must come after the pickup time.
        assertTrue(next.getLongExtra("repay_car_time", 0) > next.getLongExtra("extract_car_time", 0));
    }

    @Test
    public void shopSearchOpensTheMapPickerOnTheCityTheHomeAnswersName() throws Exception {
        HomeActivity home = startHome();
        LinearLayout tabs = home.findViewById(R.id.ll_top_tab);
        TextView store = home.findViewById(R.id.tv_rent_shop);
        waitUntil(() -> tabs.getChildCount() > 0 && store.getText().length() > 0
                && home.getSupportFragmentManager().findFragmentById(R.id.fl_top_banner_container) != null);

        // the ad answers and the store answer all name the located city (Beijing, id 1): here the tab ads come last
        java.lang.reflect.Field presenter = com.valronia.base.page.MvpActivity.class.getDeclaredField("presenter");
        // The presenter field is not public in MvpActivity, so reflection reaches it.
        presenter.setAccessible(true);
        // Emptying the tabs means the wait below can end only after this reload refills them,
        // making the tab ads the last answer to arrive.
        tabs.removeAllViews();
        ((com.valronia.main.home.HomePresenter) presenter.get(home)).loadTopBanners();
        waitUntil(() -> tabs.getChildCount() > 0);
        home.findViewById(R.id.tv_search_shop).performClick();
        Intent map = shadowOf(app).getNextStartedActivity();
        // The city id travels as a string extra.
        assertEquals("1", map.getStringExtra("key_action_city_id"));
        // The map picker must build from that intent and stay open.
        assertFalse(Robolectric.buildActivity(com.valronia.choice.map.MapSelectActivity.class, map).setup().get().isFinishing());
    }

    /** A new real-name verified user, logged in through the backend (its SMS code read from the backend log). */
    static void logIn() throws Exception {
        // A time-based suffix gives each run a new number and ID; for a remainder of 234, n is
        // 1234, the phone "13700001234" has 11 digits and the ID "110101199001021234" has 18.
        long n = 1000 + System.nanoTime() % 9000;
        UserJobsTest.loginThroughApi("1370000" + n);
        UserJobsTest.verifyThroughApi("11010119900102" + n);
    }

    @Test
    public void tappingARecommendedCarChecksTheOrderAndOpensTheConfirmPage() throws Exception {
        // Logged in before home is built, so home starts with the user.
        logIn();
        HomeActivity home = startHome();
        LinearLayout cars = home.findViewById(R.id.ll_recommend_car_type);
        waitUntil(() -> cars.getChildCount() > 0);
        cars.getChildAt(0).performClick();
        // The click first checks the order with the backend, so the start arrives only after a
        // reply.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.valronia.order.confirm.OrderConfirmActivity", next.getComponent().getClassName());
        // "D" is the rent type the confirm page receives from this entry.
        assertEquals("D", next.getStringExtra("key_rent_car_type"));
        assertEquals(((Shop) next.getSerializableExtra("extract_shop")).getStoreId(), "1001");
        assertTrue(next.getLongExtra("repay_car_time", 0) > next.getLongExtra("extract_car_time", 0));
    }

    @Test
    public void loggedOutDrawerEntriesOpenLogin() {
        HomeActivity home = startHome();
        assertEquals(app.getString(R.string.main_home_not_login),
                ((TextView) home.findViewById(R.id.tv_phone)).getText().toString());
        // Each entry must open login when no user is set; each read removes the intent, so every
        // round sees its own start.
        for (int id : new int[]{R.id.icv_my_wallet, R.id.icv_settings, R.id.main_home_help_center}) {
            home.findViewById(id).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull(next);
            assertEquals("com.valronia.user.login.LoginActivity", next.getComponent().getClassName());
        }
    }

    @Test
    public void loggedInDrawerShowsTheUserAndItsEntriesOpenTheUsersPages() throws Exception {
        logIn();
        HomeActivity home = startHome();
        User user = UserManager.getInstance().getUser();
        // Masking keeps the first three and last four digits of the 11-digit phone, so 13700001234
        // shows as 137****1234.
        assertEquals("137****" + user.getPhone().substring(7), ((TextView) home.findViewById(R.id.tv_phone)).getText().toString());
        int[] ids = {R.id.iv_avatar, R.id.icv_my_wallet, R.id.icv_my_order, R.id.icv_invoice_manager,
                R.id.icv_additional_cost, R.id.icv_violation_regulations, R.id.icv_settings, R.id.main_home_help_center};
        String[] pages = {"user.userinfo.UserInfoActivity", "finance.mywallet.MyWalletActivity", "order.list.OrderListActivity",
                "finance.invoice.travels.InvoiceTravelsActivityElec", "order.additional.list.AdditionalFeeListActivity",
                "user.violation.list.ViolationListActivity", "user.settings.SettingsActivity", "user.help.HelpActivity"};
        // ids and pages are paired by index; the message on failure names the expected page.
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull(pages[i], next);
            assertEquals("com.valronia." + pages[i], next.getComponent().getClassName());
        }
    }

    /** Backend unreachable and device offline: all three home loads fail; a touch then retries once online. */
    @Test
    public void aTouchAfterThreeNetworkFailuresReloads() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network makes the device look offline to the app.
        shadowOf(cm).setActiveNetworkInfo(null);
        System.setProperty("https.proxyHost", "127.0.0.1"); // a closed port: every call fails to connect
        System.setProperty("https.proxyPort", "1");
        HomeActivity home;
        try {
            home = startHome();
            // Waits until all three loads have failed and a touch answers with the no-network
            // toast.
            waitUntil(() -> touchSaysOffline(home));
            assertTrue(touchSaysOffline(home)); // the touch itself answers: no network
        } finally {
            // Cleared in finally so later tests connect directly even if the wait above fails.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        shadowOf(cm).setActiveNetworkInfo(online);
        // Online again, the touch does not toast; it starts the reload instead.
        assertFalse(touchSaysOffline(home));
        TextView shop = home.findViewById(R.id.tv_rent_shop);
        // The store name reappears once the retried loads succeed.
        waitUntil(() -> "北京国贸门店".equals(shop.getText().toString()));
        assertEquals("北京国贸门店", shop.getText().toString());
    }

    private boolean touchSaysOffline(HomeActivity home) {
        // Resetting first ensures the latest toast can only come from this touch.
        ShadowToast.reset();
        long t = SystemClock.uptimeMillis();
        // Any ACTION_DOWN will do; (1, 1) is simply a point inside the window.
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        return app.getString(R.string.text_no_network).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backHomeActionsCloseTheDrawerOrOpenLogin() {
        // The controller is kept so new intents can be delivered to the running home.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        DrawerLayout drawer = home.get().findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer's state changes immediately.
        drawer.openDrawer(Gravity.START, false);
        // Back-home action 2 closes the drawer; action 4 below opens login.
        home.newIntent(new Intent(app, HomeActivity.class).putExtra("key_back_home_action", 2));
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        home.newIntent(new Intent(app, HomeActivity.class).putExtra("key_back_home_action", 4));
        assertEquals("com.valronia.user.login.LoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        HomeActivity home = startHome();
        // The first back shows the repeat-to-exit toast and stays; the second comes at once, well
        // within two seconds, and finishes.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(app.getString(R.string.main_click_repeat_exit), ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
