package com.valronia.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.example.backend.BackendServer;
import com.valronia.customer.api.bean.ConfirmOrder;
import com.valronia.customer.api.bean.CreateOrder;
import com.valronia.customer.api.client.ApiServiceFactory;
import com.valronia.customer.api.response.BaseResponse;
import com.valronia.core.ui.DateFormatter;
import com.valronia.user.UserJobsTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import retrofit2.Call;

/** Backend session and screen helpers shared by the order tests. */
final class OrderTestSupport {

    static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    static final String GAIN_STORE = "1001";

    private static int users;
    /** Real-name ID number of the user start() logged in; the licence number must equal it. */
    static String idNo;

    private OrderTestSupport() {
    }

    /** Backend up and a new real-name verified user logged in. */
    static Application start() throws Exception {
        BackendServer.startForTests();
        Application app = RuntimeEnvironment.getApplication();
        // The app (MainApplication) initialised ARouter, once per JVM: routes started without a
        // context go to its first Application, so each test's Application is handed to it.
        com.valronia.main.HomeActivityTest.routeFromThisApp();
        int n = ++users + (int) (System.nanoTime() % 900) * 10; // four digits
        String phone = String.format("1390000%04d", n);
        UserJobsTest.loginThroughApi(phone);
        idNo = String.format("11010119900101%04d", n);
        UserJobsTest.verifyThroughApi(idNo);
        return app;
    }

    /** Runs a call of the app's API on the test thread and hands back its data (code 0 expected). */
    static <T> T ok(Call<BaseResponse<T>> call) throws Exception {
        BaseResponse<T> body = call.execute().body();
        assertNotNull(body);
        assertEquals(body.msg, 0, body.code);
        return body.data;
    }

    static OrderApi api() {
        return ApiServiceFactory.create(OrderApi.class);
    }

    private static int periods;

    /** A rent period of whole days; each call starts 5 days after the last, so orders never share a car. */
    static long[] period(int days) {
        java.util.Calendar day = java.util.Calendar.getInstance(); // 10:00, two days on: inside business hours
        day.add(java.util.Calendar.DAY_OF_MONTH, 2);
        day.set(java.util.Calendar.HOUR_OF_DAY, 10);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        long gain = day.getTimeInMillis() + periods++ * 5 * DAY;
        return new long[]{gain, gain + days * DAY};
    }

    /** An order placed through OrderApi as the confirm page places it (no optional fees); returns its number. */
    static String placeOrder(String modelId, String payCode, long[] t) throws Exception {
        String from = DateFormatter.format(DateFormatter.FORMAT_FULL, null, t[0]);
        String to = DateFormatter.format(DateFormatter.FORMAT_FULL, null, t[1]);
        ConfirmOrder pre = ok(api().preShortOrder("D", "", modelId, from, GAIN_STORE, to, GAIN_STORE));
        StringBuilder details = new StringBuilder();
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        for (com.valronia.customer.api.bean.PriceItem p : pre.getBasicFees()) {
            if (details.length() > 0) details.append(',');
            details.append(p.getPriceCode()).append('@').append(p.getTotalPriceAmount());
            total = total.add(p.getTotalPriceAmount());
        }
        CreateOrder created = ok(api().makeShortOrder(pre.getOrderSnapshotId(), payCode, details.toString(),
                total.toString(), "goto_store_pay".equals(payCode) ? "0" : total.toString(), "0", null));
        return created.getOrderNo();
    }

    /**
     * Lets an order's booked return time pass in the running backend replacement, as if the car came
     * back late. The server runs in the test JVM's own class loader (BackendFirst), not Robolectric's.
     */
    static void bookedReturnPassed(String orderNo, long ago) throws Exception {
        java.lang.reflect.Field field = ClassLoader.getSystemClassLoader().loadClass("com.example.backend.BackendServer")
                .getDeclaredField("api");
        field.setAccessible(true);
        Object backend = field.get(null);
        java.lang.reflect.Field orders = backend.getClass().getDeclaredField("orders");
        orders.setAccessible(true);
        synchronized (backend) {
            Object order = ((java.util.Map<?, ?>) orders.get(backend)).get(orderNo);
            java.lang.reflect.Field back = order.getClass().getDeclaredField("back");
            back.setAccessible(true);
            back.setLong(order, System.currentTimeMillis() - ago);
        }
    }

    /** Idles the main looper (where Retrofit hands its answers) until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out: " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Navigates as the app does and opens the screen the route starts. */
    static <A extends Activity> A open(Postcard postcard, Class<A> type) {
        Application app = RuntimeEnvironment.getApplication();
        postcard.navigation(app);
        return next(type);
    }

    /** Opens the screen the app started last, which must be of the given type. */
    static <A extends Activity> A next(Class<A> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
