/*
 * Exercises the customer API layer against a test backend that is started once per class. Each
 * test builds Retrofit services through ApiServiceFactory and runs calls either with execute or
 * through enqueue into a recording callback. It then checks what reaches the caller, the stored
 * user, the event bus, toasts and started activities. Before every test the router is pointed at
 * this application and the stored user is cleared, so each test begins signed out. Enqueued
 * answers and the toasts they cause can wait on the main looper, which Robolectric runs only when
 * idled, so every wait here idles it in a loop capped at 20 seconds.
 */
package com.valronia.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.example.backend.BackendServer;
import com.google.gson.Gson;
import com.valronia.core.bean.User;
import com.valronia.core.bean.event.EventLoginStateChange;
import com.valronia.core.dialog.RemindDialog;
import com.valronia.main.home.HomeActivity;
import com.valronia.customer.api.R;
import com.valronia.customer.api.UserManager;
import com.valronia.customer.api.bean.AdBanner;
import com.valronia.customer.api.bean.UserInfo;
import com.valronia.customer.api.callback.BaseApiCallback;
import com.valronia.customer.api.client.ApiServiceFactory;
import com.valronia.customer.api.format.Callback;
import com.valronia.customer.api.format.OrderConfigManager;
import com.valronia.customer.api.format.OrderVerifyHelper;
import com.valronia.customer.api.interceptor.SignInterceptor;
import com.valronia.customer.api.response.BaseResponse;
import com.valronia.customer.api.service.ApiService;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The API layer against the backend replacement: signing, SMS login, the session token, 401 and errors. */
@RunWith(RobolectricTestRunner.class)
public class ApiSessionTest {

    /** An interface that only the upload client serves, as thirdplatform's FaceResultApi is. */
    interface UploadApi {
        /**
         * Takes the same arguments as the ApiService.getAdInfoList call in the signing test, so
         * the two requests differ only in the client that serves them.
         */
        @GET("adInfo/findAdInfoList")
        Call<BaseResponse<ArrayList<AdBanner>>> getAdInfoList(@Query("amapCode") String amapCode, @Query("adCode") int adCode);
    }

    /** Records what a BaseApiCallback hands on. */
    static class Result<T> extends BaseApiCallback<T> {
        /**
         * Counted down by either onData or onResult, so await returns after whichever comes first;
         * a later count-down on a zero latch does nothing.
         */
        final CountDownLatch done = new CountDownLatch(1);
        T data;
        /**
         * Boxed so that null can mean no code was passed, which the token-invalid test asserts.
         */
        Integer code;
        Throwable error;
        boolean networkError;

        Result() {
            super(true, true);
        }

        @Override
        public void onData(T data) {
            this.data = data;
            done.countDown();
        }

        @Override
        public void onResult(Integer code, Throwable t, boolean isNetworkError) {
            // All three fields are set before the count-down, so a thread released by await
            // already sees them.
            this.code = code;
            this.error = t;
            this.networkError = isNetworkError;
            done.countDown();
        }

        /**
         * Polls the latch in 20 ms slices and idles the main looper between polls so that posted
         * callbacks can run, failing after 20 seconds. The last idle lets work the callback posted
         * just before counting down, such as a toast or a started activity, run before the test
         * asserts on it.
         */
        Result<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (!done.await(20, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) fail("no answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
            return this;
        }
    }

    public static class LoginEvents {
        final ArrayList<Integer> types = new ArrayList<>();

        @Subscribe
        public void on(EventLoginStateChange event) {
            types.add(event.getEventType());
        }
    }

    private Application app;

    @BeforeClass
    public static void backend() {
        // Started once before any test in the class, since every test here calls it.
        BackendServer.startForTests();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.valronia.main.HomeActivityTest.routeFromThisApp(); // ARouter keeps its first Application
        // Clearing the user empties the token, which the SMS login test asserts as its starting
        // point.
        UserManager.getInstance().clearUser();
    }

    /**
     * Hex-encodes the MD5 digest: BigInteger with signum 1 reads the bytes as unsigned, and %032x
     * restores leading zero digits that BigInteger would drop, so the result is always 32
     * characters.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void signedCallsAreAcceptedAndAnUnsignedOneRefused() throws Exception {
        // A TreeMap orders its keys, so entries put as b then a are signed as a then b.
        TreeMap<String, String> words = new TreeMap<>();
        words.put("b", "2");
        words.put("a", "x y");
        // The expected input spells out the signing rule: key=value pairs in key order joined by
        // &, the value's space left as it is, then a final sqzlKey pair, all MD5-hashed.
        assertEquals(md5("a=x y&b=2&sqzlKey=YOUR_SIGN_KEY"), SignInterceptor.sign(words));

        // GET: query parameters signed in key order
        Response<BaseResponse<ArrayList<AdBanner>>> ads =
                ApiServiceFactory.create(ApiService.class).getAdInfoList("110100", AdBanner.TYPE_HOME_BANNER).execute();
        // The backend's message is the assertion text, so a refusal shows its reason.
        assertEquals(ads.body().msg, 0, ads.body().code);
        assertTrue(ads.body().data.size() > 0);

        // the upload client signs nothing: the backend refuses it and the code reaches onResult
        Result<ArrayList<AdBanner>> refused = new Result<>();
        // Run through enqueue so the refusal is checked on the callback path rather than in the
        // raw response.
        ApiServiceFactory.createUpload(UploadApi.class).getAdInfoList("110100", AdBanner.TYPE_HOME_BANNER).enqueue(refused);
        refused.await();
        // The refusal reaches onResult as the backend's code, and data stays null.
        assertEquals(Integer.valueOf(80099), refused.code);
        assertNull(refused.data);
    }

    @Test
    public void smsLoginStoresTheTokenThatLaterCallsCarry() throws Exception {
        assertEquals("", UserManager.getInstance().getToken());
        String token = UserJobsTest.loginThroughApi("13800000041").getToken(); // POST form bodies, signed
        // Login stores the returned token in UserManager; the personal-info call below must carry
        // it to get this user's data back.
        assertEquals(token, UserManager.getInstance().getToken());
        assertTrue(UserManager.getInstance().getUser().isAlreadyLogin());

        Result<UserInfo> info = new Result<>();
        ApiServiceFactory.create(ApiService.class).getPersonalInfo().enqueue(info);
        info.await();
        // The phone in the answer shows the request was served as the logged-in user.
        assertEquals("13800000041", info.data.getPhone());
    }

    @Test
    public void tokenInvalidClearsTheSession() throws Exception {
        // A session whose token the backend does not know, saved directly instead of through
        // login.
        UserManager.getInstance().saveUser(new Gson().fromJson("{\"token\":\"stale\",\"phone\":\"13800000042\"}", User.class));
        LoginEvents events = new LoginEvents();
        // Registered before the call so the event is caught, and unregistered in finally so a
        // failed assertion does not leave it subscribed for later tests.
        EventBus.getDefault().register(events);
        try {
            Result<UserInfo> info = new Result<>();
            ApiServiceFactory.create(ApiService.class).getPersonalInfo().enqueue(info);
            info.await();
            assertEquals("", UserManager.getInstance().getToken());
            assertEquals(false, UserManager.getInstance().getUser().isAlreadyLogin());
            // A token-invalid answer reaches onResult as an error with this message and no code,
            // and exactly one TYPE_TOKEN_INVALID event is posted.
            assertEquals("TokenInvalid", info.error.getMessage());
            assertNull(info.code);
            assertEquals(1, events.types.size());
            assertEquals(EventLoginStateChange.TYPE_TOKEN_INVALID, (int) events.types.get(0));
            assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
            Intent home = shadowOf(app).getNextStartedActivity(); // home, whose action 4 opens the login
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(4, home.getIntExtra("key_back_home_action", 0));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void failedCallsReachOnResultAndOfflineOnesToast() throws Exception {
        Result<UserInfo> online = new Result<>();
        Call<BaseResponse<UserInfo>> call = ApiServiceFactory.create(ApiService.class).getPersonalInfo();
        // Cancelling before enqueue makes the call fail without reaching the backend; with a
        // network present onResult gets the error and networkError is false.
        call.cancel();
        call.enqueue(online);
        online.await();
        assertNotNull(online.error);
        assertEquals(false, online.networkError);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same cancelled call is reported as a network error with no
        // throwable, and the no-network toast is shown.
        shadowOf(cm).setActiveNetworkInfo(null);
        Result<UserInfo> offline = new Result<>();
        call = ApiServiceFactory.create(ApiService.class).getPersonalInfo();
        call.cancel();
        call.enqueue(offline);
        offline.await();
        assertTrue(offline.networkError);
        assertNull(offline.error);
        assertEquals(app.getString(R.string.text_no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderConfigFallsBackToDefaultsUntilFetched() throws Exception {
        // Before any fetch the default config allows 10 cancellations a day; the fetched config
        // sets 3, so the loop waits until that value is stored.
        assertEquals(10, OrderConfigManager.INSTANCE.getOrderConfig().getMaxCancelOrderCountEachDay());
        OrderConfigManager.INSTANCE.fetchOrderConfig();
        long end = System.currentTimeMillis() + 20000;
        while (OrderConfigManager.INSTANCE.getOrderConfig().getMaxCancelOrderCountEachDay() != 3) {
            if (System.currentTimeMillis() > end) fail("config not stored");
            // Sleeping and then idling lets both a background answer and a main-looper post land
            // before the next check.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void preCheckAsksForLoginThenMapsTheBackendsRefusal() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        // Two expected failures: one with no session and one when the backend refuses.
        final CountDownLatch failed = new CountDownLatch(2);
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                failed.countDown();
            }
        };
        // no session: no request, the caller hears of the failure at once
        OrderVerifyHelper.INSTANCE.verifyOrder(activity, "D", "", "", "1001", "", "1001", "", callback);
        // The first failure is reported at once: the count has dropped to 1 before any looper
        // idle.
        assertEquals(1, failed.getCount());

        UserJobsTest.loginThroughApi("13800000043");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long soon = System.currentTimeMillis() + 30 * 60 * 1000L; // inside the 2 hours lead time: 80015
        // Pickup 30 minutes ahead and return two days later at store 1002, so the pickup time
        // breaks the lead-time rule.
        OrderVerifyHelper.INSTANCE.verifyOrder(activity, "D", "", f.format(new Date(soon)), "1002",
                f.format(new Date(soon + 2 * 86400000L)), "1002", "1", callback);
        long end = System.currentTimeMillis() + 20000;
        while (!failed.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("no answer");
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The backend's refusal is shown as a RemindDialog once the looper has run.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RemindDialog);
    }
}
