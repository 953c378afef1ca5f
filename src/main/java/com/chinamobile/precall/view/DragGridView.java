package com.chinamobile.precall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items are reordered by a long press and a drag: the pressed item follows the
 * finger, the cell under the finger takes its place (DragGridBaseAdapter.reorderItems), and an
 * item dropped outside the grid is deleted (deleteItem).
 */
public class DragGridView extends GridView {

    /** The adapter's side of a drag. */
    public interface DragGridBaseAdapter {
        /** Moves the item at originalPosition to newPosition, shifting those between. */
        void reorderItems(int originalPosition, int newPosition);

        /** Leaves the cell at hidePosition empty while its item is dragged (-1: none). */
        void setHideItem(int hidePosition);

        void deleteItem(int position);
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    private float dragX;
    private float dragY;
    private float offsetX;
    private float offsetY;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    private DragGridBaseAdapter dragAdapter() {
        ListAdapter a = getAdapter();
        return a instanceof DragGridBaseAdapter ? (DragGridBaseAdapter) a : null;
    }

    private boolean startDrag(View view, int position) {
        if (dragAdapter() == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        offsetX = dragX - view.getLeft();
        offsetY = dragY - view.getTop();
        dragPosition = position;
        dragAdapter().setHideItem(position);
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragX = ev.getX();
        dragY = ev.getY();
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) dragX, (int) dragY);
                if (target != INVALID_POSITION && target != dragPosition) {
                    dragAdapter().reorderItems(dragPosition, target);
                    dragPosition = target;
                    dragAdapter().setHideItem(target);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int from = dragPosition;
                boolean outside = dragX < 0 || dragY < 0 || dragX > getWidth() || dragY > getHeight();
                dragPosition = INVALID_POSITION;
                dragBitmap = null;
                dragAdapter().setHideItem(INVALID_POSITION);
                if (outside && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragAdapter().deleteItem(from);
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, dragX - offsetX, dragY - offsetY, paint);
        }
    }
}
