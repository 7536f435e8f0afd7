package app.chart.model;

import java.util.ArrayList;

public abstract class ChartData {

    /**
     * List order is the index used by updateValue and updateValues; the list is public and
     * mutable.
     */
    public final ArrayList<ChartEntry> entries = new ArrayList<>();

    /***
     * Adds a new {@link ChartEntry} to current dataset.
     * It does not dynamically refresh chart view.
     */
    public void addEntry(ChartEntry entry) {
        if (entry == null) {
            throw new IllegalArgumentException("Chart entry added can't be null object.");
        }

        this.entries.add(entry);
    }

    public final void updateValue(int index, float p_value) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException from ArrayList.get.
        entries.get(index).setValue(p_value);
    }

    public int getEntryCount() {
        return entries.size();
    }

    /**
     * Updates / substitutes all previous values with new ones.
     * It does not dynamically refresh chart view.
     */
    public void updateValues(float[] p_values) {
        // Values are applied by position, e.g. 3 entries need exactly 3 values; a null array
        // throws NullPointerException.
        int countPrevious = getEntryCount();
        if (p_values.length != countPrevious) {
            throw new IllegalArgumentException("New set values given doesn't match previous number of entries.");
        }

        for (int i = 0; i < countPrevious; i++) {
            updateValue(i, p_values[i]);
        }
    }

    @Override
    public String toString() {
        return entries.toString();
    }

}
