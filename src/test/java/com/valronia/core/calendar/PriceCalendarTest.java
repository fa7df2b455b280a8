/*
 * Tests the price calendar under Robolectric. open builds a sheet with fixed hours: rent
 * 08:30–20:00, return 08:30–20:30, 30-minute steps and a 2-hour advance. It also sets the given
 * minimum rent and date range, plus a listener that writes the rent and return millis into picked,
 * then shows the sheet and idles. The sheet tests cover confirm, recreation and a too-short range.
 * The view test taps cells whose positions tap works out from a Sunday-first, 100 px grid.
 */
package com.valronia.core.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.valronia.core.AppContext;
import com.valronia.core.R;
import com.valronia.core.widget.pricecalendar.CalendarDay;
import com.valronia.core.widget.pricecalendar.PriceCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Picking the rent and return time in the price calendar sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PriceCalendarTest {

    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    private ActivityController<Host> controller;
    private Host host;

    @Before
    public void setUp() {
        AppContext.INSTANCE.init(RuntimeEnvironment.getApplication(), false);
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
    }

    /**
     * Today plus daysFromToday at hour:minute, with seconds and millis zeroed so the result
     * compares exactly with the sheet's millis.
     */
    private static Calendar day(int daysFromToday, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private PriceCalendarFragment open(int minRentHours, long start, long end, long[] picked) {
        PriceCalendarFragment sheet = new PriceCalendarFragment.Builder()
                .setStart(8, 30).setEnd(20, 0).setReturnStart(8, 30).setReturnEnd(20, 30)
                .setStepMinutes(30).setMinAdvanceHours(2).setShowToday(false)
                .setMinRentHours(minRentHours).build();
        sheet.setOnTimeSelectedListener((rent, ret) -> {
            picked[0] = rent;
            picked[1] = ret;
        });
        // The range is set before show, while the sheet is not yet on screen.
        sheet.setDateRange(start, end);
        sheet.show(host.getSupportFragmentManager(), "calendar");
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    @Test
    public void confirmHandsBackTheRangeAtTheWheelTimes() {
        long[] picked = new long[2];
        // A 24-hour minimum, with the range from noon tomorrow to noon in three days.
        PriceCalendarFragment sheet = open(24, day(1, 12, 0).getTimeInMillis(), day(3, 12, 0).getTimeInMillis(), picked);
        sheet.getView().findViewById(R.id.tv_price_calendar_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the first slot of each wheel: 08:30 on both days
        assertEquals(day(1, 8, 30).getTimeInMillis(), picked[0]);
        assertEquals(day(3, 8, 30).getTimeInMillis(), picked[1]);
        // A confirm that is accepted also closes the sheet.
        assertFalse(sheet.isAdded());
    }

    @Test
    public void aSheetTheSystemRestoresWithoutItsHostsSettingsCloses() {
        open(24, day(1, 12, 0).getTimeInMillis(), day(3, 12, 0).getTimeInMillis(), new long[2]);
        // recreate rebuilds the host; the test expects the restored sheet, which lacks the
        // builder's settings and listener, to be gone once the looper idles.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("calendar"));
    }

    @Test
    public void aRangeShorterThanTheMinimumIsRefused() {
        long[] picked = new long[2];
        // 72 hours are required but the wheels give 08:30 to 08:30 two days later, 48 hours, so
        // confirm is refused: the listener never runs and a toast explains.
        PriceCalendarFragment sheet = open(72, day(1, 12, 0).getTimeInMillis(), day(3, 12, 0).getTimeInMillis(), picked);
        sheet.getView().findViewById(R.id.tv_price_calendar_confirm).performClick();

        assertEquals(0L, picked[0]);
        assertEquals(host.getString(R.string.text_rent_time_min_one_day), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the cell of the day daysFromToday on a calendar laid out 700 px wide (100 px cells). */
    private static void tap(PriceCalendarView view, int daysFromToday) {
        // Only the target's day and month are used; the hour does not matter.
        Calendar target = day(daysFromToday, 12, 0);
        Calendar month = Calendar.getInstance();
        // Walks month by month from the first of the current month, with top at the current
        // month's header.
        month.set(Calendar.DAY_OF_MONTH, 1);
        int top = 0;
        while (true) {
            // Calendar counts Sunday as 1, so a month starting on a Wednesday (4) has 3 blank
            // cells before day 1.
            int blanks = month.get(Calendar.DAY_OF_WEEK) - 1;
            int length = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (month.get(Calendar.MONTH) == target.get(Calendar.MONTH)) {
                // The cell index counts blanks as well. With blanks 3 and day 10, cell 12 is
                // column 5 and row 1, giving x 550 and y top+250, because of the 100 px month
                // header.
                int cell = blanks + target.get(Calendar.DAY_OF_MONTH) - 1;
                float x = (cell % 7) * 100 + 50;
                float y = top + 100 + (cell / 7) * 100 + 50;
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
            // Rounds the grid up to whole weeks: 3 blanks + 31 days = 34 cells → 35 → 5 rows. A
            // count already divisible by 7 still gains a full row.
            int cells = blanks + length + 7 - (blanks + length) % 7;
            // One month's height: its 100 px header plus 100 px for each row.
            top += 100 + cells / 7 * 100;
            month.add(Calendar.MONTH, 1);
        }
    }

    @Test
    public void tapsPickAFirstAndALastDayAndATapAfterARangeStartsOver() {
        // Built in code, with no XML attributes.
        PriceCalendarView view = new PriceCalendarView(host, null);
        List<String> events = new ArrayList<>();
        view.setCallback(new PriceCalendarView.SelectionCallback() {
            @Override
            public void onFirstSelected(CalendarDay first) {
                events.add("first " + first.getDay());
            }

            @Override
            public void onLastSelected(CalendarDay last) {
                events.add("last " + last.getDay());
            }
        });
        view.setData(null, true, 0, 0);
        view.setData(null, true, 0, 0); // again, as the car detail page does when its prices come
        // Exactly 700 px wide gives 100 px cells; the height is unspecified, so the view measures
        // every month.
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 700, view.getMeasuredHeight());

        tap(view, 3);
        tap(view, 1);   // before the first day: it becomes the first day
        // A day after the first one becomes the last day.
        tap(view, 40);
        assertEquals(day(1, 0, 0).get(Calendar.DAY_OF_MONTH), view.getFirstSelected().getDay());
        assertEquals(day(40, 0, 0).get(Calendar.MONTH), view.getLastSelected().getMonth());

        // A tap after a finished range starts over: the tapped day becomes first and last is
        // cleared.
        tap(view, 2);
        assertEquals(day(2, 0, 0).get(Calendar.DAY_OF_MONTH), view.getFirstSelected().getDay());
        assertNull(view.getLastSelected());
        assertEquals(List.of("first " + day(3, 0, 0).get(Calendar.DAY_OF_MONTH),
                "first " + day(1, 0, 0).get(Calendar.DAY_OF_MONTH),
                "last " + day(40, 0, 0).get(Calendar.DAY_OF_MONTH),
                "first " + day(2, 0, 0).get(Calendar.DAY_OF_MONTH)), events);

        tap(view, 100); // past the bookable 88 days: nothing happens
        // Still four events: the tap past the last bookable day reported nothing.
        assertEquals(4, events.size());
    }
}
