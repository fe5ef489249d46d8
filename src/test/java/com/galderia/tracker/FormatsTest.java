/*
 * Checks the Utils helpers that turn the server's UTC time strings into timestamps and local text,
 * following the user's date and time formats stored in Config. Each test runs with the default
 * zone set to Warsaw, and the device's own zone is put back afterwards. The last test covers pure
 * conversions: durations, distance and reading bits from hex.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;

import com.galderia.tracker.connections.Data;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/** Server UTC strings shown in local time, in the user's date and time formats; durations, distances and service bits. */
@RunWith(RobolectricTestRunner.class)
public class FormatsTest {
    @Rule
    public final StandIns standIns = new StandIns();
    private TimeZone deviceZone;

    @Before
    public void inWarsaw() {
        // TimeZone's default is global, so it is saved here and restored in restoreZone, keeping
        // other tests in their own zone.
        deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void serverTimesReadInLocalTime() {
        // 23:30 UTC on the 15th is 00:30 on the 16th in Warsaw, one hour ahead in March, so the
        // local date moves to the next day.
        long t = Utils.convertUtcStringDateToTimestamp("20240315233000");
        assertEquals("20240315233000", Utils.formatDateUTC(t));
        assertEquals("2024-03-16", Utils.convertUtcToLocalDate("20240315233000"));
        assertEquals("00:30", Utils.convertUtcToLocalHours("20240315233000"));
        // The local day starts at 00:00 Warsaw time, which is 23:00 UTC on the previous evening.
        assertEquals(Utils.convertUtcStringDateToTimestamp("20240315230000"), Utils.getBeginningOfDayTimestamp(t));
        // A string that cannot be parsed yields 0 rather than an exception.
        assertEquals(0, Utils.convertUtcStringDateToTimestamp("unknown"));
    }

    @Test
    public void userFormatsFromTheServerShapeDates() throws Exception {
        Config config = standIns.signIn();
        Data.getUserApiRequest(standIns.context);
        long t = Utils.convertUtcStringDateToTimestamp("20240315140500");

        // The user loaded from the server uses the European date format, the 24 hour clock and
        // Monday as first day, so 14:05 UTC shows as 15:05.
        assertEquals("15.03.2024 15:05", Utils.convertTimestampToLocalDateWithHours(standIns.context, t));
        assertEquals(Calendar.MONDAY, Utils.getFirstDayOfWeek(standIns.context));
        config.setLoggedDateFormat("International");
        config.setLoggedTimeFormat("12H");
        // Formats are read from Config on each call, so changing them takes effect without
        // reloading the user.
        assertEquals("2024-03-15 3:05 PM", Utils.convertTimestampToLocalDateWithHours(standIns.context, t));
        config.setLoggedDateFormat("American");
        assertEquals("03/15/2024", Utils.convertTimestampToLocalDateNoHours(standIns.context, t));
    }

    @Test
    public void durationsDistancesAndServiceBits() {
        // 3900 seconds is 65 minutes, shown as "1 h 05 min"; a negative duration shows "-".
        assertEquals("1 h 05 min", Utils.getFormattedDuration(3900));
        assertEquals("5 min", Utils.getFormattedDuration(300));
        assertEquals("-", Utils.getFormattedDuration(-1));
        // 61000 milliseconds is 61 seconds, shown as "1:01".
        assertEquals("1:01", Utils.formatElapsedTme(61000));
        // Distance is checked to within 100 metres of about 13.8 km.
        assertEquals(13_820, Utils.distanceInMeters(52.2318, 20.988, 52.17, 20.812), 100);
        // 0x13 is 19, padded to eight binary digits as 00010011.
        assertEquals("00010011", Utils.hexToBinary("13", 8));
        // Hex 8 is 1000 in binary, so bit 3, counted from the least significant, is 1 and bit 2 is
        // 0.
        assertEquals(1, Utils.getBitFromHexString(3, "8"));
        assertEquals(0, Utils.getBitFromHexString(2, "8"));
    }
}
