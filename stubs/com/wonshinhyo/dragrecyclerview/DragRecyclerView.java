// Stand-in for the DragRecyclerView library (no registry serves it): a RecyclerView whose DragAdapter rows are dragged and swiped through androidx's ItemTouchHelper.
package com.wonshinhyo.dragrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragRecyclerView extends RecyclerView {
    private final ItemTouchHelper touchHelper;
    /** The row view that starts a drag, named in the layout as app:dragHandle="@id/...". */
    private int handleId;

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("dragHandle".equals(attrs.getAttributeName(i))) {
                handleId = attrs.getAttributeResourceValue(i, 0);
            }
        }
        touchHelper = new ItemTouchHelper(new DragCallback());
        touchHelper.attachToRecyclerView(this);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof DragAdapter) {
            ((DragAdapter) adapter).attach(touchHelper, handleId);
        }
    }

    private DragAdapter dragAdapter() {
        return getAdapter() instanceof DragAdapter ? (DragAdapter) getAdapter() : null;
    }

    private class DragCallback extends ItemTouchHelper.Callback {
        private int dragFrom = NO_POSITION;
        private int dragTo = NO_POSITION;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            DragAdapter adapter = dragAdapter();
            if (adapter == null) {
                return 0;
            }
            int drag = adapter.handleDragEnabled || adapter.longPressDragEnabled
                    ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
            int swipe = adapter.swipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
            return makeMovementFlags(drag, swipe);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            DragAdapter adapter = dragAdapter();
            return adapter != null && adapter.longPressDragEnabled;
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                dragFrom = dragTo = viewHolder.getAdapterPosition();
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            DragAdapter adapter = dragAdapter();
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (adapter == null || from == NO_POSITION || to == NO_POSITION) {
                return false;
            }
            adapter.moveItem(from, to);
            dragTo = to;
            return true;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            DragAdapter adapter = dragAdapter();
            if (adapter != null && viewHolder.getAdapterPosition() != NO_POSITION) {
                adapter.removeItem(viewHolder.getAdapterPosition());
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            DragAdapter adapter = dragAdapter();
            if (dragFrom != NO_POSITION && adapter != null && adapter.listener != null) {
                adapter.listener.onDrop(dragFrom, dragTo);
            }
            dragFrom = dragTo = NO_POSITION;
        }
    }
}
