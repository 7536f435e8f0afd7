/*
 * One-method callback; the implementer decides what a tapped position opens.
 */
package app.listener;

/**
 * Callback reporting the position of a tapped drawer row or equalizer preset.
 */
public interface NavigationListener {

    public void onItemSelected(int position);
}
