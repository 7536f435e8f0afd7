// Stand-in for the DragRecyclerView library's adapter (no registry serves it): keeps the list it is given in the order the user drags it into, and starts a drag from each row's handle.
package com.wonshinhyo.dragrecyclerview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class DragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<?> list;
    boolean handleDragEnabled = true;
    boolean longPressDragEnabled;
    boolean swipeEnabled;
    SimpleDragListener listener;
    private ItemTouchHelper touchHelper;
    private int handleId;

    public DragAdapter(Context context, List<?> list) {
        this.list = list;
    }

    void attach(ItemTouchHelper touchHelper, int handleId) {
        this.touchHelper = touchHelper;
        this.handleId = handleId;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        View handle = handleId == 0 ? null : holder.itemView.findViewById(handleId);
        if (handle != null) {
            handle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (handleDragEnabled && touchHelper != null
                            && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        touchHelper.startDrag(holder);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public void setHandleDragEnabled(boolean enabled) {
        handleDragEnabled = enabled;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setOnItemDragListener(SimpleDragListener listener) {
        this.listener = listener;
    }

    /** Moves one row while it is dragged, so the list always matches what the user sees. */
    void moveItem(int from, int to) {
        move(list, from, to);
        notifyItemMoved(from, to);
    }

    void removeItem(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        if (listener != null) {
            listener.onSwiped(position);
        }
    }

    private static <T> void move(List<T> items, int from, int to) {
        items.add(to, items.remove(from));
    }
}
