/*
 * Holds a fixed label, a value that setValue can replace, and public posX/posY that start at 0;
 * toString prints all four on separate lines.
 */
package app.chart.model;

public abstract class ChartEntry {
    public final String label;
    public float posX, posY;
    public float value;

    public ChartEntry(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public void setValue(float p_value) {
        this.value = p_value;
    }

    @Override
    public String toString() {
        return "Label=" + label + " \nValue=" + value + "\nX = " + posX + "\nY = " + posY;
    }
}
