/*
 * Drives each finance screen as a user would: it routes with ARouter, starts the activity the app
 * asked for through Robolectric, taps views and waits for the test backend by idling the main
 * looper. Before every test a new user signs in and passes the ID check, so counts such as one
 * coupon and zero bank cards start from a fresh account. Tests that need an order first book one
 * through Trips, finishing the trip when they need an invoice. Screens hand control on through
 * started-activity intents, which next takes in order from the shadow application, and through
 * EventBus events and activity results.
 */
package com.valronia.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.backend.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valronia.customer.api.bean.Coupon;
import com.valronia.customer.api.bean.OrderPriceItem;
import com.valronia.customer.api.client.ApiServiceFactory;
import com.valronia.customer.api.event.EventCoupon;
import com.valronia.customer.api.response.BaseResponse;
import com.valronia.finance.bankcard.add.AddBankCardActivity;
import com.valronia.finance.bankcard.list.BankCardListActivity;
import com.valronia.finance.bankcard.list.BankCardListFragment;
import com.valronia.finance.coupon.choose.ChooseCouponActivity;
import com.valronia.finance.coupon.my.CouponActivity;
import com.valronia.finance.debitcard.AddDebitCardActivity;
import com.valronia.finance.coupon.instructions.InstructionActivity;
import com.valronia.finance.creditcard.AddCreditCardActivity;
import com.valronia.finance.invoice.InvoiceInputFormItem;
import com.valronia.finance.invoice.detail.InvoiceDetailActivity;
import com.valronia.finance.invoice.input.InvoiceInputDetailArea;
import com.valronia.finance.invoice.more.InvoiceMoreActivity;
import com.valronia.finance.invoice.resend.InvoiceResendActivity;
import com.valronia.finance.invoice.history.InvoiceHistoryActivity;
import com.valronia.finance.invoice.input.InvoiceInputActivity;
import com.valronia.finance.invoice.result.InvoiceResultActivity;
import com.valronia.finance.invoice.travels.InvoiceTravelsActivityElec;
import com.valronia.finance.invoice.travels.InvoiceTravelsActivityPaper;
import com.valronia.finance.mywallet.MyWalletActivity;
import com.valronia.customer.api.event.EventBindCompleted;
import com.valronia.finance.pay.PayActivity;
import com.valronia.finance.pay.VerifyCodeDialog;
import com.valronia.thirdplatform.web.WebViewActivity;
import com.valronia.user.UserJobsTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/** Each finance job once, reached as the app reaches it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class FinanceJobsTest {

    /** What a finished trip takes at the backend (order/OrderApi's endpoints): book, pick up, return. */
    interface Trips {
        /**
         * trip reads orderSnapshotId and the basicFees totals from this answer's data.
         */
        @GET("rentorder/preShortOrder.json")
        Call<BaseResponse<JsonObject>> quote(@QueryMap Map<String, String> query);

        @FormUrlEncoded @POST("rentorder/makeShortOrder.json")
        Call<BaseResponse<JsonObject>> book(@FieldMap Map<String, String> form);

        @FormUrlEncoded @POST("carRentCheck/affirmGaincar")
        Call<BaseResponse<Object>> pickUp(@Field("storeId") String storeId, @Field("orderNo") String orderNo);

        @FormUrlEncoded @POST("carRentCheck/affirmBackcar")
        Call<BaseResponse<Object>> giveBack(@Field("orderNo") String orderNo);

        /**
         * The pay test calls this after binding a card and before telling the pay page, so the
         * backend sees the card as bound.
         */
        @GET("payment/bank/v1/result/get.json")
        Call<BaseResponse<Object>> bound(@retrofit2.http.Query("bankCardNo") String bankCardNo);
    }

    public static class Events {
        final ArrayList<Object> seen = new ArrayList<>();

        @Subscribe
        public void on(EventCoupon event) {
            seen.add(event);
        }
    }

    /**
     * Incremented on each sign-in so two sign-ins in the same 10 ms still get different phones.
     */
    private static int users;
    /**
     * Incremented on each booking so each trip in a run starts three days after the one before.
     */
    private static int trips;
    private Application app;

    @BeforeClass
    public static void backend() {
        BackendServer.startForTests();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.valronia.main.HomeActivityTest.routeFromThisApp(); // ARouter keeps its first Application
        // Runs before every test, so each test works as a new user.
        signIn();
    }

    /** A new user signs in with the SMS code the backend logged and passes the ID check. */
    private void signIn() throws Exception {
        // Hundredths of a second since the epoch plus the counter, kept to seven digits after
        // 1390, give an 11-digit phone; for example 1234567 gives 13901234567.
        String phone = String.format("1390%07d", (System.currentTimeMillis() / 10 + users++) % 10_000_000);
        UserJobsTest.loginThroughApi(phone);
        // 110101, the full 11-digit phone and X make an 18-character ID number that is as unique
        // as the phone.
        UserJobsTest.verifyThroughApi("110101" + phone.substring(0, 11) + "X");
    }

    /** Books a car paid at the store (no deposit for model 101) and, if asked, picks it up and returns it. */
    private static String trip(boolean finished, String store) throws Exception {
        Trips api = ApiServiceFactory.create(Trips.class);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Truncates now to whole hours and adds four, then adds three days for each earlier trip;
        // the return is two days after pickup. For example, at 10:20 the first trip starts at
        // 14:00.
        long gain = (System.currentTimeMillis() / 3_600_000L + 4) * 3_600_000L + trips++ * 3 * 86_400_000L;
        Map<String, String> q = new HashMap<>();
        q.put("orderProdType", "D");
        q.put("bookingCarmodelId", "101");
        q.put("bookingCargradeId", "");
        q.put("bookingGaincarStoreId", store);
        q.put("bookingBackcarStoreId", store);
        q.put("bookingGaincarTimeStr", f.format(gain));
        q.put("bookingBackcarTimeStr", f.format(gain + 2 * 86_400_000L));
        BaseResponse<JsonObject> quote = api.quote(q).execute().body();
        assertEquals(quote.msg, 0, quote.code);
        // The booking's total is the sum of the quoted basic fees, formatted with two decimals.
        double total = 0;
        for (JsonElement fee : quote.data.getAsJsonArray("basicFees")) total += fee.getAsJsonObject().get("totalPriceAmount").getAsDouble();
        Map<String, String> form = new HashMap<>();
        form.put("orderSnapshotId", quote.data.get("orderSnapshotId").getAsString());
        // Paid at the store, so booking needs no online payment step.
        form.put("payMethodCode", "goto_store_pay");
        form.put("priceDetails", "");
        form.put("orderTotalAmt", String.format("%.2f", total));
        form.put("couponId", "");
        BaseResponse<JsonObject> booked = api.book(form).execute().body();
        assertEquals(booked.msg, 0, booked.code);
        String orderNo = booked.data.get("orderNo").getAsString();
        // Pickup and then return, in that order, finish the trip so it can be invoiced.
        if (finished) {
            assertEquals(0, api.pickUp(store, orderNo).execute().body().code);
            assertEquals(0, api.giveBack(orderNo).execute().body().code);
        }
        return orderNo;
    }

    /**
     * Idles before checking, so a condition that already holds returns without sleeping; after
     * that it polls every 20 ms and fails after 20 seconds.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // await declares no checked exceptions, so an interrupt is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the activity that the app last asked for, as the system would. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so successive calls take started
        // activities in order. The activity is then built from that intent and taken through
        // setup, which creates, starts and resumes it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Gives the view a 1080 by 1920 size so the RecyclerView lays out its rows and getChildAt can
     * find one to tap.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static int rows(Activity a, int id) {
        // Counts adapter items, not laid-out rows, so it works before any layout.
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    private static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        // Empty instead of null, so equals checks can run before any toast has appeared.
        return t == null ? "" : t;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsTheCountsAndLeadsToCoupons() {
        ARouter.getInstance().build("/finance/mywallet").navigation();
        MyWalletActivity wallet = next(MyWalletActivity.class);
        // The count text stays empty until the backend answers, so the test waits for it before
        // reading it.
        await(() -> !text(wallet, R.id.tv_user_coupon_num).isEmpty());
        assertEquals("1", text(wallet, R.id.tv_user_coupon_num)); // the coupon granted on register
        assertEquals("0", text(wallet, R.id.tv_user_bank_card_num));
        // Tapping the coupon row must start CouponActivity.
        wallet.findViewById(R.id.ll_user_coupon).performClick();
        next(CouponActivity.class);
    }

    @Test
    public void aRedeemedCodeAddsACouponAndAWrongOneIsRefused() {
        ARouter.getInstance().build("/finance/coupon").navigation();
        CouponActivity coupons = next(CouponActivity.class);
        // The new user starts with the one coupon granted on register.
        await(() -> rows(coupons, R.id.rv_coupon_list) == 1);
        redeem(coupons, "NOPE");
        // A wrong code toasts that the redemption code is invalid.
        await(() -> toast().equals("兑换码无效"));
        // A valid code adds a second row and shows the success toast.
        redeem(coupons, "rent3days");
        await(() -> rows(coupons, R.id.rv_coupon_list) == 2);
        assertEquals(app.getString(R.string.finance_coupon_exchange_success), toast());
    }

    private static void redeem(Activity a, String code) {
        // The top bar's right button opens the redemption dialog, taken as the latest dialog,
        // where the code is typed and submitted.
        a.findViewById(com.valronia.core.R.id.tv_top_view_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_redemption_code)).setText(code);
        dialog.findViewById(R.id.tv_exchange).performClick();
    }

    @Test
    public void aCouponChosenForAnOrderGoesBackByEvent() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // Extras the choose page reads: a total of 500, no price items, two days of type D at
            // store 1002, model 101, payment type 1 and coupon id 0.
            ARouter.getInstance().build("/finance/choose/coupon").withDouble("total", 500.0)
                    .withSerializable("price_items", new ArrayList<OrderPriceItem>()).withInt("tenancy", 2)
                    .withString("product_type", "D").withString("store_id", "1002").withString("model_id", "101")
                    .withInt("payment_type", 1).withString("coupon_id", "0").navigation();
            ChooseCouponActivity choose = next(ChooseCouponActivity.class);
            await(() -> rows(choose, R.id.rv_coupon_choose_list) == 1);
            RecyclerView list = choose.findViewById(R.id.rv_coupon_choose_list);
            // Without a layout pass the list has no child views to tap.
            layout(list);
            // Tapping the first coupon posts one EventCoupon holding an enabled coupon and
            // finishes the page.
            list.getChildAt(0).performClick();
            assertEquals(1, events.seen.size());
            Coupon chosen = ((EventCoupon) events.seen.get(0)).getCoupon();
            assertEquals("1", chosen.getEnable());
            assertTrue(choose.isFinishing());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void aCardNumberIsCheckedThenBoundAsDebitCard() {
        ARouter.getInstance().build("/finance/bankcard/list").navigation();
        BankCardListActivity cards = next(BankCardListActivity.class);
        // the tabs' views are rebuilt, as when the page comes back from the back stack
        for (Fragment tab : new ArrayList<>(cards.getSupportFragmentManager().getFragments())) {
            cards.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
            cards.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        }
        cards.findViewById(com.valronia.core.R.id.iv_top_view_right).performClick();
        // The add page starts once an answer arrives, so the test waits for its intent before
        // taking it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        AddBankCardActivity add = next(AddBankCardActivity.class);
        assertEquals("张三", text(add, R.id.tv_card_holder));

        ((EditText) add.findViewById(R.id.et_card_num)).setText("6222020000000000001");
        // The number ending in 1 is refused on the spot with a toast and no page started; the one
        // ending in 0 is accepted.
        add.findViewById(R.id.tv_finance_next).performClick();
        assertEquals(app.getString(R.string.finance_input_bankcard_error), toast());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        ((EditText) add.findViewById(R.id.et_card_num)).setText("6222020000000000000");
        add.findViewById(R.id.tv_finance_next).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        AddDebitCardActivity debit = next(AddDebitCardActivity.class);
        assertEquals("工商银行", text(debit, R.id.tv_debit_card_type));
        ((EditText) debit.findViewById(R.id.et_reserve_phone)).setText("13812345678");
        debit.findViewById(R.id.tv_debit_card_next).performClick();
        // The wait dialog closing marks the bind request's answer.
        await(() -> !debit.isWaitDialogShowing());
        // the bank's bind page (/web/web) shows the backend's html; leaving it asks for the bind result
        Intent web = shadowOf(app).getNextStartedActivity();
        assertTrue(web.getStringExtra("page_data").contains("工商银行"));
        // Backing out of the web page asks for the bind result; then both card pages finish and
        // the list shows tab 1.
        Robolectric.buildActivity(WebViewActivity.class, web).setup().get().onBackPressed();
        await(() -> debit.isFinishing() && add.isFinishing());
        ViewPager pager = cards.findViewById(R.id.view_pager_car_card);
        assertEquals(1, pager.getCurrentItem()); // the debit tab
        // Finds the tab whose bank type is 2 and waits until it lists one card; every fragment
        // here is cast to BankCardListFragment.
        await(() -> {
            for (Fragment f : cards.getSupportFragmentManager().getFragments()) {
                BankCardListFragment tab = (BankCardListFragment) f;
                if ("2".equals(tab.getBankType())) return tab.getAdapter().getItemCount() == 1;
            }
            return false;
        });
    }

    @Test
    public void anInvoiceAppliedForLeavesTheTripList() throws Exception {
        // A finished trip at store 1002 becomes the one trip that can be invoiced.
        trip(true, "1002");
        ARouter.getInstance().build("/finance/invoice/list/travels").navigation();
        InvoiceTravelsActivityElec travels = next(InvoiceTravelsActivityElec.class);
        await(() -> rows(travels, R.id.rv_invoice_travles_list) == 1);
        RecyclerView list = travels.findViewById(R.id.rv_invoice_travles_list);
        layout(list);
        // Selecting the trip sets the count at the bottom to 1.
        list.getChildAt(0).performClick();
        assertTrue(text(travels, R.id.next_area_travels_counts).contains("1"));
        travels.findViewById(R.id.next_area_next_btn).performClick();

        InvoiceInputActivity input = next(InvoiceInputActivity.class);
        ((InvoiceInputFormItem) input.findViewById(R.id.form_title)).setSubTitle("某某科技有限公司");
        ((InvoiceInputFormItem) input.findViewById(R.id.form_email)).setSubTitle("bill@example.com");
        // Idles one simulated second so that whatever the form delays before enabling confirm can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(input.findViewById(R.id.btn_confirm).isEnabled());
        input.findViewById(R.id.btn_confirm).performClick();
        // Confirming opens a dialog whose right button submits the application.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogRightButton).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        next(InvoiceResultActivity.class);
        assertTrue(input.isFinishing());
        assertTrue(travels.isFinishing()); // EventInvoice(success) closes the list

        ARouter.getInstance().build("/finance/invoice/list/travels").navigation();
        InvoiceTravelsActivityElec again = next(InvoiceTravelsActivityElec.class);
        // Waits until both the wait dialog and the latest dialog are gone, so the empty list is
        // the loaded answer and not the initial state.
        await(() -> !again.isWaitDialogShowing() && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, rows(again, R.id.rv_invoice_travles_list));

        ARouter.getInstance().build("/finance/invoice/list/history").navigation();
        InvoiceHistoryActivity history = next(InvoiceHistoryActivity.class);
        await(() -> rows(history, R.id.rv_invoice_history_list) == 1);

        // the trip list fetched the last title and address: the next form starts filled in
        ARouter.getInstance().build("/finance/invoice/input").withString("orderNumList", "R1").withString("amount", "1").navigation();
        // This form is opened directly, with no trip chosen, yet its fields are already filled.
        InvoiceInputActivity prefilled = next(InvoiceInputActivity.class);
        assertEquals("某某科技有限公司", ((InvoiceInputFormItem) prefilled.findViewById(R.id.form_title)).getSubTitle());
        assertEquals("bill@example.com", ((InvoiceInputFormItem) prefilled.findViewById(R.id.form_email)).getSubTitle());
    }

    @Test
    public void payingOnlineLeavesTheOrderUnpaid() throws Exception {
        String orderNo = trip(false, "1002");
        // keyType 2 together with the new order's number opens the pay page for that order.
        ARouter.getInstance().build("/finance/pay").withInt("keyType", 2).withString("keyOrderNo", orderNo).navigation();
        PayActivity pay = next(PayActivity.class);
        android.view.ViewGroup online = pay.findViewById(R.id.vertical_list_pay_online);
        await(() -> online.getChildCount() == 2);
        online.getChildAt(0).performClick(); // WeChat
        // Getting the pay info fails with a toast, and no payment app is started.
        await(() -> toast().equals(app.getString(R.string.finance_get_pay_info_failure)));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        // a bound debit card: SMS code, back-fill, status query: still unpaid
        FinanceApi finance = ApiServiceFactory.create(FinanceApi.class);
        // Binds a card straight through the API and confirms it at the backend; the event then
        // tells the pay page to reload its card list.
        assertEquals(0, finance.bindBankCard("6222020000000000000", "2", "ICBC", "工商银行", "13812345678").execute().body().code);
        assertEquals(0, ApiServiceFactory.create(Trips.class).bound("6222020000000000000").execute().body().code);
        EventBus.getDefault().post(new EventBindCompleted(EventBindCompleted.Companion.getTYPE_BANK_CARD()));
        android.view.ViewGroup banks = pay.findViewById(R.id.vertical_list_bank_lis);
        await(() -> banks.getChildCount() == 2); // the card and "use a new card"
        Thread.sleep(2100); // taps closer than 2 s are ignored
        banks.getChildAt(0).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof VerifyCodeDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog sms = ShadowDialog.getLatestDialog();
        ((EditText) sms.findViewById(R.id.et_pay_verify_code)).setText("123456");
        sms.findViewById(R.id.tv_pay_verify_code_right_button).performClick();
        // The status query's answer is toasted as awaiting payment rather than the unknown-status
        // text, and the page stays open with nothing started.
        await(() -> toast().equals("待支付"));
        assertTrue(!ShadowToast.showedToast(app.getString(R.string.finance_pay_status_unknown)));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void aPaperOnlyTripIsInvoicedOnPaperWithTheAreaPickedAndShowsInItsDetail() throws Exception {
        trip(true, "2001"); // picked up at a store whose trips are invoiced on paper only
        ARouter.getInstance().build("/finance/invoice/list/travels").navigation();
        InvoiceTravelsActivityElec travels = next(InvoiceTravelsActivityElec.class);
        TextView tip = travels.findViewById(R.id.finance_invoice_travels_top_tip);
        // Paper-only trips are left out of this list; the tip shows their count, 1, and opens the
        // paper list.
        await(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.finance_invoice_travels_top_tip, 1), tip.getText().toString());
        assertEquals(0, rows(travels, R.id.rv_invoice_travles_list));
        tip.performClick();
        InvoiceTravelsActivityPaper paper = next(InvoiceTravelsActivityPaper.class);
        await(() -> rows(paper, R.id.rv_invoice_travles_list) == 1);
        RecyclerView trips = paper.findViewById(R.id.rv_invoice_travles_list);
        layout(trips);
        trips.getChildAt(0).performClick();
        paper.findViewById(R.id.next_area_next_btn).performClick();
        InvoiceInputActivity input = next(InvoiceInputActivity.class);
        assertEquals(View.GONE, input.findViewById(R.id.top_switch).getVisibility()); // paper only
        form(input, R.id.form_title, "某某科技有限公司");
        form(input, R.id.form_receiver, "张三");
        form(input, R.id.form_phone, "13812345678");
        form(input, R.id.form_address, "人民路1号");
        await(() -> { // the picker opens once the city data is loaded
            input.findViewById(R.id.form_location).performClick();
            return !oks(input).isEmpty();
        });
        // OK confirms the picker; the area must read as three space-separated parts with no null
        // among them.
        oks(input).get(0).performClick();
        String area = ((InvoiceInputFormItem) input.findViewById(R.id.form_location)).getSubTitle();
        assertTrue(area, area.split(" ").length == 3 && !area.contains("null"));
        // Lets anything the form delays run before confirm is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        input.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogRightButton).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // From the result page, the history link opens the list that holds the new invoice.
        InvoiceResultActivity result = next(InvoiceResultActivity.class);
        result.findViewById(R.id.to_history).performClick();
        InvoiceHistoryActivity history = next(InvoiceHistoryActivity.class);
        await(() -> rows(history, R.id.rv_invoice_history_list) == 1);
        RecyclerView list = history.findViewById(R.id.rv_invoice_history_list);
        layout(list);
        list.getChildAt(0).performClick();
        InvoiceDetailActivity detail = next(InvoiceDetailActivity.class);
        await(() -> !text(detail, R.id.tv_invoice_detail_title).isEmpty());
        assertEquals("某某科技有限公司", text(detail, R.id.tv_invoice_detail_title));
        assertEquals(app.getString(R.string.finance_invoice_type_paper), text(detail, R.id.tv_invoice_detail_type));
        // The detail address ends with the street typed, which follows the picked area.
        assertTrue(text(detail, R.id.tv_invoice_detail_address), text(detail, R.id.tv_invoice_detail_address).endsWith("人民路1号"));
    }

    private static void form(Activity a, int id, String text) {
        ((InvoiceInputFormItem) a.findViewById(id)).setSubTitle(text);
    }

    /**
     * Collects every view under the content root whose text contains OK, ignoring case; once
     * shown, the picker's confirm button is among them.
     */
    private static ArrayList<View> oks(Activity a) {
        ArrayList<View> found = new ArrayList<>();
        a.findViewById(android.R.id.content).findViewsWithText(found, "OK", View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void theMoreInfoPageFillsTheInvoiceForm() {
        ARouter.getInstance().build("/finance/invoice/input").withString("orderNumList", "R1").withString("amount", "1").navigation();
        InvoiceInputActivity input = next(InvoiceInputActivity.class);
        input.findViewById(R.id.form_more).performClick();
        // Peeked before next removes it, because receiveResult needs the original request intent.
        Intent asked = shadowOf(app).peekNextStartedActivity();
        InvoiceMoreActivity more = next(InvoiceMoreActivity.class);
        form(more, R.id.form_bank, "工商银行");
        form(more, R.id.form_bank_account, "6222020000000000000");
        more.findViewById(R.id.more_save).performClick();
        assertTrue(more.isFinishing());
        // The more page's result code and intent are handed back to the input page by hand, so its
        // result handling fills the detail area.
        shadowOf(input).receiveResult(asked, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        InvoiceInputDetailArea detail = input.findViewById(R.id.detail_area);
        assertEquals("工商银行", detail.getMoreInfo().getBank());
        assertEquals("6222020000000000000", detail.getMoreInfo().getBankAccount());
    }

    @Test
    public void theResendPageOpensAndGoesBack() {
        ARouter.getInstance().build("/finance/invoice/resend").navigation();
        InvoiceResendActivity resend = next(InvoiceResendActivity.class);
        // The top bar's left icon finishes the page.
        resend.findViewById(com.valronia.core.R.id.iv_top_view_left).performClick();
        assertTrue(resend.isFinishing());
    }

    @Test
    public void aCouponsInstructionsLeadToTheHomePage() {
        ARouter.getInstance().build("/finance/coupon").navigation();
        CouponActivity coupons = next(CouponActivity.class);
        await(() -> rows(coupons, R.id.rv_coupon_list) == 1);
        RecyclerView list = coupons.findViewById(R.id.rv_coupon_list);
        layout(list);
        // The first coupon's instruction link opens a page showing the same amount.
        list.getChildAt(0).findViewById(R.id.tv_instruction).performClick();
        InstructionActivity instruction = next(InstructionActivity.class);
        TextView amount = list.getChildAt(0).findViewById(R.id.tv_coupon_amount);
        assertEquals(amount.getText().toString(), text(instruction, R.id.tv_coupon_choose_amount));
        // Going to use the coupon starts the home page with action 2.
        instruction.findViewById(R.id.tv_go_use_coupon).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(2, home.getIntExtra("key_back_home_action", 0));
    }

    @Test
    public void aCreditCardIsBoundWithItsPhone() {
        // Opened directly with the holder's name as an extra rather than from the card list.
        ARouter.getInstance().build("/finance/bankcard").withString("name", "张三").navigation();
        AddBankCardActivity add = next(AddBankCardActivity.class);
        ((EditText) add.findViewById(R.id.et_card_num)).setText("6225750000000006");
        add.findViewById(R.id.tv_finance_next).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        AddCreditCardActivity credit = next(AddCreditCardActivity.class);
        assertEquals("招商银行", text(credit, R.id.tv_credit_card_type));
        ((EditText) credit.findViewById(R.id.et_reserve_credit_phone)).setText("13812345678");
        // Binding a credit card also opens the web page, which carries the card number as an
        // extra.
        credit.findViewById(R.id.tv_credit_next).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("page_data").contains("招商银行"));
        assertEquals("6225750000000006", web.getStringExtra("bank_card_no"));
    }
}
