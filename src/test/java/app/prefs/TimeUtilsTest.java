/*
 * Checks that TimeUtils.formatTime follows the system TIME_12_24 setting, using times built in the
 * default time zone so the expected hour and minute do not depend on that zone.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private long at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Only the minutes are formatted, so the milliseconds Calendar keeps from the current
        // instant do not affect the result.
        c.set(2026, Calendar.JANUARY, 5, hour, minute, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void formatsByTheSystemHourSetting() {
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertEquals("21:07", TimeUtils.formatTime(context, at(21, 7)));

        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
        // In 12-hour mode 21:07 becomes 09:07, with two hour digits and no AM/PM marker.
        assertEquals("09:07", TimeUtils.formatTime(context, at(21, 7)));
    }

    @Test
    public void unsetSettingFallsBackTo24Hours() {
        // This test writes no setting, and an unset value formats in 24-hour form.
        assertEquals("13:30", TimeUtils.formatTime(context, at(13, 30)));
    }
}
