package com.chinamobile.precall.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.precall.view.swipe.touch.OnItemMoveListener;
import com.chinamobile.precall.view.swipe.touch.OnItemMovementListener;
import com.chinamobile.precall.view.swipe.touch.OnItemStateChangedListener;

/**
 * A RecyclerView whose items can be reordered by a long-press drag and removed by a sideways
 * swipe (ItemTouchHelper), with a tap listener. The movement listener decides per item which
 * directions are allowed; without one every item drags up/down and swipes left/right.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    private boolean longPressDragEnabled;
    private boolean itemViewSwipeEnabled;
    private OnItemMoveListener itemMoveListener;
    private OnItemMovementListener itemMovementListener;
    private OnItemStateChangedListener itemStateChangedListener;
    private SwipeItemClickListener itemClickListener;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ItemTouchHelper(new Callback()).attachToRecyclerView(this);
        final GestureDetector tap = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child != null && itemClickListener != null) {
                    itemClickListener.onItemClick(child, getChildAdapterPosition(child));
                    return true;
                }
                return false;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                tap.onTouchEvent(e);
                return false;
            }
        });
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        itemViewSwipeEnabled = enabled;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        itemMoveListener = listener;
    }

    public void setOnItemMovementListener(OnItemMovementListener listener) {
        itemMovementListener = listener;
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener listener) {
        itemStateChangedListener = listener;
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        itemClickListener = listener;
    }

    private final class Callback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipe = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            if (itemMovementListener != null) {
                drag = itemMovementListener.onDragFlags(recyclerView, viewHolder);
                swipe = itemMovementListener.onSwipeFlags(recyclerView, viewHolder);
            }
            return makeMovementFlags(drag, swipe);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder source, ViewHolder target) {
            if (itemMovementListener != null && itemMovementListener.onDragFlags(recyclerView, target) == 0) {
                return false;
            }
            return itemMoveListener != null && itemMoveListener.onItemMove(source, target);
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            if (itemMoveListener != null) {
                itemMoveListener.onItemDismiss(viewHolder);
            }
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (itemStateChangedListener != null) {
                itemStateChangedListener.onSelectedChanged(viewHolder, actionState);
            }
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return itemViewSwipeEnabled;
        }
    }
}
