/*
 * Checks the rent rules and how the app answers them, with no backend: whole-yuan rounding, the
 * edges of each rent type in RentalTimeCalculator, the order in which RentTimeValidator reports
 * failures by toast, Order's status texts, and the toast or dialog OrderVerifyHelper shows for
 * each error code. Rental times are built from a Monday at least two weeks ahead, so lead-time and
 * weekday rules give the same result whenever the test runs.
 */
package com.valronia.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.valronia.core.dialog.ConfirmDialog;
import com.valronia.core.dialog.FunctionDialog;
import com.valronia.core.dialog.RemindDialog;
import com.valronia.customer.api.R;
import com.valronia.customer.api.bean.Order;
import com.valronia.customer.api.bean.Shop;
import com.valronia.customer.api.format.OrderVerifyHelper;
import com.valronia.customer.api.format.PriceFormatter;
import com.valronia.customer.api.format.RentTimeValidator;
import com.valronia.customer.api.format.RentalTimeCalculator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The rent-type rules (default order config: 4 hours over a day count as a day), order status texts, the pre-check's code table and the whole-yuan price. */
@RunWith(RobolectricTestRunner.class)
public class RentRulesTest {

    /**
     * Millisecond units: H is one hour, D is 24 hours, MIN is one minute.
     */
    private static final long H = 3600000L, D = 24 * H, MIN = 60000L;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** A Monday at the given time, two weeks or more ahead. */
    private static long monday(int hour, int minute) {
        // Adds 14 days and then steps forward to a Monday, so the date is 14 to 20 days ahead.
        // Seconds and milliseconds are zeroed so that sums such as t + 6 D + 4 H fall exactly on
        // the edges being tested.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 14);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void aWholeYuanPriceRoundsUpAnyCent() {
        // 2.01 becomes 3 because any fraction of a yuan counts as a whole one, while an exact 2.0
        // stays 2.
        assertEquals("3", PriceFormatter.instance.formatCeil(2.01));
        assertEquals("2", PriceFormatter.instance.formatCeil(2.0));
    }

    @Test
    public void rentTypesAcceptAndRefuseAtTheirEdges() {
        RentalTimeCalculator calc = RentalTimeCalculator.INSTANCE;
        long t = monday(9, 0);
        // W: over 6 days + 4 h, up to 27 days + 4 h
        assertFalse(calc.isWeekToMonthRental(t, t + 6 * D + 4 * H));
        assertTrue(calc.isWeekToMonthRental(t, t + 6 * D + 4 * H + 30 * MIN));
        assertTrue(calc.isWeekToMonthRental(t, t + 27 * D + 4 * H));
        assertFalse(calc.isWeekToMonthRental(t, t + 27 * D + 4 * H + 30 * MIN));
        // M: over 27 days + 4 h, up to 89 days + 4 h
        assertFalse(calc.isMonthToQuarterRental(t, t + 27 * D + 4 * H));
        // M begins one minute past W's upper edge and is closed at 89 days 4 h in the same way.
        assertTrue(calc.isMonthToQuarterRental(t, t + 27 * D + 4 * H + MIN));
        assertTrue(calc.isMonthToQuarterRental(t, t + 89 * D + 4 * H));
        assertFalse(calc.isMonthToQuarterRental(t, t + 89 * D + 4 * H + MIN));
        // D: a whole day at least
        assertFalse(calc.isMoreThanOneDay(t, t + D - MIN));
        // One minute short of a day is refused; exactly 24 h is accepted.
        assertTrue(calc.isMoreThanOneDay(t, t + D));
        // G: Monday from 08:00 (or Thursday) to Thursday, or Friday up to 12:00
        assertTrue(calc.isSpecialWeekendRental(monday(8, 0), monday(8, 0) + 4 * D + 4 * H));
        assertFalse(calc.isSpecialWeekendRental(monday(7, 30), monday(7, 30) + 4 * D + 4 * H));
        // From Monday 09:00, 3 D + 1 H ends Thursday 10:00 and is refused; 4 D + 3 H 30 ends
        // Friday 12:30, past noon, and is refused.
        assertFalse(calc.isSpecialWeekendRental(t, t + 3 * D + H));
        assertFalse(calc.isSpecialWeekendRental(t, t + 4 * D + 3 * H + 30 * MIN));
        // A Thursday 09:00 start with a Monday 09:00 end is refused.
        assertFalse(calc.isSpecialWeekendRental(t + 3 * D, t + 7 * D));
    }

    @Test
    public void validatorToastsTheFirstRuleThatFails() {
        Shop shop = new Shop();
        shop.setBusinessHours("08:00-22:00");
        long t = monday(9, 0);
        // A null first shop is the first check to fail, and it toasts that the shop is empty.
        assertFalse(RentTimeValidator.INSTANCE.validateRentPeriod(null, shop, t, t + 7 * D, "W"));
        assertEquals(app.getString(R.string.text_rent_shop_is_empty), ShadowToast.getTextOfLatestToast());
        // Five days is under W's minimum, so the time-length toast comes next.
        assertFalse(RentTimeValidator.INSTANCE.validateRentPeriod(shop, shop, t, t + 5 * D, "W"));
        assertEquals(app.getString(R.string.text_time_millis_error), ShadowToast.getTextOfLatestToast());
        // One hour from now falls inside the lead time, and the toast's placeholder is filled with
        // 2.
        long soon = System.currentTimeMillis() + H;
        assertFalse(RentTimeValidator.INSTANCE.validateRentPeriod(shop, shop, soon, soon + 2 * D, "D"));
        assertEquals(String.format(app.getString(R.string.text_rent_time_is_low), 2), ShadowToast.getTextOfLatestToast());
        // Monday 09:00 for seven days, inside 08:00-22:00, passes every check.
        assertTrue(RentTimeValidator.INSTANCE.validateOrder(shop, shop, t, t + 7 * D, "W"));
        // 22:30 is after the shop closes at 22:00.
        assertFalse(RentTimeValidator.INSTANCE.validateBusinessHours(shop, monday(22, 30)));
    }

    @Test
    public void orderStatusTextFollowsStatusPaymentAndSettlement() {
        Order order = new Order();
        // The payment type changes the text for status 0: with store payment it reads as awaiting
        // pickup, with immediate payment as awaiting payment.
        order.setOrderPaytimeType(Order.STORE_PAYMENT);
        assertEquals("待取车", order.getOrderStatus(0, 0));
        order.setOrderPaytimeType(Order.PAY_IMMEDIATELY);
        assertEquals("待支付", order.getOrderStatus(0, 0));
        assertEquals("待还车", order.getOrderStatus(50, 0));
        // For status 60 the second argument decides the text: 0 gives awaiting settlement, 1 gives
        // completed.
        assertEquals("待结算", order.getOrderStatus(60, 0));
        assertEquals("已完成", order.getOrderStatus(60, 1));
        // Status 100 reads as cancelled even with a null second argument; a null status gives an
        // empty string.
        assertEquals("已取消", order.getOrderStatus(100, null));
        assertEquals("", order.getOrderStatus(null, null));
    }

    @Test
    public void preCheckCodesMapToToastsAndDialogs() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        OrderVerifyHelper helper = OrderVerifyHelper.INSTANCE;

        helper.handleError(activity, 80001);
        // The toast is posted, so the looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.api_order_verify_network_error), ShadowToast.getTextOfLatestToast());
        // This code only toasts: no dialog has been created yet.
        assertNull(ShadowDialog.getLatestDialog());

        // Each of these three codes opens a different dialog type.
        helper.handleError(activity, 80011);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RemindDialog);
        helper.handleError(activity, 80010);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FunctionDialog);
        helper.handleError(activity, 80012);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

        // Reset so that the null check below sees only what code 401 shows.
        ShadowToast.reset();
        helper.handleError(activity, 401);
        shadowOf(Looper.getMainLooper()).idle();
        // 401 shows no toast, while an unknown code falls back to the default toast.
        assertNull(ShadowToast.getLatestToast());
        helper.handleError(activity, 12345);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.api_order_verify_default), ShadowToast.getTextOfLatestToast());
    }
}
