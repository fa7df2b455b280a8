/*
 * Tests the home banner: a BannerFragment with three items sits in a bare AppCompat host, and the
 * main looper's clock drives its auto-paging. The host sets the theme before super.onCreate and
 * gives its container a generated id for the fragment transaction. The binder records each
 * selected index in order. Pausing the activity must stop paging and resuming must restart it.
 */
package com.valronia.core.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.valronia.core.R;
import com.valronia.core.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home carousel: it loops, pages on by itself while shown, and stops while paused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerFragmentTest {

    public static class Host extends AppCompatActivity {
        int containerId;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate, where AppCompat reads the activity theme.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // A generated id so replace can put the fragment into this container.
            containerId = View.generateViewId();
            container.setId(containerId);
            setContentView(container);
        }
    }

    static class Item implements IBannerProtocol {
        @Override
        public String getBannerImageUrl() {
            return null;
        }
    }

    /**
     * Selected banner indexes, in the order the binder reports them.
     */
    private final List<Integer> selected = new ArrayList<>();

    @Before
    public void setUp() {
        // AppContext is set up with the test Application before any fragment is built.
        AppContext.INSTANCE.init(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void loopsThroughTheBannersWhileResumedAndStopsWhenPaused() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        ArrayList<Item> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(new Item());
        }
        BannerFragment<Item> fragment = BannerFragment.newInstance(items, 300, 100);
        host.getSupportFragmentManager().beginTransaction()
                .replace(host.containerId, fragment)
                .commitNow();
        fragment.setBinder(new BannerBinder<Item>() {
            @Override
            public void onBannerItemClick(View itemView, Item item, int i) {
            }

            @Override
            public void onBannerSelected(Item item, int i) {
                selected.add(i);
            }
        });
        LoopViewPager pager = fragment.getView().findViewById(R.id.vp_banner);
        // Three items make 5 pages in the adapter, two more than the items.
        assertEquals(5, pager.getAdapter().getCount());

        for (int i = 0; i < 4; i++) {
            // Each 5 s step moves one page, so four steps make four selections.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        }
        // from banner 0: 1, 2, then round to 0 and on to 1
        assertEquals(List.of(1, 2, 0, 1), selected);

        controller.pause();
        // 20 s paused would have made four more pages; none arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20000));
        assertEquals(4, selected.size());

        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // Paging resumes from banner 1, so the next one selected is 2.
        assertEquals(Integer.valueOf(2), selected.get(selected.size() - 1));
    }
}
