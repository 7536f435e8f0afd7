/*
 * For each edit, builds the text the field would hold, parses it as an int, and either accepts the
 * edit by returning null or returns the replaced text. The bounds are given as strings and parsed
 * once, so a non-number there throws in the constructor.
 */
package app.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a numeric field within [min, max]: an edit is accepted only if the text it would leave is
 * a whole number in that range. Deleting is always allowed, so the field can be emptied.
 */
public class InputRangeFilter implements InputFilter {
    public final int min;
    public final int max;

    public InputRangeFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (start == end) {
            return null;
        }
        // Example: with min 1, max 100 and "50" in the field, typing 0 at the end builds "500",
        // which fails the range check.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            int value = Integer.parseInt(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // Not a whole number, e.g. a letter or a number too long for an int.
        }
        // Puts back the text the edit would have replaced, so a rejected edit changes nothing.
        return dest.subSequence(dstart, dend);
    }
}
