package com.valronia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.backend.BackendServer;
import com.valronia.core.bean.User;
import com.valronia.customer.api.UserManager;
import com.valronia.customer.api.client.ApiServiceFactory;
import com.valronia.user.feedback.FeedbackActivity;
import com.valronia.user.modify.email.EmailActivity;
import com.valronia.user.settings.SettingsActivity;
import com.valronia.user.userinfo.UserInfoActivity;
import com.valronia.user.violation.details.ViolationDetailsActivity;
import com.valronia.user.violation.list.ViolationListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The user screens, each reached as the app reaches it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = UserJobsTest.App.class) // INTERIM until MainApplication is on this branch
public class UserJobsTest {
    public static class App extends com.valronia.core.BaseApplication {}

    private static int phoneSeq = 0;

    @Before
    public void setUp() throws Exception {
        prepare();
    }

    /** Backend running, nobody logged in, ARouter starting screens from this test's Application. */
    static void prepare() throws Exception {
        BackendServer.startForTests();
        UserManager.getInstance().clearUser();
        // ARouter keeps the Application of its first init (static): point it at this test's one.
        for (String cls : new String[]{"com.alibaba.android.arouter.launcher._ARouter",
                "com.alibaba.android.arouter.core.LogisticsCenter"}) {
            Field context = Class.forName(cls).getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void settingsShowCacheClearItAndLogOut() throws Exception {
        loginThroughApi();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[1536]);
        SettingsActivity settings = open("/user/settings", SettingsActivity.class);
        assertEquals("V1.0.0", text(settings, R.id.tv_user_version));
        assertEquals("1.50KB", text(settings, R.id.tv_cache_size));
        view(settings, R.id.ll_clear_cache).performClick();
        assertFalse(cached.exists());
        assertEquals("0.0B", text(settings, R.id.tv_cache_size));
        assertEquals(settings.getString(R.string.user_clear_suc), ShadowToast.getTextOfLatestToast());
        view(settings, R.id.tv_drop_out).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.valronia.core.R.id.tvDialogRightButton).performClick();
        waitUntil("logout", settings::isFinishing);
        assertEquals("", UserManager.getInstance().getToken2());
        Intent home = nextStarted();
        assertNotNull(home);
        assertEquals(2, home.getIntExtra("key_back_home_action", 0));
    }

    @Test
    public void emailChangeIsSavedAndShown() throws Exception {
        String phone = loginThroughApi();
        UserInfoActivity info = open("/user/userinfo", UserInfoActivity.class);
        waitUntil("profile", () -> phone.equals(text(info, R.id.tv_user_phone)));

        view(info, R.id.ll_email).performClick();
        EmailActivity email = start(nextStarted(), EmailActivity.class);
        TextView input = view(email, R.id.et_user_email);
        View save = view(email, R.id.top_email_view).findViewById(com.valronia.core.R.id.tv_top_view_right);
        input.setText("not-an-email");
        save.performClick();
        assertEquals(email.getString(R.string.user_enter_correct_email), ShadowToast.getTextOfLatestToast());
        assertFalse(email.isFinishing());

        input.setText("rider@example.cn");
        save.performClick();
        waitUntil("saved", email::isFinishing);
        assertEquals("rider@example.cn", text(info, R.id.tv_user_email));
        assertEquals("rider@example.cn", ApiServiceFactory.create(com.valronia.customer.api.service.ApiService.class)
                .getPersonalInfo().execute().body().data.getEmail());
    }

    @Test
    public void feedbackIsSentFromHelp() throws Exception {
        String phone = loginThroughApi();
        Activity help = open("/user/help", Activity.class);
        view(help, R.id.ll_user_feedback).performClick();
        FeedbackActivity feedback = start(nextStarted(), FeedbackActivity.class);
        this.<TextView>view(feedback, R.id.et_user_feedback).setText("车很干净");
        assertEquals("4/150", text(feedback, R.id.tv_feed_length));
        view(feedback, R.id.tv_commit_feedback).performClick();
        waitUntil("sent", feedback::isFinishing);
        assertEquals(feedback.getString(R.string.user_commit_feed_sus), ShadowToast.getTextOfLatestToast());
        assertTrue(backendLog().contains("FEEDBACK " + phone + " [] 车很干净"));
    }

    @Test
    public void violationListShowsServerItemsAndOpensDetails() throws Exception {
        loginThroughApi();
        ViolationListActivity list = open("/user/violation/list", ViolationListActivity.class);
        ViewPager pager = view(list, R.id.view_pager_car_card);
        assertEquals(3, pager.getAdapter().getCount());
        RecyclerView rows = pager.getChildAt(0).findViewById(R.id.rv_violation_list);
        waitUntil("rows", () -> rows.getAdapter().getItemCount() == 1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        View row = rows.getChildAt(0);
        assertEquals("订单号：R202611010001", ((TextView) row.findViewById(R.id.tv_order_no)).getText().toString());
        assertEquals("罚款：¥200", ((TextView) row.findViewById(R.id.tv_order_penalty)).getText().toString());

        row.findViewById(R.id.tv_order_process).performClick();
        Intent upload = nextStarted();
        assertEquals("V1001", upload.getStringExtra("violation_id"));
        assertEquals("京A10001", upload.getStringExtra("license_plates"));

        row.performClick();
        ViolationDetailsActivity details = start(nextStarted(), ViolationDetailsActivity.class);
        waitUntil("details", () -> text(details, R.id.tv_order_number).length() > 0);
        assertEquals("R202611010001", text(details, R.id.tv_order_number));
        assertEquals("¥200", text(details, R.id.tv_penalty));
        assertEquals("3分", text(details, R.id.tv_deduction));
    }

    // ---------------------------------------------------------------- helpers

    static String newPhone() {
        return String.format("1390000%04d", ++phoneSeq + (int) (System.nanoTime() % 5000));
    }

    /** Logs a new user in through UserApi, as the login screen does, and stores the session. */
    static String loginThroughApi() throws Exception {
        String phone = newPhone();
        UserApi api = ApiServiceFactory.create(UserApi.class);
        assertTrue(api.sendVerifyCode(phone, 1).execute().body().isRequestSuccess());
        User user = api.login(phone, waitForSmsCode(phone), "").execute().body().data;
        UserManager.getInstance().saveUser(user);
        return phone;
    }

    static String backendLog() throws Exception {
        return new String(Files.readAllBytes(new File(System.getProperty("backend.dir"), "backend.log").toPath()),
                StandardCharsets.UTF_8);
    }

    static String waitForSmsCode(String phone) throws Exception {
        Pattern sms = Pattern.compile("SMS " + phone + " (\\d{6})");
        String[] code = new String[1];
        waitUntil("SMS code", () -> {
            try {
                Matcher m = sms.matcher(backendLog());
                while (m.find()) code[0] = m.group(1);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** Navigates by route as the app does and builds the activity that ARouter started. */
    static <T extends Activity> T open(String path, Class<T> type) {
        ARouter.getInstance().build(path).navigation();
        return start(nextStarted(), type);
    }

    static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T start(Intent intent, Class<T> type) {
        assertNotNull("nothing was started", intent);
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return type.cast(Robolectric.buildActivity(cls, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V view(Activity activity, int id) {
        V v = (V) activity.findViewById(id);
        assertNotNull(v);
        return v;
    }

    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
