package com.chinamobile.contacts.im.view.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows can be reordered by dragging (the group list of GroupListView): with dragging
 * enabled, pressing a row and releasing the finger over another row moves the first row there,
 * and the DropListener hears drop(from, to) with the adapter positions.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	private boolean dragEnabled;
	private int dragFrom = INVALID_POSITION;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
		dragFrom = INVALID_POSITION;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragEnabled) {
			return super.onTouchEvent(ev);
		}
		int position = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragFrom = position >= 0 ? position : INVALID_POSITION;
			break;
		case MotionEvent.ACTION_UP:
			if (dragFrom != INVALID_POSITION && position >= 0 && position != dragFrom && dropListener != null) {
				int from = dragFrom;
				dragFrom = INVALID_POSITION;
				dropListener.drop(from, position);
				return true;
			}
			dragFrom = INVALID_POSITION;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragFrom = INVALID_POSITION;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
