/*
 * Two Robolectric tests of the launcher splash, sharing login, routing and polling helpers from
 * HomeActivityTest. The first starts the backend replacement, logs in, grants the startup
 * permissions and launches the splash from the package's launch intent. It then waits until the
 * splash starts another activity, and checks that the stored user was refreshed first, that the
 * started page is HomeActivity and that the splash is finishing. The second marks the splash as
 * not its task's root and checks that it finishes in onCreate without starting anything.
 */
package com.valronia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.example.backend.BackendServer;
import com.valronia.core.bean.User;
import com.valronia.customer.api.UserManager;
import com.valronia.main.home.HomeActivity;
import com.valronia.main.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The splash refreshes a logged-in user's profile from user/personalInfo.json before going home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void loggedInUserIsRefreshedThenHomeOpens() throws Exception {
        // The backend has to be running before the login and before the splash sends its requests.
        BackendServer.startForTests();
        Application app = RuntimeEnvironment.getApplication();
        HomeActivityTest.routeFromThisApp();
        // These are the same five permissions StartApp grants as what the start asks for.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        HomeActivityTest.logIn(); // real-name verified on the backend after the login answer was saved
        // The stored user begins with status 0, so reading 1 later can only come from the splash's
        // refresh.
        assertEquals(0, UserManager.getInstance().getUser().getIdVerifyStatus());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Polls until an activity has been started; peek leaves the intent queued, so the check
        // below can still take it.
        HomeActivityTest.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        User user = UserManager.getInstance().getUser();
        assertEquals(1, user.getIdVerifyStatus());
        assertEquals("张三", user.getName());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The splash closes itself after handing over to home.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSecondLauncherStartOverAnExistingTaskJustCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch);
        // Not being task root stands for a launcher start over an app task that already exists.
        shadowOf(splash.get()).setIsTaskRoot(false);
        splash.create(); // a page finished in onCreate goes straight to onDestroy
        assertTrue(splash.get().isFinishing());
        // Null proves the splash started no activity before closing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
