package app.chart.model;

import app.chart.DisplayUtils;

public class LineData extends ChartData {

    public LineData() {
        applyDefaults();
    }

    /**
     * Narrows the input to LineEntry, while the inherited addEntry takes any ChartEntry.
     */
    public void addLineEntry(LineEntry entry) {
        super.addEntry(entry);
    }

    public void addLabeledValue(String label, float value) {
        addLineEntry(new LineEntry(label, value));
    }

    public final void applyDefaults() {
        DisplayUtils.dpToPx(4f);
    }

    /**
     * Rejects a negative line thickness.
     * @return current instance to allow for chained calls.
     */
    public LineData setLineThickness(float lineOutlineThickness) {
        // Only values below zero are rejected; 0 passes.
        if (lineOutlineThickness < 0) {
            throw new IllegalArgumentException("Line thickness can't be <= 0.");
        }

        return this;
    }

    /**
     * @return current instance to allow for chained calls.
     */
    public LineData setColor(int barColor) {
        return this;
    }

    /**
     * @return current instance to allow for chained calls.
     */
    public LineData setDashed(boolean showDashedLines) {
        return this;
    }
}
