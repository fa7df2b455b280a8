package com.valronia.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.backend.BackendServer;
import com.valronia.core.AppContext;
import com.valronia.core.bean.User;
import com.valronia.customer.api.UserManager;
import com.valronia.customer.api.bean.VerifyCode;
import com.valronia.customer.api.client.ApiServiceFactory;
import com.valronia.customer.api.response.BaseResponse;
import com.valronia.finance.coupon.my.CouponActivity;
import com.valronia.finance.mywallet.MyWalletActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Each finance job once, reached as the app reaches it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinanceJobsTest {

    /** The user endpoints a signed-in, verified user takes (as user/UserApi declares them). */
    interface Account {
        @FormUrlEncoded @POST("user/msgCode.json")
        Call<BaseResponse<VerifyCode>> sms(@Field("phone") String phone, @Field("type") int type);

        @FormUrlEncoded @POST("user/login")
        Call<BaseResponse<User>> login(@Field("phone") String phone, @Field("code") String code, @Field("cityId") String cityId);

        @FormUrlEncoded @POST("user/credit/idCardAuthenticate")
        Call<BaseResponse<Object>> verify(@Field("name") String name, @Field("idCardNum") String no, @Field("logId") String logId);
    }

    private static int users;
    private Application app;

    @BeforeClass
    public static void backend() {
        BackendServer.startForTests();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.INSTANCE.init(app, false);
        ARouter.init(app);
        signIn();
    }

    /** A new user signs in with the SMS code the backend logged and passes the ID check. */
    private void signIn() throws Exception {
        String phone = String.format("1390%07d", (System.currentTimeMillis() / 10 + users++) % 10_000_000);
        Account api = ApiServiceFactory.create(Account.class);
        api.sms(phone, 0).execute();
        String log = new String(Files.readAllBytes(new File(System.getProperty("backend.dir"), "backend.log").toPath()),
                StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("SMS " + phone + " (\\d+)").matcher(log);
        String code = null;
        while (m.find()) code = m.group(1);
        BaseResponse<User> body = api.login(phone, code, "1").execute().body();
        assertEquals(body.msg, 0, body.code);
        UserManager.getInstance().saveUser(body.data);
        assertEquals(0, api.verify("张三", "11010119900101001X", "").execute().body().code);
    }

    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the activity that the app last asked for, as the system would. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsTheCountsAndLeadsToCoupons() {
        ARouter.getInstance().build("/finance/mywallet").navigation();
        MyWalletActivity wallet = next(MyWalletActivity.class);
        await(() -> !text(wallet, R.id.tv_user_coupon_num).isEmpty());
        assertEquals("1", text(wallet, R.id.tv_user_coupon_num)); // the coupon granted on register
        assertEquals("0", text(wallet, R.id.tv_user_bank_card_num));
        wallet.findViewById(R.id.ll_user_coupon).performClick();
        next(CouponActivity.class);
    }
}
