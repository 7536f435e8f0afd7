// Stand-in for the DragRecyclerView library's drag listener (no registry serves it): told when a dragged row is dropped and when a row is swiped away.
package com.wonshinhyo.dragrecyclerview;

public class SimpleDragListener {
    public void onDrop(int fromPosition, int toPosition) {
    }

    public void onSwiped(int position) {
    }
}
