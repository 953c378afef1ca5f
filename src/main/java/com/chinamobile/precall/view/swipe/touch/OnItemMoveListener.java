package com.chinamobile.precall.view.swipe.touch;

import androidx.recyclerview.widget.RecyclerView;

/** Told when an item is dragged onto another (return true to accept) or swiped away. */
public interface OnItemMoveListener {
    boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    void onItemDismiss(RecyclerView.ViewHolder viewHolder);
}
