/*
 * Robolectric tests that drive the user screens end to end against the local backend that
 * BackendServer starts. Each test reaches a screen by its ARouter route, builds whatever activity
 * that route started from the recorded intent, taps views, and checks texts, toasts and the next
 * started intent. A session comes either from the login screen or from loginThroughApi, which
 * reads the SMS code the backend writes to backend.log. Replies arrive off the main thread, so
 * waitUntil and idle keep draining the main looper and sleeping until a condition holds. waitUntil
 * fails after 20 seconds. The static helpers are shared with UserRulesTest, which also calls
 * prepare before each test.
 */
package com.valronia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.backend.BackendServer;
import com.valronia.core.bean.User;
import com.valronia.core.bean.event.EventRecognition;
import com.valronia.customer.api.UserManager;
import com.valronia.customer.api.client.ApiServiceFactory;
import com.valronia.customer.api.response.BaseResponse;
import com.valronia.user.feedback.FeedbackActivity;
import com.valronia.user.modify.email.EmailActivity;
import com.valronia.user.settings.SettingsActivity;
import com.valronia.user.userinfo.UserInfoActivity;
import com.valronia.user.verified.info.VerifiedInfoActivity;
import com.valronia.user.verified.success.VerifiedSuccessActivity;
import com.valronia.user.violation.details.ViolationDetailsActivity;
import com.valronia.user.violation.list.ViolationListActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The user screens, each reached as the app reaches it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    /**
     * Raised by each newPhone call so phones made in one run differ; faceCheckVerifiesTheId also
     * folds it into its ID number. It is static, so prepare does not reset it.
     */
    private static int phoneSeq = 0;

    /** The backend (and its new certificate) before any Application starts: the JDK keeps the first trust store it reads. */
    @BeforeClass
    public static void startBackend() {
        BackendServer.startForTests();
    }

    @Before
    public void setUp() throws Exception {
        prepare();
    }

    /** Backend running, nobody logged in, ARouter starting screens from this test's Application. */
    static void prepare() throws Exception {
        BackendServer.startForTests();
        // Each test starts logged out, and tests that need a session log in for themselves.
        UserManager.getInstance().clearUser();
        com.valronia.main.HomeActivityTest.routeFromThisApp(); // ARouter keeps its first Application
    }

    @Test
    public void loginWithSmsCodeStoresSession() throws Exception {
        Activity login = open("/user/login", Activity.class);
        String phone = newPhone();
        // The send button stays disabled while the phone field is empty.
        TextView send = login.findViewById(R.id.tv_send_verify_code);
        assertFalse(send.isEnabled());
        this.<TextView>view(login, R.id.et_login_by_phone_num).setText(phone);
        assertTrue(send.isEnabled());
        send.performClick();
        // The code is taken from the backend log, as a user would read it from the SMS.
        String code = waitForSmsCode(phone);
        // The countdown label is a number of seconds followed by the fixed suffix, for example
        // "59秒后重新获取".
        waitUntil("countdown", () -> send.getText().toString().matches("\\d+秒后重新获取"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast()); // the server's message, in the app's language
        assertFalse(send.isEnabled());
        // Advancing the main looper's clock by 61 seconds lets the countdown run out, so the
        // button shows the resend label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(login.getString(R.string.user_login_resend_char), send.getText().toString());
        // The trailing space changes the field's text, so the text watcher checks the phone again
        // after the countdown.
        this.<TextView>view(login, R.id.et_login_by_phone_num).setText(phone + " ");
        assertTrue("phone edits after the countdown enable sending again", send.isEnabled());

        // Any code other than the real one will do: if the real code is "000000" the test uses
        // "111111", otherwise "000000".
        this.<TextView>view(login, R.id.et_verify_code).setText("000000".equals(code) ? "111111" : "000000");
        view(login, R.id.btn_login).performClick();
        waitUntil("error tip", () -> text(login, R.id.tv_error_tip).length() > 0);
        // A refused login must leave no token behind.
        assertEquals("", UserManager.getInstance().getToken());

        this.<TextView>view(login, R.id.et_verify_code).setText(code);
        view(login, R.id.btn_login).performClick();
        // The login screen finishes itself only after a successful login.
        waitUntil("login", login::isFinishing);
        User user = UserManager.getInstance().getUser();
        assertTrue(user.isAlreadyLogin());
        assertEquals(phone, user.getPhone());
    }

    @Test
    public void badPhoneOrEmptyCodeIsRefusedBeforeAnyRequest() throws Exception {
        // Records the log length so that only lines written during this test are searched
        // afterwards.
        int logStart = backendLog().length();
        Activity login = open("/user/login", Activity.class);
        TextView phone = view(login, R.id.et_login_by_phone_num);
        TextView send = view(login, R.id.tv_send_verify_code);
        // Seven digits are too short to enable sending.
        phone.setText("1380000");
        assertFalse(send.isEnabled());
        send.performClick();
        // Eleven digits enable the button, but a number starting with 2 is refused with the
        // wrong-number toast.
        phone.setText("23800000000");
        assertTrue(send.isEnabled());
        send.performClick();
        assertEquals(login.getString(R.string.user_toast_phone_number_wrong), ShadowToast.getTextOfLatestToast());
        phone.setText("13800000000");
        // With a valid phone and an empty code field, login is refused by the empty-code toast.
        view(login, R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.user_toast_verification_code_empty), ShadowToast.getTextOfLatestToast());
        // Gives any request that did slip out time to reach the backend log before the log is
        // checked for msgCode.json.
        idle(500);
        assertFalse(backendLog().substring(logStart).contains("msgCode.json"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void settingsShowCacheClearItAndLogOut() throws Exception {
        loginThroughApi();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        // Writes 1536 zero bytes, and 1536 / 1024 = 1.5 shows as "1.50KB".
        Files.write(cached.toPath(), new byte[1536]);
        SettingsActivity settings = open("/user/settings", SettingsActivity.class);
        assertEquals("V1.0.0", text(settings, R.id.tv_user_version));
        assertEquals("1.50KB", text(settings, R.id.tv_cache_size));
        view(settings, R.id.ll_clear_cache).performClick();
        assertFalse(cached.exists());
        // An empty cache is shown as "0.0B".
        assertEquals("0.0B", text(settings, R.id.tv_cache_size));
        assertEquals(settings.getString(R.string.user_clear_suc), ShadowToast.getTextOfLatestToast());
        view(settings, R.id.tv_drop_out).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirms logging out with the dialog's right-hand button.
        confirm.findViewById(com.valronia.core.R.id.tvDialogRightButton).performClick();
        waitUntil("logout", settings::isFinishing);
        assertEquals("", UserManager.getInstance().getToken());
        Intent home = nextStarted();
        assertNotNull(home);
        // The page started after logout carries key_back_home_action = 2.
        assertEquals(2, home.getIntExtra("key_back_home_action", 0));
    }

    @Test
    public void emailChangeIsSavedAndShown() throws Exception {
        String phone = loginThroughApi();
        UserInfoActivity info = open("/user/userinfo", UserInfoActivity.class);
        // Waits for the profile request to fill in the phone before the email row is used.
        waitUntil("profile", () -> phone.equals(text(info, R.id.tv_user_phone)));

        view(info, R.id.ll_email).performClick();
        EmailActivity email = start(nextStarted(), EmailActivity.class);
        TextView input = view(email, R.id.et_user_email);
        // The save action is the right-hand text of the page's top bar.
        View save = view(email, R.id.top_email_view).findViewById(com.valronia.core.R.id.tv_top_view_right);
        // An address without the email form is refused on the page itself, so the page stays open.
        input.setText("not-an-email");
        save.performClick();
        assertEquals(email.getString(R.string.user_enter_correct_email), ShadowToast.getTextOfLatestToast());
        assertFalse(email.isFinishing());

        input.setText("rider@example.cn");
        save.performClick();
        waitUntil("saved", email::isFinishing);
        assertEquals("rider@example.cn", text(info, R.id.tv_user_email));
        // Asks the backend directly, so the address was stored by the server and is not only shown
        // locally.
        assertEquals("rider@example.cn", ApiServiceFactory.create(com.valronia.customer.api.service.ApiService.class)
                .getPersonalInfo().execute().body().data.getEmail());
    }

    @Test
    public void feedbackIsSentFromHelp() throws Exception {
        String phone = loginThroughApi();
        Activity help = open("/user/help", Activity.class);
        view(help, R.id.ll_user_feedback).performClick();
        FeedbackActivity feedback = start(nextStarted(), FeedbackActivity.class);
        this.<TextView>view(feedback, R.id.et_user_feedback).setText("车很干净100%");
        // "车很干净100%" has 8 characters, so the counter reads 8 of the 150 allowed.
        assertEquals("8/150", text(feedback, R.id.tv_feed_length));
        view(feedback, R.id.tv_commit_feedback).performClick();
        waitUntil("sent", feedback::isFinishing);
        assertEquals(feedback.getString(R.string.user_commit_feed_sus), ShadowToast.getTextOfLatestToast());
        // The backend logs feedback with the sender's phone; only the prefix up to the start of
        // the text is matched.
        assertTrue(backendLog().contains("FEEDBACK " + phone + " [] 车很干净"));
    }

    @Test
    public void violationListShowsServerItemsAndOpensDetails() throws Exception {
        loginThroughApi();
        ViolationListActivity list = open("/user/violation/list", ViolationListActivity.class);
        ViewPager pager = view(list, R.id.view_pager_car_card);
        // The violation list pager holds three tabs.
        assertEquals(3, pager.getAdapter().getCount());
        RecyclerView rows = pager.getChildAt(0).findViewById(R.id.rv_violation_list);
        // The first tab's list must receive the single record the backend holds.
        waitUntil("rows", () -> rows.getAdapter().getItemCount() == 1);
        // A RecyclerView creates its row views only during layout, so the list is measured and
        // laid out before getChildAt(0) can return the row.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        View row = rows.getChildAt(0);
        assertEquals("订单号：R202611010001", ((TextView) row.findViewById(R.id.tv_order_no)).getText().toString());
        assertEquals("罚款：¥200", ((TextView) row.findViewById(R.id.tv_order_penalty)).getText().toString());

        // The row's process button opens the proof upload page with the violation id and the
        // plate.
        row.findViewById(R.id.tv_order_process).performClick();
        Intent upload = nextStarted();
        assertEquals("V1001", upload.getStringExtra("violation_id"));
        assertEquals("京A10001", upload.getStringExtra("license_plates"));

        // Tapping the row itself opens the details page for the same record.
        row.performClick();
        ViolationDetailsActivity details = start(nextStarted(), ViolationDetailsActivity.class);
        // The details page fills its fields only after its own request returns.
        waitUntil("details", () -> text(details, R.id.tv_order_number).length() > 0);
        assertEquals("R202611010001", text(details, R.id.tv_order_number));
        assertEquals("¥200", text(details, R.id.tv_penalty));
        assertEquals("3分", text(details, R.id.tv_deduction));
    }

    @Test
    public void idCardPhotosAreReadAndLeadToTheFaceCheck() throws Exception {
        loginThroughApi();
        // The image getter needs the storage and camera permissions and a gallery that answers
        // ACTION_PICK.
        grantPhotoPicking();

        Activity upload = open("/user/verified/upload", Activity.class);
        pickPhoto(upload, R.id.iv_card_positive);
        // The front side's OCR reply fills both the name and the ID number.
        waitUntil("front OCR", () -> "张三".equals(text(upload, R.id.et_user_card_name)));
        assertEquals("110101199001011234", text(upload, R.id.et_user_card_num));
        // Next stays disabled until the back side has been read too.
        assertFalse(view(upload, R.id.tv_certifi_next_one).isEnabled());
        pickPhoto(upload, R.id.iv_card_negative);
        waitUntil("back OCR", () -> view(upload, R.id.tv_certifi_next_one).isEnabled());

        view(upload, R.id.tv_certifi_next_one).performClick();
        Intent guide = nextStarted();
        assertEquals("com.valronia.user.verified.guide.VerifiedGuideActivity", guide.getComponent().getClassName());
        assertEquals("张三", guide.getStringExtra("name"));
        assertEquals("110101199001011234", guide.getStringExtra("id_card"));
        // log_id joins the two OCR log ids with a comma, front then back.
        assertTrue(guide.getStringExtra("log_id").matches("OCR\\d+,OCR\\d+"));

        // the face check (next test) posts EventRecognition: the upload page goes on to the success page
        EventBus.getDefault().post(EventRecognition.Companion.create());
        waitUntil("success page", upload::isFinishing);
        Activity success = start(nextStarted(), VerifiedSuccessActivity.class);
        // The success page keeps the first 6 and last 4 of the 18 digits and shows 8 stars between
        // them.
        assertEquals("110101********1234", text(success, R.id.tv_user_card_num));
    }

    @Test
    public void violationProofIsUploadedAndTheRecordShowsItUnderReview() throws Exception {
        loginThroughApi();
        grantPhotoPicking();
        // Opened by route with the extras the list page passes: the violation id and the plate.
        ARouter.getInstance().build("/user/certificate/upload").withString("violation_id", "V1001")
                .withString("license_plates", "京A10001").navigation();
        Activity upload = start(nextStarted(), Activity.class);
        // The top bar's right-hand button opens a page that is given the same plate.
        view(upload, R.id.top_certifi_view).findViewById(com.valronia.core.R.id.tv_top_view_right).performClick();
        assertEquals("京A10001", nextStarted().getStringExtra("license_plates"));
        // Commit stays disabled until both proofs have been picked.
        assertFalse(view(upload, R.id.tv_up_commit).isEnabled());
        pickPhoto(upload, R.id.iv_violation_certificate);
        pickPhoto(upload, R.id.iv_pay_certificate);
        waitUntil("both photos", () -> view(upload, R.id.tv_up_commit).isEnabled());
        view(upload, R.id.tv_up_commit).performClick();
        // The one-slot array lets the lambda keep the intent it found, since nextStarted takes
        // each intent off the list and would not return it again.
        Intent[] next = new Intent[1];
        waitUntil("proof sent", () -> (next[0] = nextStarted()) != null);
        Activity sent = start(next[0], Activity.class);
        view(sent, R.id.tv_violation_record).performClick();
        // The record button finishes the sent page as it opens the list.
        assertTrue(sent.isFinishing());
        ViolationListActivity list = start(nextStarted(), ViolationListActivity.class);
        RecyclerView rows = ((ViewPager) view(list, R.id.view_pager_car_card)).getChildAt(0).findViewById(R.id.rv_violation_list);
        waitUntil("rows", () -> rows.getAdapter().getItemCount() == 1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        // After the upload, the record's status reads as under review.
        assertEquals("审核中", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_approval_status)).getText().toString());
    }

    @Test
    public void vehicleLicenceIsShownAndSavedToTheAlbum() throws Exception {
        loginThroughApi();
        grantPhotoPicking();
        int logStart = backendLog().length();
        ARouter.getInstance().build("/user/drivelicense").withString("license_plates", "京A10001").navigation();
        Activity licence = start(nextStarted(), Activity.class);
        // The licence counts as shown once the backend has logged the GET of its image.
        waitUntil("licence", () -> {
            try {
                return backendLog().substring(logStart).contains("GET https://oss.rental.example/img/license_"); // shown
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        view(licence, R.id.tv_save_phone).performClick();
        String saved = licence.getString(R.string.user_drive_license_download_success);
        waitUntil("saved", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // The first broadcast after saving is the media scan of the new file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File picture = new File(scan.getData().getPath());
        assertTrue(picture.getPath().contains("/DCIM/"));
        // Bytes 1 to 3 of any PNG file spell "PNG", so the saved file is a PNG image.
        assertEquals("PNG", new String(Files.readAllBytes(picture.toPath()), 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void faceCheckVerifiesTheId() throws Exception {
        loginThroughApi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Gives each run its own ID number: with phoneSeq 3 and nanoTime ending in 7, the suffix
        // is 000037 and the number is "110101198801000037".
        String idNo = String.format("110101198801%06d", phoneSeq * 10 + (int) (System.nanoTime() % 10));
        ARouter.getInstance().build("/user/verified/guide").withString("name", "王五")
                .withString("id_card", idNo).withString("log_id", "null,null").navigation();
        Activity guide = start(nextStarted(), Activity.class);
        view(guide, R.id.tv_verified_guide_commit).performClick();
        waitUntil("face check", guide::isFinishing);
        // The guide page finishes once the face check passes, and the stored user then has ID
        // status 1.
        assertEquals(1, UserManager.getInstance().getUser().getIdVerifyStatus());
        UserInfoActivity info = open("/user/userinfo", UserInfoActivity.class);
        waitUntil("profile", () -> text(info, R.id.tv_user_verified_status).length() > 0);
        view(info, R.id.ll_user_verified).performClick();
        Activity stored = start(nextStarted(), VerifiedInfoActivity.class);
        waitUntil("stored info", () -> "王五".equals(text(stored, R.id.tv_user_card_name_info)));
        // The verified info page shows the number exactly as it was sent.
        assertEquals(idNo, text(stored, R.id.tv_user_card_num_info));
    }

    /** Storage and camera granted, and a gallery app that answers ACTION_PICK. */
    static void grantPhotoPicking() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers a fake gallery activity so the package manager resolves the image ACTION_PICK
        // intent.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), gallery);
    }

    /** Taps a card image and picks a photo from the gallery on the image getter page it opens. */
    static void pickPhoto(Activity page, int imageId) throws Exception {
        // Writes a 64×40 PNG to a temp file, which is handed back as the picked photo.
        File photo = File.createTempFile("card", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        view(page, imageId).performClick();
        Activity getter = start(nextStarted(), Activity.class);
        // Chooses the gallery option on the image getter page.
        getter.findViewById(com.valronia.thirdplatform.R.id.tv_image_getter_gallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The getter starts the gallery for a result, so the intent is read from the getter's
        // shadow.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(getter).getNextStartedActivityForResult();
        assertNotNull("no gallery opened", pick);
        // The same intent is also removed from the application's started list, so the next
        // nextStarted call does not return it.
        assertSame(pick.intent, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // off the app's list too
        // Answers the pick with the temp file's URI as though the user chose it.
        shadowOf(getter).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil("photo taken", getter::isFinishing);
    }

    // ---------------------------------------------------------------- helpers

    static String newPhone() {
        // Gives "1390000" plus the sum formatted to four digits: with phoneSeq becoming 1 and
        // nanoTime % 5000 = 42, the phone is "13900000043".
        return String.format("1390000%04d", ++phoneSeq + (int) (System.nanoTime() % 5000));
    }

    /** Logs a new user in through UserApi, as the login screen does, and stores the session. */
    static String loginThroughApi() throws Exception {
        String phone = newPhone();
        loginThroughApi(phone);
        return phone;
    }

    /** Logs this phone in through UserApi with the SMS code the backend logged, and stores the session. */
    public static User loginThroughApi(String phone) throws Exception {
        UserApi api = ApiServiceFactory.create(UserApi.class);
        // Asks the backend to send a code with type 1; the backend logs it as an "SMS" line.
        assertTrue(api.sendVerifyCode(phone, 1).execute().body().isRequestSuccess());
        BaseResponse<User> body = api.login(phone, waitForSmsCode(phone), "1").execute().body();
        // Code 0 is success; on failure the server's msg becomes the assertion message.
        assertEquals(body.msg, 0, body.code);
        UserManager.getInstance().saveUser(body.data); // as LoginPresenter does
        return body.data;
    }

    /** The logged-in user passes the real-name check with this ID number. */
    public static void verifyThroughApi(String idNo) throws Exception {
        // Real-name check with the fixed name "张三"; code 0 means the backend accepted it.
        assertEquals(0, ApiServiceFactory.create(UserApi.class).verifyIdCard("张三", idNo, "").execute().body().code);
    }

    static String backendLog() throws Exception {
        // Reads the whole log on every call from the directory given by the backend.dir system
        // property.
        return new String(Files.readAllBytes(new File(System.getProperty("backend.dir"), "backend.log").toPath()),
                StandardCharsets.UTF_8);
    }

    static String waitForSmsCode(String phone) throws Exception {
        // Matches lines "SMS <phone> <six digits>".
        Pattern sms = Pattern.compile("SMS " + phone + " (\\d{6})");
        String[] code = new String[1];
        waitUntil("SMS code", () -> {
            try {
                Matcher m = sms.matcher(backendLog());
                while (m.find()) code[0] = m.group(1);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Returns false until a code appears, which keeps waitUntil polling.
            return code[0] != null;
        });
        return code[0];
    }

    /** Navigates by route as the app does and builds the activity that ARouter started. */
    static <T extends Activity> T open(String path, Class<T> type) {
        // The navigation only records the start intent; start then builds the activity.
        ARouter.getInstance().build(path).navigation();
        return start(nextStarted(), type);
    }

    static Intent nextStarted() {
        // Drains posted work first so that a start queued on the main looper has been recorded;
        // returns null when nothing was started, and takes the intent off the list.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T start(Intent intent, Class<T> type) {
        assertNotNull("nothing was started", intent);
        try {
            // Builds the class named in the intent, not the requested type, so callers may ask for
            // Activity when the concrete class is not imported.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs the activity through create, start and resume; the cast fails if the
            // built class is not of the requested type.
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
        // The cast is unchecked, so a wrong view type only fails where the caller uses the result.
        V v = (V) activity.findViewById(id);
        assertNotNull(v);
        return v;
    }

    static void idle(long millis) throws InterruptedException {
        // Runs for the full time even if nothing happens, draining the main looper every 20 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Checks the condition first, so it returns at once when the condition already holds.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
