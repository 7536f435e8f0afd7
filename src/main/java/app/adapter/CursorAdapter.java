package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base adapter that shows the rows of a Cursor. Subclasses fill a holder in bindView, with the
 * cursor already moved to that row. Rows are shown only while isCursorValid() is true.
 */
public abstract class CursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final Context context;

    public Cursor cursor;

    /**
     * Becomes false when the cursor reports invalidation or a null cursor is swapped in.
     * getItemCount() then returns 0 even though a cursor may still be set.
     */
    public boolean dataValid;

    /**
     * Observer to get notified when the cursor's data has changed.
     */
    public final DataSetObserver changeObserver = new ChangeObserver();

    public CursorAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;

        if (cursor != null) {
            dataValid = true;
            cursor.registerDataSetObserver(changeObserver);
        }
        // Stable ids are read from the "_id" column in getItemId, so every cursor given here must
        // include that column.
        setHasStableIds(true);
    }

    public abstract void bindView(VH holder, Cursor cursor);

    /**
     * Swaps in a new Cursor, returning the old Cursor. The returned old Cursor
     * is <em>not</em> closed.
     *
     * @param newCursor The new cursor to be used.
     * @return Returns the previously set Cursor, or null if there was none
     * or it is the same as the new one.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Passing the cursor already in use, including null for null, changes nothing. Returning
        // null keeps changeCursor from closing the cursor that is still in use.
        if (newCursor == cursor) {
            return null;
        }
        final Cursor oldCursor = cursor;
        // Unregister first, so later changes in the old cursor no longer refresh this adapter.
        if (oldCursor != null && changeObserver != null) {
            oldCursor.unregisterDataSetObserver(changeObserver);
        }
        cursor = newCursor;
        if (newCursor != null) {
            if (changeObserver != null) {
                newCursor.registerDataSetObserver(changeObserver);
            }
            dataValid = true;
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            dataValid = false;
            // notify the observers about the lack of a data set
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    /**
     * Change the underlying cursor to a new cursor. If there is an existing cursor it will be
     * closed.
     *
     * @param cursor The new cursor to be used
     */
    public void changeCursor(Cursor cursor) {
        final Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    @Override
    public int getItemCount() {
        if (isCursorValid()) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        long itemId = 0;
        // Returns 0 while the cursor is invalid or cannot reach the position.
        if (isCursorValid() && cursor.moveToPosition(position)){
            itemId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        }

        return itemId;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // RecyclerView binds only positions below getItemCount(), which is 0 while the cursor is
        // invalid.
        if (!isCursorValid()) {
            throw new IllegalStateException("this should only be called " +
                    "when the cursor is valid");
        }

        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        bindView(holder, cursor);
    }
    /**
     * Whether a cursor is set and its data is valid.
     *
     * @return true if cursor is valid, false if invalid.
     */
    public final boolean isCursorValid() {
        return dataValid && cursor != null;
    }

    /**
     * Keeps dataValid in step with the cursor. An invalidation hides every row without dropping
     * the cursor.
     */
    public class ChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            notifyDataSetChanged();
        }

    }

    public Cursor getCursor() {
        return cursor;
    }

    public Context getContext() {
        return context;
    }
}
