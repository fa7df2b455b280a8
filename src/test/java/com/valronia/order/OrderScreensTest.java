/*
 * Drives the order screens under Robolectric against the backend replacement that
 * OrderTestSupport.start() brings up, with a newly logged-in, verified user before each test. Each
 * test opens a screen by its ARouter route, or takes the screen the previous one started through
 * OrderTestSupport.next(). It then idles the main looper with waitUntil until the asynchronous API
 * answers reach the views. Outcomes are checked on screen and also by calling OrderApi directly
 * through ok(). Server-side steps such as pickup, return and cancellation go through the API, and
 * an EventTrigger posted on EventBus makes an open details screen reload.
 */
package com.valronia.order;

import static com.valronia.order.OrderTestSupport.DAY;
import static com.valronia.order.OrderTestSupport.GAIN_STORE;
import static com.valronia.order.OrderTestSupport.api;
import static com.valronia.order.OrderTestSupport.ok;
import static com.valronia.order.OrderTestSupport.open;
import static com.valronia.order.OrderTestSupport.period;
import static com.valronia.order.OrderTestSupport.placeOrder;
import static com.valronia.order.OrderTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valronia.core.bean.event.EventLicense;
import com.valronia.customer.api.bean.CarConfig;
import com.valronia.customer.api.bean.CarPartStatus;
import com.valronia.customer.api.bean.ConfirmOrder;
import com.valronia.customer.api.bean.Order;
import com.valronia.customer.api.bean.PriceItem;
import com.valronia.customer.api.bean.Shop;
import com.valronia.customer.api.event.EventTrigger;
import com.valronia.customer.api.response.PagingData;
import com.valronia.order.cancel.OrderCancelActivity;
import com.valronia.order.confirm.OrderConfirmActivity;
import com.valronia.order.details.OrderDetailsActivity;
import com.valronia.order.list.OrderListActivity;
import com.valronia.order.relet.ReletActivity;
import com.valronia.order.relet.detail.ReletDetailActivity;
import com.valronia.order.widget.CarView;
import com.valronia.order.widget.ImageBrowserActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/** Confirm, list, details, relet and the car diagram, through the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    /**
     * The Application from start(); the tests resolve string resources through it to compare with
     * screen texts, and its shadow holds the queue of started activity intents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test has its own user with no earlier orders; the list
        // assertions that expect exactly one order or none rely on this.
        app = OrderTestSupport.start();
    }

    /**
     * Sets only the model id, which is all these tests put into the "car_config" extra for the
     * confirm and relet routes.
     */
    private static CarConfig car(String modelId) {
        CarConfig car = new CarConfig();
        car.setModelId(modelId);
        return car;
    }

    /** The confirm page as the car pages open it, loaded (fees priced, coupons counted). */
    private OrderConfirmActivity openConfirm(String modelId) {
        // Pickup and return both use GAIN_STORE, the same store that placeOrder and affirmGaincar
        // use.
        Shop shop = new Shop();
        shop.setStoreId(GAIN_STORE);
        // t[0] is the pickup time and t[1] the return time, two whole days later, in epoch
        // milliseconds.
        long[] t = period(2);
        Postcard card = ARouter.getInstance().build("/order/confirm").withString("key_rent_car_type", "D")
                .withLong("extract_car_time", t[0]).withLong("repay_car_time", t[1])
                .withSerializable("extract_shop", shop).withSerializable("repay_shop", shop)
                .withSerializable("car_config", car(modelId)).withString("car_level_id", "1");
        OrderConfirmActivity page = open(card, OrderConfirmActivity.class);
        TextView coupons = page.findViewById(R.id.tv_can_use_coupon);
        // The coupon text starts empty and is filled only after the server answers, so a non-empty
        // text marks the page as loaded; waitUntil keeps idling for up to 20 seconds before
        // failing.
        waitUntil("fees and coupon count", () -> coupons.getText().length() > 0);
        return page;
    }

    @Test
    public void confirmedOrderOpensItsDetailsAndShowsInTheList() throws Exception {
        OrderConfirmActivity confirm = openConfirm("101");
        ((CheckBox) confirm.findViewById(R.id.cb_read_rule)).setChecked(true);
        // The submit goes through only with the rules box ticked; the confirm page finishes itself
        // once the order is created, which is why isFinishing is the wait condition.
        confirm.findViewById(R.id.btn_submit_order).performClick();
        waitUntil("order created", confirm::isFinishing);

        // This test's user has no other orders, so the new order is the only entry on the first
        // page of ten.
        PagingData<Order> mine = ok(api().getMyOrderList(1, 10));
        assertEquals(1, mine.result.size());
        Order placed = mine.result.get(0);
        // The confirm page started the details screen on success, and next() builds it from that
        // intent.
        OrderDetailsActivity details = OrderTestSupport.next(OrderDetailsActivity.class);
        TextView number = details.findViewById(R.id.tv_order_number);
        // The order number appears only after the details request returns, and matching it ties
        // the screen to the order just placed.
        waitUntil("order details", () -> number.getText().toString().contains(placed.getOrderNo()));
        // An order not yet paid shows the await-pay title and the not-paid block.
        assertEquals(app.getString(R.string.order_await_pay_title), title(details));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_not_pay_module).getVisibility());
        OrderListActivity list = open(ARouter.getInstance().build("/order/list"), OrderListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_order_list);
        // A child count of 1 means the adapter has bound the single order.
        waitUntil("order list", () -> rows.getChildCount() == 1);
        TextView status = rows.getChildAt(0).findViewById(R.id.tv_order_status);
        // The expected row status comes from the Order bean's two-argument getOrderStatus, fed
        // with the order's status and settle status, rather than from a fixed string.
        assertEquals(placed.getOrderStatus(placed.getOrderStatus(), placed.getOrderSettleStatus()), status.getText().toString());
        assertEquals(placed.getBookingGaincarStoreName(),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_order_rent_address)).getText().toString());
    }

    /**
     * Reads the top bar title from the core module's layout; the tests tell the details screen's
     * state apart by this title.
     */
    private static String title(android.app.Activity page) {
        return ((TextView) page.findViewById(com.valronia.core.R.id.tv_top_view_title)).getText().toString();
    }

    @Test
    public void detailsFollowTheOrderFromPickupToCancelled() throws Exception {
        // Placed straight through the API with store payment, which sends a paid amount of "0", so
        // the order skips payment and waits for pickup.
        String orderNo = placeOrder("101", "goto_store_pay", period(2));
        OrderDetailsActivity details = open(ARouter.getInstance().build("/order/list/detail").withString("order_no", orderNo),
                OrderDetailsActivity.class);
        waitUntil("awaiting pickup", () -> app.getString(R.string.order_await_extract_car_title).equals(title(details)));
        // no licence yet: the reminder replaces the pickup button until the licence is in
        assertEquals(View.VISIBLE, details.findViewById(R.id.rl_driving_license_module).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.tv_extract_car).getVisibility());
        // The details screen listens for EventLicense on EventBus; the checks right after run
        // without idling, so the view swap happens inside post.
        EventBus.getDefault().post(new EventLicense(true));
        assertEquals(View.GONE, details.findViewById(R.id.rl_driving_license_module).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_extract_car).getVisibility());

        // This click makes a request before the cancel screen starts, so the test waits until some
        // activity has been started.
        details.findViewById(com.valronia.core.R.id.tv_top_view_right).performClick(); // 取消订单
        waitUntil("cancel allowed", () -> shadowOf(app).peekNextStartedActivity() != null);
        // Only checks that the cancel screen was started; the cancellation itself is sent through
        // OrderApi directly.
        OrderTestSupport.next(OrderCancelActivity.class);
        ok(api().cancelOrderByCustomer(orderNo, 1, null));
        // The posted trigger makes the open details screen reload; a cancelled order then shows
        // the completed block and the same title as a completed one.
        EventBus.getDefault().post(EventTrigger.factory.create());
        waitUntil("cancelled", () -> details.findViewById(R.id.ll_completed_look_module).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.order_road_detail_title), title(details));
    }

    @Test
    public void uncheckedRulesBoxStopsSubmission() throws Exception {
        OrderConfirmActivity confirm = openConfirm("101");
        assertFalse(((CheckBox) confirm.findViewById(R.id.cb_read_rule)).isChecked());
        // With the box unticked, the click only raises a toast, so the wait is for any toast at
        // all.
        confirm.findViewById(R.id.btn_submit_order).performClick();
        waitUntil("toast", () -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.order_toast_read_rule), ShadowToast.getTextOfLatestToast());
        // The page stays open and the server holds no order for this user.
        assertFalse(confirm.isFinishing());
        assertTrue(ok(api().getMyOrderList(1, 10)).result.isEmpty());
    }

    @Test
    public void noPaymentMethodLeavesTheAmountBlank() {
        Shop shop = new Shop();
        shop.setStoreId(GAIN_STORE);
        // Opened without pickup and return times and without waiting for any answer, so the
        // hand-built quote below is shown before the server replies.
        OrderConfirmActivity confirm = open(ARouter.getInstance().build("/order/confirm").withString("key_rent_car_type", "D")
                .withSerializable("extract_shop", shop).withSerializable("repay_shop", shop)
                .withSerializable("car_config", car("101")).withString("car_level_id", "1"), OrderConfirmActivity.class);
        // The quote has one RENT fee of 300 and an empty payment method list.
        ConfirmOrder quote = new ConfirmOrder();
        ArrayList<PriceItem> fees = new ArrayList<>();
        PriceItem rent = new PriceItem();
        rent.setPriceCode("RENT");
        rent.setTotalPriceAmount(new BigDecimal("300"));
        fees.add(rent);
        quote.setBasicFees(fees);
        quote.setPaymentMethods(new ArrayList<>());
        confirm.showConfirmOrder(quote); // before the server answers; used to throw from setSpan(4, 0)

        // With no payment method there is no amount to show, so the payable view stays empty
        // instead of being formatted.
        assertEquals("", ((TextView) confirm.findViewById(R.id.tv_payable)).getText().toString());
    }

    @Test
    public void reletFromTheDetailsRepricesTheNewReturnTimeAndApplies() throws Exception {
        // t is kept so the new return date can be set relative to the booked return time.
        long[] t = period(2);
        String orderNo = placeOrder("101", "goto_store_pay", t);
        ok(api().affirmGaincar(GAIN_STORE, orderNo)); // picked up: awaiting return
        OrderDetailsActivity details = open(ARouter.getInstance().build("/order/list/detail").withString("order_no", orderNo),
                OrderDetailsActivity.class);
        // After pickup the details title changes to await-return, which is the state that offers
        // the relet button.
        waitUntil("in use", () -> app.getString(R.string.order_await_repay_car_title).equals(title(details)));
        details.findViewById(R.id.tv_go_to_relet).performClick(); // no unpaid relet bill: the relet form opens
        waitUntil("relet form", () -> shadowOf(app).peekNextStartedActivity() != null);
        ReletActivity relet = OrderTestSupport.next(ReletActivity.class);
        TextView payable = relet.findViewById(R.id.tv_payable);
        // Holds the payable text from before a date is picked, so the wait below ends on any
        // change.
        String nothing = payable.getText().toString();
        // For a two-day period this is four days after pickup, well inside the 89-day limit that
        // reletPastTheLimitIsRefused checks.
        relet.onDateSelected(new Date(t[1] + 2 * DAY)); // the date picker's answer
        waitUntil("relet priced", () -> !payable.getText().toString().equals(nothing));
        // The basic fee list becomes visible only once the new return time is priced.
        assertEquals(View.VISIBLE, relet.findViewById(R.id.vertical_list_basic_fee).getVisibility());

        // Applying finishes the relet form with a success toast and leaves a continue order on the
        // server whose bill number must not be empty.
        relet.findViewById(R.id.btn_apply_for_renewal).performClick();
        waitUntil("relet applied", relet::isFinishing);
        assertEquals(app.getString(R.string.order_toast_relet_success), ShadowToast.getTextOfLatestToast());
        String billNo = ok(api().checkContinueOrder(orderNo)).getConsumeBillNo();
        assertNotEquals("", billNo);

        // its bill: shown (and sent to pay), then cancelled from the right text
        ReletDetailActivity bill = OrderTestSupport.next(ReletDetailActivity.class);
        // The relet form started this bill screen; its payable text fills in once the bill loads.
        TextView due = bill.findViewById(R.id.tv_payable);
        waitUntil("relet bill", () -> due.getText().length() > 0);
        // The top bar's right text cancels the unpaid bill; success shows a toast and starts the
        // order list, and both are waited for together.
        assertEquals(View.VISIBLE, bill.findViewById(com.valronia.core.R.id.tv_top_view_right).getVisibility());
        bill.findViewById(com.valronia.core.R.id.tv_top_view_right).performClick();
        waitUntil("relet cancelled", () -> shadowOf(app).peekNextStartedActivity() != null
                && app.getString(R.string.order_cancel_order_success).equals(ShadowToast.getTextOfLatestToast()));
        OrderTestSupport.next(OrderListActivity.class);
        // Once the bill is cancelled, checkContinueOrder returns no data, so ok() hands back null.
        assertNull(ok(api().checkContinueOrder(orderNo)));
    }

    @Test
    public void storePaymentIsOfferedAndAnOrderReturnedOnTimeCompletes() throws Exception {
        OrderConfirmActivity confirm = openConfirm("101");
        // The second radio button is the store payment option, and its label is checked as a fixed
        // string.
        RadioButton atStore = confirm.findViewById(R.id.rb_pay_type2);
        assertEquals("到店支付", atStore.getText().toString());
        atStore.performClick();
        ((CheckBox) confirm.findViewById(R.id.cb_read_rule)).setChecked(true);
        confirm.findViewById(R.id.btn_submit_order).performClick();
        waitUntil("order created", confirm::isFinishing);
        OrderDetailsActivity details = OrderTestSupport.next(OrderDetailsActivity.class);
        waitUntil("awaiting pickup", () -> app.getString(R.string.order_await_extract_car_title).equals(title(details)));

        // The new order is the only one this user has.
        String orderNo = ok(api().getMyOrderList(1, 10)).result.get(0).getOrderNo();
        ok(api().affirmGaincar(GAIN_STORE, orderNo)); // the rent is paid at the counter
        ok(api().affirmBackcar(orderNo)); // on time: nothing left to settle
        // Reloads the details screen after the pickup and return were made on the server.
        EventBus.getDefault().post(EventTrigger.factory.create());
        waitUntil("completed", () -> details.findViewById(R.id.ll_completed_look_module).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.order_road_detail_title), title(details));
        // A return on time leaves nothing to settle, so the await-settle block stays hidden.
        assertEquals(View.GONE, details.findViewById(R.id.rl_await_clean_account_module).getVisibility());
        // Drops earlier started intents, so next() after each click below sees only the screen
        // that click starts.
        shadowOf(app).clearNextStartedActivities();
        details.findViewById(R.id.tv_server_comment_click).performClick();
        OrderTestSupport.next(com.valronia.order.appraise.EditAppraiseActivity.class);
        details.findViewById(R.id.tv_deposit_details_click).performClick();
        OrderTestSupport.next(com.valronia.order.deposit.DepositActivity.class);
        details.findViewById(R.id.tv_charge_details_click).performClick();
        OrderTestSupport.next(com.valronia.order.fee.detail.FeeDetailActivity.class);
    }

    @Test
    public void reletPastTheLimitIsRefused() throws Exception {
        long[] t = period(2);
        // Opened directly by route with a made-up order number; the toast and the hidden fee list
        // are checked without idling, so the limit is enforced on the page before any request.
        ReletActivity relet = open(ARouter.getInstance().build("/order/relet/car").withString("order_no", "R0")
                .withLong("extract_car_time", t[0]).withLong("repay_car_time", t[1])
                .withSerializable("car_config", car("101")), ReletActivity.class);
        relet.onDateSelected(new Date(t[0] + 90 * DAY)); // pickup + 89 days is the last choice

        assertEquals(app.getString(R.string.order_toast_again_select), ShadowToast.getTextOfLatestToast());
        // No pricing happens for a refused date, so the fee list stays hidden.
        assertEquals(View.GONE, relet.findViewById(R.id.vertical_list_basic_fee).getVisibility());
    }

    @Test
    public void damagedPartOpensItsPhotos() {
        // Built with the application context and no attribute set, outside any activity.
        CarView carView = new CarView(app, null);
        ArrayList<CarPartStatus> parts = new ArrayList<>();
        CarPartStatus bumper = new CarPartStatus();
        bumper.setProblemId(1); // front bumper
        // Two comma-separated URLs go in, but the browser gets a list of one, so updateParts drops
        // one of them.
        bumper.setProblemUrls("http://oss.rental.example/a.jpg,ftp://x/b.jpg");
        parts.add(bumper);
        carView.updateParts(parts);
        shadowOf(app).clearNextStartedActivities();
        // A part with a problem id reacts to a click by starting the image browser.
        carView.findViewById(R.id.tv_car_front_bumper).performClick();
        // performClick returns false when no click listener ran, so the hood has no listener set.
        assertFalse("a part without damage opens nothing", carView.findViewById(R.id.tv_car_hood).performClick());

        Intent intent = shadowOf(app).peekNextStartedActivity();
        // The images extra must come through as a plain ArrayList of strings.
        assertEquals(ArrayList.class, intent.getStringArrayListExtra("image_list").getClass());
        assertEquals(1, intent.getStringArrayListExtra("image_list").size());
        // next() builds the browser from that intent; it shows the rent-check hint and exactly one
        // image.
        ImageBrowserActivity browser = OrderTestSupport.next(ImageBrowserActivity.class);
        assertEquals(app.getString(R.string.order_check_rent_image_tips),
                ((TextView) browser.findViewById(R.id.tv_image_desc)).getText().toString());
        assertEquals(1, ((LinearLayout) browser.findViewById(R.id.ll_image_list)).getChildCount());
    }
}
