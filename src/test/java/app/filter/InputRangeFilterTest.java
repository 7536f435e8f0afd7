/*
 * Checks InputRangeFilter on a real EditText bounded to 1 to 1440, the way the sleep timer's
 * minutes field is set up. Each edit goes through the filter, and the test reads what the field
 * kept; the filter judges the whole text the edit would produce, not only the typed characters.
 */
package app.filter;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputRangeFilterTest {

    /** Wired as SleepTimerFragment wires its minutes field. */
    private EditText field() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        // The bounds are passed as strings.
        editText.setFilters(new InputFilter[]{new InputRangeFilter("1", "1440")});
        return editText;
    }

    @Test
    public void typingStaysWithinTheRange() {
        EditText minutes = field();
        // Digits go in one at a time, so the filter sees 1, 14, 144 and 1440 in turn, all within
        // the range.
        for (String digit : new String[]{"1", "4", "4", "0"}) {
            minutes.getText().append(digit);
        }
        assertEquals("1440", minutes.getText().toString());

        // One more digit would make 14401, above the maximum.
        minutes.getText().append("1");
        assertEquals("1440", minutes.getText().toString());

        // Editing in the middle checks the whole result: 1940 is too large, 1240 fits.
        minutes.getText().replace(1, 2, "9");
        assertEquals("1440", minutes.getText().toString());
        minutes.getText().replace(1, 2, "2");
        assertEquals("1240", minutes.getText().toString());

        // Deleting is always allowed, down to an empty field.
        minutes.getText().clear();
        assertEquals("", minutes.getText().toString());
    }

    @Test
    public void rejectsEntriesBelowTheMinimumOrNotNumbers() {
        EditText minutes = field();
        // 0 is below the minimum of 1, and "a" and "-" do not parse as numbers, so none of them is
        // kept.
        minutes.getText().append("0");
        minutes.getText().append("a");
        minutes.getText().append("-");
        assertEquals("", minutes.getText().toString());

        // setText also passes through the filter; 5000 is above 1440, so the field stays empty.
        minutes.setText("5000");
        assertEquals("", minutes.getText().toString());
    }
}
