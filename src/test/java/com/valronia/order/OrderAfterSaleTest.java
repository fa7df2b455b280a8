/*
 * Robolectric tests of the order pages used after an order is placed: cancelling, licence
 * submission, pickup, fee bill, appraisal, surcharges, return check, deposits, fee detail,
 * settlement and list paging. Each test sets up state through the backend with OrderTestSupport
 * helpers, opens a page through an ARouter postcard and polls with waitUntil until the page has
 * loaded its answer. It then clicks the page's views and checks toasts, dialogs, started intents
 * or the order as the backend reports it. Two small EventBus subscribers record events the pages
 * post, and a stub activity stands in for the pay route when finance's pay page is absent.
 */
package com.valronia.order;

import static com.valronia.order.OrderTestSupport.api;
import static com.valronia.order.OrderTestSupport.ok;
import static com.valronia.order.OrderTestSupport.open;
import static com.valronia.order.OrderTestSupport.placeOrder;
import static com.valronia.order.OrderTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valronia.core.dialog.FunctionDialog;
import com.valronia.customer.api.event.EventClear;
import com.valronia.core.bean.event.EventLicense;
import com.valronia.core.dialog.RemindDialog;
import com.valronia.customer.api.bean.OcrInfoLicense;
import com.valronia.core.dialog.RemindTitleDialog;
import com.valronia.order.additional.detail.AdditionalDetailActivity;
import com.valronia.order.additional.list.AdditionalFeeListActivity;
import com.valronia.order.appraise.EditAppraiseActivity;
import com.valronia.order.check.returncar.ReturnCarCheckActivity;
import com.valronia.order.deposit.DepositActivity;
import com.valronia.order.fee.detail.FeeDetailActivity;
import com.valronia.order.fee.settle.FeeSettleActivity;
import com.valronia.order.list.OrderListActivity;
import com.valronia.order.appraise.finish.FinishAppraiseActivity;
import com.valronia.order.cancel.OrderCancelActivity;
import com.valronia.order.check.RentCarSuccessActivity;
import com.valronia.order.check.faceguide.CheckFaceGuideActivity;
import com.valronia.order.check.rentcar.RentCarCheckActivity;
import com.valronia.order.details.OrderDetailsActivity;
import com.valronia.order.fee.bill.FeeBillActivity;
import com.valronia.order.license.auth.LicenseActivity;
import com.valronia.order.license.info.LicenseInfoActivity;
import com.valronia.order.license.info.LicenseInfoAreaInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order screens after the order is placed, through the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class OrderAfterSaleTest {

    /**
     * Filled in setUp before every test.
     */
    private Application app;

    public static class ClearListener {
        boolean heard;

        @Subscribe
        public void on(EventClear e) {
            heard = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the helper's setup.
        app = OrderTestSupport.start();
    }

    /**
     * Opens the cancel page for one order through the "/order/cancel" route with order_no. It
     * waits for 4 reasons in the adapter and at least one laid-out child, because
     * findViewHolderForAdapterPosition returns null until rows are bound.
     */
    private OrderCancelActivity openCancel(String orderNo) {
        OrderCancelActivity page = open(ARouter.getInstance().build("/order/cancel").withString("order_no", orderNo),
                OrderCancelActivity.class);
        RecyclerView reasons = page.findViewById(R.id.recycler_cancel_msg);
        waitUntil("cancel reasons", () -> reasons.getAdapter().getItemCount() == 4 && reasons.getChildCount() > 0);
        return page;
    }

    @Test
    public void cancelWithAReasonCancelsTheOrder() throws Exception {
        String orderNo = placeOrder("101", "goto_store_pay", OrderTestSupport.period(2));
        ClearListener listener = new ClearListener();
        // Registered before the submit, so the event posted during the cancel is heard.
        EventBus.getDefault().register(listener);
        OrderCancelActivity page = openCancel(orderNo);
        RecyclerView reasons = page.findViewById(R.id.recycler_cancel_msg);
        // Picks the second reason; with no reason chosen, submit does nothing, as the next test
        // shows.
        reasons.findViewHolderForAdapterPosition(1).itemView.performClick();
        page.findViewById(R.id.btn_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirms in the dialog that the submit opened; only this click sends the cancel.
        confirm.findViewById(com.valronia.core.R.id.tvDialogRightButton).performClick();
        // The page closes once the backend has answered the cancel.
        waitUntil("cancel answered", page::isFinishing);
        // Unregistered before the asserts, so a failing assert does not leave it on the shared
        // default bus.
        EventBus.getDefault().unregister(listener);

        assertEquals(app.getString(R.string.order_cancel_order_success), ShadowToast.getTextOfLatestToast());
        assertTrue("EventClear posted", listener.heard);
        // After the cancel the backend reports status 100, where an untouched order reads 8.
        assertEquals(Integer.valueOf(100), ok(api().getOrderDetail(orderNo)).getOrder().getOrderStatus());
    }

    @Test
    public void submitWithoutAReasonDoesNothing() throws Exception {
        String orderNo = placeOrder("101", "goto_store_pay", OrderTestSupport.period(2));
        OrderCancelActivity page = openCancel(orderNo);
        page.findViewById(R.id.btn_submit).performClick();

        // No confirmation dialog appears and the order keeps status 8.
        assertFalse(ShadowDialog.getLatestDialog() instanceof FunctionDialog);
        assertEquals(Integer.valueOf(8), ok(api().getOrderDetail(orderNo)).getOrder().getOrderStatus());
    }

    /**
     * Builds one side's recognition result; empty strings stand for fields that side does not
     * carry.
     */
    private static OcrInfoLicense ocr(String num, String name, String type, String date) {
        OcrInfoLicense side = new OcrInfoLicense();
        side.setNum(num);
        side.setName(name);
        side.setVehicleType(type);
        side.setIssueDate(date);
        return side;
    }

    @Test
    public void licenceSubmissionRecordsTheLicence() throws Exception {
        LicenseActivity page = open(ARouter.getInstance().build("/order/license"), LicenseActivity.class);
        // what the recognition of the two uploaded photos answers
        page.onOcrResult(ocr(OrderTestSupport.idNo, "张三", "C1", "2012-06-01"), 1);
        page.onOcrResult(ocr(OrderTestSupport.idNo, "", "", ""), 2);
        page.findViewById(R.id.btn_submit_or_back).performClick();
        // The backend's answer to the submit shows as a RemindDialog.
        waitUntil("licence accepted", () -> ShadowDialog.getLatestDialog() instanceof RemindDialog);
        // Registered just before the dialog button is clicked, so it captures the EventLicense
        // posted on that click, and unregistered right after.
        LicenseLatch latch = new LicenseLatch();
        EventBus.getDefault().register(latch);
        ShadowDialog.getLatestDialog().findViewById(com.valronia.core.R.id.tvDialogSingleButton).performClick();
        EventBus.getDefault().unregister(latch);
        assertTrue(latch.success);
        // A successful submit closes the licence page.
        assertTrue(page.isFinishing());

        // Reopening the info page reads the stored licence back from the backend, not from the
        // page just closed.
        LicenseInfoActivity stored = open(ARouter.getInstance().build("/order/license/info"), LicenseInfoActivity.class);
        LicenseInfoAreaInfo area = stored.findViewById(R.id.order_license_info_area);
        // The area's fields fill once the answer has arrived.
        waitUntil("stored licence", () -> OrderTestSupport.idNo.equals(area.getIdNum()));
        assertEquals("张三", area.getName());
        assertEquals(app.getString(R.string.order_driver_license_auth_success),
                ((TextView) stored.findViewById(R.id.tv_picture_msg_or_submit_char)).getText().toString());
    }

    /**
     * Keeps the success flag of the latest EventLicense heard while registered.
     */
    public static class LicenseLatch {
        boolean success;

        @Subscribe
        public void on(EventLicense e) {
            success = e.isSuccess();
        }
    }

    @Test
    public void wrongLicenceClassIsRefusedWithItsMessage() throws Exception {
        LicenseActivity page = open(ARouter.getInstance().build("/order/license"), LicenseActivity.class);
        // Differs from the accepted licence only in the vehicle class, "D" instead of "C1".
        page.onOcrResult(ocr(OrderTestSupport.idNo, "张三", "D", "2012-06-01"), 1);
        page.onOcrResult(ocr(OrderTestSupport.idNo, "", "", ""), 2);
        page.findViewById(R.id.btn_submit_or_back).performClick();
        waitUntil("licence refused", () -> ShadowDialog.getLatestDialog() instanceof RemindDialog);

        assertEquals(app.getString(R.string.order_driver_license_invalid),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.valronia.core.R.id.tvDialogMessage)).getText().toString());
        // A refused licence keeps the page open for another try.
        assertFalse(page.isFinishing());
    }

    @Test
    public void pickupGoesThroughTheFeeBillTheCarCheckAndTheFaceStep() throws Exception {
        String orderNo = placeOrder("101", "goto_store_pay", OrderTestSupport.period(2)); // a car without deposits
        // Opens the order's details through its route with order_no.
        OrderDetailsActivity details = open(ARouter.getInstance().build("/order/list/detail").withString("order_no", orderNo),
                OrderDetailsActivity.class);
        TextView number = details.findViewById(R.id.tv_order_number);
        // The number showing means the details answer has loaded.
        waitUntil("details", () -> number.getText().toString().contains(orderNo));
        details.findViewById(R.id.tv_extract_car).performClick();
        // peek leaves the started intent in place for the next step.
        waitUntil("pickup allowed", () -> shadowOf(app).peekNextStartedActivity() != null);

        FeeBillActivity bill = OrderTestSupport.next(FeeBillActivity.class);
        LinearLayout rows = bill.findViewById(R.id.vertical_list_fee_bill);
        // Two fee rows mean the bill has loaded.
        waitUntil("fee bill", () -> rows.getChildCount() == 2);
        // With no deposits due, confirming the bill goes on to the car check.
        bill.findViewById(R.id.btn_confirm_fee_start_verify_car).performClick();
        waitUntil("bill paid up", () -> shadowOf(app).peekNextStartedActivity() != null);

        RentCarCheckActivity check = OrderTestSupport.next(RentCarCheckActivity.class);
        TextView plate = check.findViewById(R.id.tv_rent_car_no);
        // The plate shows once the car check has loaded.
        waitUntil("car check", () -> plate.getText().length() > 0);
        check.findViewById(R.id.tv_rent_commit).performClick();

        // Granted before the face page opens, so it does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        CheckFaceGuideActivity face = OrderTestSupport.next(CheckFaceGuideActivity.class);
        face.findViewById(R.id.tv_verified_guide_commit).performClick();
        // The face page finishes when the backend confirms the pickup.
        waitUntil("pickup confirmed", face::isFinishing);
        OrderTestSupport.next(RentCarSuccessActivity.class);
        // After pickup the backend reports status 50.
        assertEquals(Integer.valueOf(50), ok(api().getOrderDetail(orderNo)).getOrder().getOrderStatus());
    }

    /** Stands for the pay page while finance's screens are not in this build. */
    public static class PayProbe extends android.app.Activity {
    }

    @Test
    public void feeBillRoutesUnpaidDepositsToPay() throws Exception {
        // If finance's pay page is on the classpath, its own route is used. Otherwise
        // "/finance/pay" is mapped to PayProbe, so clicking an unpaid row has an activity to
        // start.
        try {
            Class.forName("com.valronia.finance.pay.PayActivity");
        } catch (ClassNotFoundException e) {
            ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/finance/pay", RouteMeta.build(RouteType.ACTIVITY,
                    PayProbe.class, "/finance/pay", "finance", null, -1, Integer.MIN_VALUE)));
        }
        String orderNo = placeOrder("102", "goto_store_pay", OrderTestSupport.period(2)); // deposits due at pickup
        // Opens the bill directly with type 0 and the pickup store, the extras this route reads.
        FeeBillActivity bill = open(ARouter.getInstance().build("/order/fee/bill").withString("order_no", orderNo)
                .withInt("type", 0).withString("store_id", OrderTestSupport.GAIN_STORE), FeeBillActivity.class);
        LinearLayout rows = bill.findViewById(R.id.vertical_list_fee_bill);
        waitUntil("fee bill", () -> rows.getChildCount() == 2);
        TextView status = rows.getChildAt(0).findViewById(R.id.tv_fee_pay_status);
        // The first row is a deposit still waiting for payment.
        assertEquals(app.getString(R.string.order_fee_bill_wait_pay), status.getText().toString());
        bill.findViewById(R.id.btn_confirm_fee_start_verify_car).performClick();
        // With a deposit unpaid, confirming only shows a toast and does not go on to the car
        // check.
        waitUntil("not paid", () -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.order_toast_deposit_no_pay), ShadowToast.getTextOfLatestToast());

        // Clicking the unpaid row starts pay with keyType 4 and bill number "DC" followed by the
        // order number; for order "A1", that is "DCA1".
        rows.getChildAt(0).performClick();
        android.content.Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(4, pay.getIntExtra("keyType", 0));
        assertEquals("DC" + orderNo, pay.getStringExtra("keyBillNo"));
    }

    @Test
    public void appraisalIsSubmittedAndShownBack() throws Exception {
        String orderNo = placeOrder("101", "goto_store_pay", OrderTestSupport.period(2));
        ok(api().affirmGaincar(OrderTestSupport.GAIN_STORE, orderNo));
        // After pickup and return, the order can be appraised.
        ok(api().affirmBackcar(orderNo)); // returned: the order can be appraised
        EditAppraiseActivity edit = open(ARouter.getInstance().build("/order/appraise/submit").withString("order_no", orderNo),
                EditAppraiseActivity.class);
        LinearLayout items = edit.findViewById(R.id.vertical_appraise_list);
        // More than one child means the item rows are there; the second one is changed below.
        waitUntil("appraisal items", () -> items.getChildCount() > 1);
        // Grades the second item as general and leaves the first untouched; the grades checked
        // later show the first as contentment.
        items.getChildAt(1).findViewById(R.id.rb_general).performClick();
        ((TextView) edit.findViewById(R.id.et_report_reason)).setText("取车很快");
        edit.findViewById(R.id.btn_submit_appraise).performClick();
        // The saved appraisal is confirmed with a RemindTitleDialog.
        waitUntil("appraisal saved", () -> ShadowDialog.getLatestDialog() instanceof RemindTitleDialog);
        ShadowDialog.getLatestDialog().findViewById(com.valronia.core.R.id.tvDialogSingleButton).performClick();
        // The dialog's button leads to the order list.
        OrderTestSupport.next(com.valronia.order.list.OrderListActivity.class);

        FinishAppraiseActivity look = open(ARouter.getInstance().build("/order/appraise/look").withString("order_no", orderNo),
                FinishAppraiseActivity.class);
        TextView said = look.findViewById(R.id.tv_appraise);
        // contentEquals is needed because getText returns a CharSequence, not a String.
        waitUntil("appraisal shown", () -> "取车很快".contentEquals(said.getText()));
        LinearLayout grades = look.findViewById(R.id.vertical_list_appraise_detail);
        assertEquals(app.getString(R.string.contentment),
                ((TextView) grades.getChildAt(0).findViewById(R.id.tv_satisfaction)).getText().toString());
        assertEquals(app.getString(R.string.general),
                ((TextView) grades.getChildAt(1).findViewById(R.id.tv_satisfaction)).getText().toString());
    }

    // ---- after return: surcharges, return check, deposits, fee detail, settlement, list paging

    @Test
    public void surchargeListOpensItsBill() throws Exception {
        long[] t = OrderTestSupport.period(2);
        String orderNo = placeOrder("101", "goto_store_pay", t);
        ok(api().affirmGaincar(OrderTestSupport.GAIN_STORE, orderNo));
        // The new return time is t[1] plus one DAY, formatted with FORMAT_FULL for the request.
        String back = com.valronia.core.ui.DateFormatter.format(com.valronia.core.ui.DateFormatter.FORMAT_FULL, null,
                t[1] + OrderTestSupport.DAY);
        // The pre-continue answer's snapshot id is what makeContinueOrder needs; the bill number
        // it returns is checked on the surcharge page.
        String snapshot = ok(api().preContinueOrder(orderNo, back, "")).getPreOrderInfo().getOrderSnapshotId();
        String billNo = ok(api().makeContinueOrder(orderNo, snapshot));
        AdditionalFeeListActivity list = open(ARouter.getInstance().build("/order/additional/fee/list"),
                AdditionalFeeListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_order_list);
        // The one continued rental gives exactly one surcharge row.
        waitUntil("surcharges", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        AdditionalDetailActivity bill = OrderTestSupport.next(AdditionalDetailActivity.class);
        TextView number = bill.findViewById(R.id.tv_rent_num);
        // The bill's page has loaded once the rent number shows the order number.
        waitUntil("surcharge bill", () -> number.getText().toString().contains(orderNo));
        assertTrue(((TextView) bill.findViewById(R.id.tv_order_num)).getText().toString().contains(billNo));
        assertTrue(((LinearLayout) bill.findViewById(R.id.ll_fee_view_group)).getChildCount() > 0);
        bill.findViewById(R.id.tv_fee_detail_pay).performClick(); // unpaid: sent to pay
        android.content.Intent pay = shadowOf(app).getNextStartedActivity();
        // A surcharge bill is sent to pay with keyType 3 and its own bill number.
        assertEquals(3, pay.getIntExtra("keyType", 0));
        assertEquals(billNo, pay.getStringExtra("keyBillNo"));
    }

    @Test
    public void returnCheckShowsTheCarAndGoesToTheFaceStep() throws Exception {
        String orderNo = placeOrder("101", "goto_store_pay", OrderTestSupport.period(2));
        ok(api().affirmGaincar(OrderTestSupport.GAIN_STORE, orderNo));
        // The return check is opened for a picked-up order, with the store id as an extra.
        ReturnCarCheckActivity check = open(ARouter.getInstance().build("/order/check/return").withString("order_no", orderNo)
                .withString("store_id", OrderTestSupport.GAIN_STORE), ReturnCarCheckActivity.class);
        TextView plate = check.findViewById(R.id.tv_return_car_no);
        // The plate filling in means the check has loaded, and the facility rows are then expected
        // too.
        waitUntil("return check", () -> plate.getText().length() > 0);
        assertTrue(((LinearLayout) check.findViewById(R.id.ll_return_facility)).getChildCount() > 0);
        check.findViewById(R.id.tv_return_commit).performClick();
        android.content.Intent face = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckFaceGuideActivity.class.getName(), face.getComponent().getClassName());
        // The face step is started with business code 3 for a return.
        assertEquals(3, face.getIntExtra("key_business_code", 0));
    }

    @Test
    public void depositListShowsTheOrdersDeposits() throws Exception {
        String orderNo = placeOrder("102", "goto_store_pay", OrderTestSupport.period(2));
        DepositActivity page = open(ARouter.getInstance().build("/order/deposit/details").withString("order_no", orderNo),
                DepositActivity.class);
        RecyclerView rows = page.findViewById(R.id.recycler_deposit_details);
        // Order "102" has two deposit rows.
        waitUntil("deposits", () -> rows.getChildCount() == 2);
        TextView money = rows.getChildAt(0).findViewById(R.id.tv_deposit_type_money);
        // The expected text is the first deposit's amount from the backend, formatted with
        // positive_num, so the row must show the same amount in the same order.
        assertEquals(String.format(app.getString(R.string.positive_num), ok(api().getDeposits(orderNo)).get(0).getFeeAmount()),
                money.getText().toString());
    }

    @Test
    public void feeDetailShowsTheAmountDue() throws Exception {
        String orderNo = placeOrder("101", "goto_store_pay", OrderTestSupport.period(2));
        FeeDetailActivity page = open(ARouter.getInstance().build("/order/fee/detail").withString("order_no", orderNo),
                FeeDetailActivity.class);
        TextView due = page.findViewById(R.id.tv_pay_money);
        // The amount due is read from the backend and compared with what the page shows.
        String total = ok(api().getSettleBillDetail(orderNo)).getShouldpayAmount();
        waitUntil("fee detail", () -> due.getText().length() > 0);
        assertEquals(String.format(app.getString(R.string.positive_num), total), due.getText().toString());
        assertTrue(((LinearLayout) page.findViewById(R.id.vertical_list_basic_fee)).getChildCount() > 0);
    }

    @Test
    public void settlementOfALateReturnGoesToPay() throws Exception {
        String orderNo = placeOrder("101", "goto_store_pay", OrderTestSupport.period(2));
        ok(api().affirmGaincar(OrderTestSupport.GAIN_STORE, orderNo)); // the rent is paid at the counter
        // The late return is set up before affirmBackcar, so the return leaves overtime to settle.
        OrderTestSupport.bookedReturnPassed(orderNo, 3 * OrderTestSupport.HOUR);
        ok(api().affirmBackcar(orderNo)); // late: the overtime is left to settle
        FeeSettleActivity page = open(ARouter.getInstance().build("/order/fee/settle").withString("order_no", orderNo),
                FeeSettleActivity.class);
        TextView submit = page.findViewById(R.id.btn_submit_order);
        View bottom = page.findViewById(R.id.rl_bottom_module); // the button reads "go pay" from the layout
        // Polls on the bottom module's visibility, since the button's text comes from the layout
        // and cannot show that the answer has arrived.
        waitUntil("settlement", () -> bottom.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.order_go_pay), submit.getText().toString());
        submit.performClick();
        android.content.Intent pay = shadowOf(app).getNextStartedActivity();
        // Settlement is sent to pay with keyType 5 and bill number "C" followed by the order
        // number.
        assertEquals(5, pay.getIntExtra("keyType", 0));
        assertEquals("C" + orderNo, pay.getStringExtra("keyBillNo"));
    }

    @Test
    public void orderListLoadsTheNextPage() throws Exception {
        long[] t = OrderTestSupport.period(1);
        // Eleven finished orders make one more than the first page of ten.
        for (int i = 0; i < 11; i++) { // returned at once: at most 3 orders may run at a time
            String orderNo = placeOrder("101", "goto_store_pay", t);
            ok(api().affirmGaincar(OrderTestSupport.GAIN_STORE, orderNo));
            ok(api().affirmBackcar(orderNo));
        }
        OrderListActivity list = open(ARouter.getInstance().build("/order/list"), OrderListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_order_list);
        // The first page holds ten of the eleven orders.
        waitUntil("first page", () -> rows.getAdapter().getItemCount() == 10);
        // Calls the load-more handler directly with the list's refresh layout, as a pull-up would.
        list.onLoadMore(list.findViewById(R.id.srl_order_list));
        // The second page adds the eleventh order.
        waitUntil("next page", () -> rows.getAdapter().getItemCount() == 11);
    }
}
