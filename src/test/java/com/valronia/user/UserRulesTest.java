/*
 * Tests the refusal rules and error paths behind the user screens, against the same backend. Setup
 * and the screen helpers are borrowed from UserJobsTest, so each test starts logged out. The tests
 * cover routing while logged out, cache size formatting, input filters and checks on the contact
 * and phone edits, and pages that finish at once when their route extras are missing. The rest
 * cover the gate that makes unverified users verify first, the empty processed tab, and a server
 * error shown as a toast.
 */
package com.valronia.user;

import static com.valronia.user.UserJobsTest.loginThroughApi;
import static com.valronia.user.UserJobsTest.nextStarted;
import static com.valronia.user.UserJobsTest.open;
import static com.valronia.user.UserJobsTest.start;
import static com.valronia.user.UserJobsTest.text;
import static com.valronia.user.UserJobsTest.view;
import static com.valronia.user.UserJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valronia.user.modify.contact.ContactActivity;
import com.valronia.user.modify.phone.PhoneActivity;
import com.valronia.user.userinfo.UserInfoActivity;
import com.valronia.user.util.CacheManager;
import com.valronia.user.violation.list.ViolationListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the user jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {

    @BeforeClass
    public static void startBackend() {
        // Uses the same backend start as UserJobsTest, before any Application exists.
        UserJobsTest.startBackend();
    }

    @Before
    public void setUp() throws Exception {
        // Leaves the backend running, nobody logged in, and ARouter starting screens from this
        // test's Application.
        UserJobsTest.prepare();
    }

    @Test
    public void helpSendsLoggedOutFeedbackToLoginAndRulesToTheirPages() {
        Activity help = open("/user/help", Activity.class);
        view(help, R.id.ll_user_feedback).performClick();
        // While logged out, the feedback row sends the user to the login screen instead of the
        // feedback page.
        assertEquals("com.valronia.user.login.LoginActivity", nextStarted().getComponent().getClassName());
        view(help, R.id.ll_user_service_rule).performClick();
        Activity rules = start(nextStarted(), Activity.class);
        view(rules, R.id.icv_user_rule_violation).performClick();
        android.content.Intent page = nextStarted();
        // Each rule item opens a web page with its url and title as extras.
        assertEquals("https://h5.rental.example/help/disposepage.html", page.getStringExtra("url"));
        assertEquals(rules.getString(R.string.user_rule_violation), page.getStringExtra("title"));
    }

    @Test
    public void cacheSizesAreShownInTheLargestFittingUnit() {
        // Below 1024 the size stays in bytes with one decimal, so 500 is "500.0B".
        assertEquals("500.0B", CacheManager.INSTANCE.formatSize(500));
        // Larger sizes use two decimals in the largest unit that fits: 1536 / 1024 = 1.50KB.
        assertEquals("1.50KB", CacheManager.INSTANCE.formatSize(1536));
        assertEquals("2.25MB", CacheManager.INSTANCE.formatSize(2.25 * 1024 * 1024));
        assertEquals("1.00GB", CacheManager.INSTANCE.formatSize(1024.0 * 1024 * 1024));
    }

    @Test
    public void contactAndPhoneEditsAreCheckedBeforeSending() throws Exception {
        String phone = loginThroughApi();
        UserInfoActivity info = open("/user/userinfo", UserInfoActivity.class);
        waitUntil("profile", () -> phone.equals(text(info, R.id.tv_user_phone)));

        view(info, R.id.ll_contact).performClick();
        ContactActivity contact = start(nextStarted(), ContactActivity.class);
        TextView name = view(contact, R.id.et_user_contact);
        // A name with a space is cleared at once, and the page shows the input-type toast.
        name.setText("李 四");
        assertEquals("", name.getText().toString());
        assertEquals(contact.getString(R.string.user_input_type), ShadowToast.getTextOfLatestToast());
        // This name has 16 characters and is cut to 15.
        name.setText("李四_Li四五六七八九十一二三四");
        assertEquals(15, name.getText().length());
        name.setText("李四");
        save(contact, R.id.top_contact_view);
        waitUntil("contact saved", contact::isFinishing);
        assertEquals("李四", text(info, R.id.tv_user_contact));

        view(info, R.id.ll_phone).performClick();
        PhoneActivity phoneEdit = start(nextStarted(), PhoneActivity.class);
        // Five digits are refused with a toast, and the page stays open.
        UserJobsTest.<TextView>view(phoneEdit, R.id.et_user_phone).setText("12345");
        save(phoneEdit, R.id.top_phone_view);
        assertEquals(phoneEdit.getString(R.string.user_phone_input_type), ShadowToast.getTextOfLatestToast());
        assertFalse(phoneEdit.isFinishing());
        UserJobsTest.<TextView>view(phoneEdit, R.id.et_user_phone).setText("13911112222");
        save(phoneEdit, R.id.top_phone_view);
        waitUntil("phone saved", phoneEdit::isFinishing);
        assertEquals(phoneEdit.getString(R.string.user_modify_phone_suc), ShadowToast.getTextOfLatestToast());
        // The new number appears on the info page once the save returns.
        assertEquals("13911112222", text(info, R.id.tv_user_contact_phone));
    }

    @Test
    public void modifyPagesCloseWithoutTheirExtra() {
        // Without their expected extra, both edit pages finish as soon as they are built.
        ARouter.getInstance().build("/user/modify/contact").navigation();
        assertTrue(start(nextStarted(), Activity.class).isFinishing());
        ARouter.getInstance().build("/user/modify/email").navigation();
        assertTrue(start(nextStarted(), Activity.class).isFinishing());
    }

    @Test
    public void unverifiedUserIsSentToVerifyFirst() throws Exception {
        loginThroughApi();
        UserInfoActivity info = open("/user/userinfo", UserInfoActivity.class);
        waitUntil("profile", () -> text(info, R.id.tv_user_verified_status).length() > 0);
        view(info, R.id.ll_license).performClick();
        assertEquals(info.getString(R.string.user_info_id_verify_first), ShadowToast.getTextOfLatestToast());
        // Refused before navigation: no page is started.
        assertNull(nextStarted());

        Activity verifiedInfo = open("/user/verified/success/info", Activity.class);
        // For an unverified user the stored-info request fails, and the page finishes with the
        // request-fail toast.
        waitUntil("refused", verifiedInfo::isFinishing);
        assertEquals(verifiedInfo.getString(R.string.user_common_request_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifiedPagesCloseWithoutTheirExtras() {
        // Even with name and id_card given, the success page still finishes.
        ARouter.getInstance().build("/user/verified/success").withString("name", "张三")
                .withString("id_card", "110101199001011234").navigation();
        assertTrue(start(nextStarted(), Activity.class).isFinishing());
        // The guide page finishes when id_card is missing.
        ARouter.getInstance().build("/user/verified/guide").withString("name", "张三").navigation();
        assertTrue(start(nextStarted(), Activity.class).isFinishing());
    }

    @Test
    public void processedTabIsEmptyAndDetailsNeedAnId() throws Exception {
        loginThroughApi();
        ViolationListActivity list = open("/user/violation/list", ViolationListActivity.class);
        ViewPager pager = view(list, R.id.view_pager_car_card);
        // The third tab holds processed records, which the backend has none of.
        View processed = pager.getChildAt(2);
        RecyclerView rows = processed.findViewById(R.id.rv_violation_list);
        ViewGroup empty = processed.findViewById(R.id.fl_violation_list_empty_root);
        // The tab's empty view is added and shown once the list request returns nothing.
        waitUntil("empty view", () -> empty.getChildCount() > 0 && empty.getChildAt(0).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getAdapter().getItemCount());

        // The details page finishes when no violation id is given.
        ARouter.getInstance().build("/user/violation/details").navigation();
        assertTrue(start(nextStarted(), Activity.class).isFinishing());
    }

    @Test
    public void unknownPlateShowsServerMessageAndCloses() throws Exception {
        loginThroughApi();
        ARouter.getInstance().build("/user/drivelicense").withString("license_plates", "京Z99999").navigation();
        Activity unknown = start(nextStarted(), Activity.class);
        waitUntil("refused", unknown::isFinishing);
        // The toast shows the server's own message for a plate it does not know.
        assertEquals("未找到该车辆的行驶证", ShadowToast.getTextOfLatestToast());
    }

    private static void save(Activity page, int topViewId) {
        // Taps the right-hand text of the page's top bar, which saves the edit.
        view(page, topViewId).findViewById(com.valronia.core.R.id.tv_top_view_right).performClick();
    }
}
