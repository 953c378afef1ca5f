package com.chinamobile.precall.view.swipe.touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Which directions an item may be dragged and swiped: ItemTouchHelper direction flags
 * (UP 1, DOWN 2, LEFT 4, RIGHT 8), 0 for none.
 */
public interface OnItemMovementListener {
    int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
