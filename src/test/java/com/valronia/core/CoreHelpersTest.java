/*
 * Checks helpers under the app's manifest Application. SPManager writes to real SharedPreferences
 * files: named files through get, a default file through getInstance. DateFormatter parses API
 * times and formats rental durations, rounding leftover hours up to a day from a threshold.
 * PhoneFormatter checks mobile numbers and e-mail addresses and masks digits.
 */
package com.valronia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valronia.core.storage.prefs.SPManager;
import com.valronia.core.ui.DateFormatter;
import com.valronia.core.ui.PhoneFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the screens rest on (app started from its manifest): stored values, rental duration, API times, phone checks. */
@RunWith(RobolectricTestRunner.class)
public class CoreHelpersTest {

    /**
     * One hour in milliseconds: 3,600,000.
     */
    private static final long HOUR = 3600_000L;

    @Test
    public void preferencesAreStoredInTheirFile() {
        // get("sp_user") writes to the sp_user file, while getInstance uses its own file; that is
        // why key_user reads null there below.
        SPManager.get("sp_user").putString("key_user", "{\"token\":\"t\"}");
        SPManager.getInstance().putLong("key_last_stop_millis", 42L);

        // what another start of the app reads: the files themselves
        Context context = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE; reading the file directly shows the value really reached
        // SharedPreferences.
        assertEquals("{\"token\":\"t\"}", context.getSharedPreferences("sp_user", 0).getString("key_user", null));
        assertNull(SPManager.getInstance().getString("key_user", null));
        assertEquals(42L, SPManager.getInstance().getLong("key_last_stop_millis", 0));

        SPManager.get("sp_user").remove("key_user");
        assertNull(SPManager.get("sp_user").getString("key_user", null));
    }

    @Test
    public void rentalDurationCountsHoursOverTheThresholdAsADay() {
        long start = DateFormatter.parseMillis("2026-12-20 10:00:00");
        // 51 h is 2 days 3 h and 3 is under the threshold 4, so it stays "2天3小时"; 53 h leaves 5 h
        // and rounds up to "3天".
        assertEquals("2天3小时", DateFormatter.formatDuration(start + 51 * HOUR, start, 4));
        assertEquals("3天", DateFormatter.formatDuration(start + 53 * HOUR, start, 4));
        // Half an hour still counts as one day, and exactly 24 h is one day with no hours.
        assertEquals("1天", DateFormatter.formatDuration(start + HOUR / 2, start, 4));
        assertEquals("1天", DateFormatter.formatDuration(start + 24 * HOUR, start, 4));
    }

    @Test
    public void apiTimesRoundTripAndBadTextsReadAsZero() {
        long t = DateFormatter.parseMillis("2026-12-20 10:30:00");
        assertEquals("2026-12-20 10:30:00", DateFormatter.format(DateFormatter.FORMAT_FULL, null, t));
        // A time without seconds parses to the same instant as one with ":00".
        assertEquals(t, DateFormatter.parseMillis("2026-12-20 10:30"));
        assertEquals(0, DateFormatter.parseMillis(null));
        assertEquals(0, DateFormatter.parseMillis("soon"));
    }

    @Test
    public void phoneChecksAndMasks() {
        // Valid means 11 digits starting with 1; ten digits or a leading 2 fail.
        assertTrue(PhoneFormatter.isMobilePhone("13812345678"));
        assertFalse(PhoneFormatter.isMobilePhone("1381234567"));
        assertFalse(PhoneFormatter.isMobilePhone("23812345678"));
        assertEquals("138****5678", PhoneFormatter.format("13812345678"));
        // Keeps the first 6 and last 4 characters and stars the 8 between them.
        assertEquals("110101********1234", PhoneFormatter.Masker.mask("110101199001011234", 6, 4));
        assertTrue(PhoneFormatter.isEmail("a.b@example.com"));
        // A domain without a dot is not an e-mail.
        assertFalse(PhoneFormatter.isEmail("a@b"));
    }
}
