/*
 * Checks LibraryHelper's date and time helpers, its alert dialog and its locale switch under
 * Robolectric. The default time zone and locale are process-wide. They are captured per test
 * instance and restored after each test, so one test's changes never reach another.
 */
package com.evderia.beachreport;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryHelperTest {

    /**
     * JUnit builds a new instance for each test method, so these hold the defaults from before
     * that test changed anything.
     */
    final TimeZone zone = TimeZone.getDefault();
    final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void chkdateAndChktimeTakeTheMonthFromOneToTwelve() {
        // now is about noon in this zone: an hour before and after are today
        TimeZone.setDefault(new SimpleTimeZone(43200000 - (int) (System.currentTimeMillis() % 86400000), "noon"));
        // The zone offset is 12 h minus the milliseconds since UTC midnight. If UTC is now 03:00
        // (10800000), the offset is +9 h; if it is 20:00 (72000000), the offset is −8 h; local
        // time is about 12:00 either way. So hour−1 and hour+1 below stay on the same day.
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so +1 gives the 1–12 range the helpers are expected to
        // take.
        int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH) + 1, day = today.get(Calendar.DAY_OF_MONTH);
        int hour = today.get(Calendar.HOUR_OF_DAY);
        // Stepping back a day also rolls the month and year, so on 1 March this yields the last
        // day of February.
        today.add(Calendar.DAY_OF_MONTH, -1);

        assertFalse(LibraryHelper.chkdate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)));
        assertTrue(LibraryHelper.chkdate(year, month, day));
        // The first day of next year must count as valid, and yesterday must not.
        assertTrue(LibraryHelper.chkdate(year + 1, 1, 1));
        // At about 12:00 these are 11 and 13 today; the last case expects a future hour on last
        // year's 31 December to still fail.
        assertFalse(LibraryHelper.chktime(hour - 1, 0, year, month, day));
        assertTrue(LibraryHelper.chktime(hour + 1, 0, year, month, day));
        assertFalse(LibraryHelper.chktime(hour + 1, 0, year - 1, 12, 31));
    }

    @Test
    public void timesAndDatesAreComparedWithinTheirRanges() {
        assertTrue(LibraryHelper.check_avail_time("09:00:00", "17:00:00", "12:30:00"));
        assertFalse(LibraryHelper.check_avail_time("09:00:00", "17:00:00", "18:00:00"));
        // The bounds use dashes while the checked date uses slashes; the test expects both formats
        // to be parsed.
        assertTrue(LibraryHelper.Checkdatebetweentwodate("2026-06-01 00:00:00", "2026-06-30 23:59:59", "2026/06/15 12:00:00"));
        assertFalse(LibraryHelper.Checkdatebetweentwodate("2026-06-01 00:00:00", "2026-06-30 23:59:59", "2026/07/01 00:00:00"));
        // The result is expected true only when the second value is later than the first.
        assertTrue(LibraryHelper.compare_date_and_time("yyyy-MM-dd", "2026-06-01", "2026-06-02"));
        assertFalse(LibraryHelper.compare_date_and_time("yyyy-MM-dd", "2026-06-02", "2026-06-01"));
        assertEquals("05", LibraryHelper.pad(5));
        assertEquals("12", LibraryHelper.pad(12));
    }

    @Test
    public void alertmessageAndSetLocaleAct() {
        LibraryHelper helper = Robolectric.buildActivity(LibraryHelper.class).create().get();
        LibraryHelper.alertmessage("Beach Report", "Report sent", helper);
        // ShadowAlertDialog records only dialogs that were shown, so alertmessage must show the
        // dialog, not just build it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Beach Report", shadowOf(dialog).getTitle());
        assertEquals("Report sent", message.getText().toString());
        assertEquals(Gravity.CENTER, message.getGravity());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        helper.setLocale("fr");
        // setLocale is expected to change the language in the activity's own resource
        // configuration.
        assertEquals("fr", helper.getResources().getConfiguration().locale.getLanguage());
    }
}
