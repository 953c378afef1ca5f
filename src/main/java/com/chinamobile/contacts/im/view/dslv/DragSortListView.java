package com.chinamobile.contacts.im.view.dslv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows can be reordered by dragging (the group list of GroupListView): with dragging
 * enabled, pressing a row and releasing the finger over another row moves the first row there,
 * and the DropListener hears drop(from, to) with the adapter positions. Each row is a frame whose
 * first child is the adapter's view (GroupListView unwraps the row with getChildAt(0)).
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

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new ItemFrameAdapter(adapter));
	}

	private static class ItemFrameAdapter extends BaseAdapter {
		private final ListAdapter inner;

		ItemFrameAdapter(ListAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout frame = convertView instanceof FrameLayout ? (FrameLayout) convertView
					: new FrameLayout(parent.getContext());
			View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
			View child = inner.getView(position, old, frame);
			if (child != old) {
				frame.removeAllViews();
				frame.addView(child);
			}
			return frame;
		}
	}
}
