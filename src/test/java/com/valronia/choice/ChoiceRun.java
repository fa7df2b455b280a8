/*
 * Base for choice-screen tests. prepare starts the backend, points ARouter at this test's
 * Application, grants the location and phone-state permissions and registers an Events recorder on
 * the default EventBus. release unregisters that recorder. A screen opens in three steps: a
 * postcard navigates, the main looper is idled, and the activity is built from the intent that was
 * recorded. waitUntil polls for answers from the server. It advances the paused main looper in 20
 * ms steps and sleeps for real between them, failing after 20 seconds. row forces a layout pass so
 * that view holders exist.
 */
package com.valronia.choice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.example.backend.BackendServer;

import com.valronia.user.UserJobsTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the choice tests share: the backend, ARouter on this test's Application, screens started from intents. */
public abstract class ChoiceRun {

    /** Every EventBus event posted while a test runs. */
    public static class Events {
        /**
         * Filled in post order by on, so index 0 is the oldest event.
         */
        public final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void on(Object event) {
            seen.add(event);
        }

        @SuppressWarnings("unchecked")
        public <T> T last(Class<T> type) {
            // Walks from newest to oldest, so the latest event of the type wins; null when none of
            // that type was posted.
            for (int i = seen.size() - 1; i >= 0; i--) if (type.isInstance(seen.get(i))) return (T) seen.get(i);
            return null;
        }
    }

    protected final Events events = new Events();

    protected void prepare() throws Exception {
        BackendServer.startForTests();
        com.valronia.main.HomeActivityTest.routeFromThisApp(); // ARouter keeps its first Application
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE");
        // EventBus throws when the same subscriber registers twice, so a second prepare leaves the
        // recorder as it is.
        if (!EventBus.getDefault().isRegistered(events)) EventBus.getDefault().register(events);
    }

    protected void release() {
        EventBus.getDefault().unregister(events);
    }

    /** Starts a screen from its ARouter postcard, as the app's starters do. */
    protected static <T extends Activity> T open(Postcard postcard, Class<T> type) {
        // navigation only asks for the start; nextStarted idles the looper before the intent is
        // read.
        postcard.navigation();
        return start(nextStarted(), type);
    }

    protected static Intent nextStarted() {
        // Runs the main-looper tasks that are queued, so a start posted by navigation is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing was started; each started intent is handed out once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Intent intent, Class<T> type) {
        assertNotNull("nothing was started", intent);
        // setup drives the activity through create, start and resume before it is returned.
        return type.cast(Robolectric.buildActivity(type, intent).setup().get());
    }

    /** A new user logged in by SMS code and verified by id card, through the user screens' API. */
    protected static void loginVerified() throws Exception {
        // "139" plus the last eight digits of nanoTime, zero-padded to 11 digits: nanoTime
        // 1234567890123 gives 67890123, so the phone is 13967890123.
        String phone = String.format("139%08d", System.nanoTime() % 100_000_000L);
        UserJobsTest.loginThroughApi(phone);
        // The id text is "1101011990" plus the phone's last eight digits, 18 characters in all.
        UserJobsTest.verifyThroughApi("1101011990" + phone.substring(3));
    }

    /** Waits for the next screen started (after a server answer). */
    protected static Intent waitStarted(String what) throws InterruptedException {
        // A one-slot array, because the lambda cannot assign a local; it keeps the intent the
        // condition saw.
        Intent[] next = new Intent[1];
        waitUntil(what, () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    protected static String started(Intent intent) {
        // Null-safe: gives the class name of the started component, or null when there is no
        // intent.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The item views a RecyclerView shows, after a layout pass. */
    protected static View row(RecyclerView list, int position) {
        // Exact 1080×4000 measure and layout so the list binds its rows; without a layout pass no
        // holder is found, and rows past 4000 px stay unbound and fail the assert.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    protected static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time, 20 s from now.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // idleFor moves the paused looper's clock 20 ms and runs what falls due; the sleep
            // gives real threads, such as the server's, time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
