/*
 * Checks the cold start. It confirms the application class and the order of its lifecycle hooks,
 * read back from their log lines. It then confirms that the manifest's launcher intent names the
 * splash, and that the splash hands over to home once main-looper time is advanced. Permissions
 * are granted before the splash is built. Home is then built from the splash's intent and left to
 * finish its first loads, so that later test classes do not inherit them.
 */
package com.valronia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.valronia.main.home.HomeActivity;
import com.valronia.main.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app starts from the manifest's launcher and reaches HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsSplashThenHome() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);

        // the lifecycle hooks ran, highest priority first; of the four, ChoiceInit logs nothing
        List<String> hooks = new ArrayList<>();
        // ShadowLog holds every message logged under this tag since the application was created,
        // in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IAppLifecycle")) {
            hooks.add(item.msg);
        }
        // Four hooks but three messages, because one logs nothing.
        assertEquals(3, hooks.size());
        assertTrue(hooks.get(0).startsWith("ThirdPlatformLifecycle"));
        assertTrue(hooks.get(1).startsWith("CoreInit"));
        assertTrue(hooks.get(2).startsWith("MainInit"));

        HomeActivityTest.routeFromThisApp(); // for runs after other test classes in this JVM
        // Resolved from the manifest's launcher entry, as a home-screen tap would be.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        shadowOf(app).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Advances the main looper's clock by three seconds so the splash's delayed work runs;
        // without this no next activity would be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // getNextStartedActivity removes the intent it returns, so later reads in this JVM do not
        // see it again.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("splash did not go on", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the splash's own intent so any extras it set reach home.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertFalse(home.isFinishing());
        // home's first loads land here, not in the next test's set-up
        HomeActivityTest.waitForFirstLoads(home);
    }
}
