package app.chart;

import android.content.res.Resources;

public class DisplayUtils {

    /**
     * This method converts dp unit to equivalent device specific value in pixels.
     *
     * @param dp size value in dp to convert.
     * @return size of input value in pixels.
     */
    public static float dpToPx(float dp) {
        // Uses the system density, not a particular context's; e.g. 4 dp at density 2.0 gives 8
        // px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
