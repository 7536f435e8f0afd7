/*
 * Callback that reports the position of a clicked list item.
 */
package app.listener;

public interface ItemClickListener {

    public void onItemClick(int pos);
}
