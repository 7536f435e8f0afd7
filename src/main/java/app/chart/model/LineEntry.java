/*
 * A concrete ChartEntry for line charts; the label and value go straight to the ChartEntry
 * constructor.
 */
package app.chart.model;

import app.chart.DisplayUtils;

public class LineEntry extends ChartEntry {

    public LineEntry(String label, float value) {
        super(label, value);
        float mMarkerSize = DisplayUtils.dpToPx(4f);
        float mLabelPadding = DisplayUtils.dpToPx(3f);
    }

}
