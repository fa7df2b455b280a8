/*
 * Checks the reset to home after a long stay in the background by faking how long a screen has
 * been stopped. The config fetch gives a 30-minute interval from the backend replacement, and the
 * test waits for it before building a screen. A 29-minute absence must leave the screen alone. A
 * 31-minute absence must start HomeActivity with back-home action 3 and finish the screen.
 */
package com.valronia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.example.backend.BackendServer;
import com.valronia.core.storage.prefs.SPManager;
import com.valronia.customer.api.format.CommonConfigManager;
import com.valronia.main.env.EnvSwapActivity;
import com.valronia.main.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** AppResetManager: a screen left in the background longer than the configured minutes goes back home. */
@RunWith(RobolectricTestRunner.class)
public class AppResetTest {

    /**
     * Stops the screen, back-dates the stored stop time by the given minutes, then brings the
     * screen back through restart, start and resume, so the check on return sees the faked
     * absence.
     */
    private static void leaveFor(ActivityController<?> screen, int minutes) {
        screen.pause().stop();
        // Written after stop() so this value is the one in place on return; for 31 minutes, 31 ×
        // 60_000L = 1,860,000 ms earlier, and the L keeps the product in long arithmetic.
        SPManager.getInstance().putLong("key_last_stop_millis", System.currentTimeMillis() - minutes * 60_000L);
        screen.restart().start().resume();
    }

    @Test
    public void screenLeftLongerThanTheIntervalGoesBackHome() {
        BackendServer.startForTests();
        Application app = RuntimeEnvironment.getApplication();
        HomeActivityTest.routeFromThisApp();
        CommonConfigManager.INSTANCE.fetchConfig(); // as the splash does; the backend's interval is 30 minutes
        // The fetch completes asynchronously; without this wait the screen could return before any
        // interval is known.
        HomeActivityTest.waitUntil(() -> CommonConfigManager.INSTANCE.getConfig().isNeedRefresh());
        assertEquals(30, CommonConfigManager.INSTANCE.getConfig().getRefreshInterval());

        ActivityController<EnvSwapActivity> screen = Robolectric.buildActivity(EnvSwapActivity.class).setup();
        leaveFor(screen, 29);
        // At 29 minutes, below the 30-minute interval, nothing may be started.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(screen.get().isFinishing());

        leaveFor(screen, 31);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // 3 is the back-home action that marks this kind of reset.
        assertEquals(3, next.getIntExtra("key_back_home_action", 0));
        assertTrue(screen.get().isFinishing());
    }
}
