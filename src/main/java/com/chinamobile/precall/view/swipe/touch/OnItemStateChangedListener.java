package com.chinamobile.precall.view.swipe.touch;

import androidx.recyclerview.widget.RecyclerView;

/** Told when an item starts or stops being dragged or swiped (ItemTouchHelper.ACTION_STATE_*). */
public interface OnItemStateChangedListener {
    int ACTION_STATE_IDLE = 0;
    int ACTION_STATE_SWIPE = 1;
    int ACTION_STATE_DRAG = 2;

    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
