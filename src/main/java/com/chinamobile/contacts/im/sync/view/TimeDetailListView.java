/*
 * Expandable list that draws a pinned group header over its top edge. On every layout and scroll
 * it turns the first visible row into a group and child position. It then asks the adapter for a
 * header state and content, and places the header in one of three ways: hidden, fixed at the top,
 * or shifted up and faded as the next row pushes it out. The header is measured and drawn by hand
 * instead of being added as a child, and touches on it are consumed while it shows. Header updates
 * only happen once setAdapter has received a TimeDetailAdapter.
 */
package com.chinamobile.contacts.im.sync.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.chinamobile.contacts.im.sync.adapter.TimeDetailAdapter;

public class TimeDetailListView extends ExpandableListView implements
		AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {
	private View headerView;
	private int headerWidth;
	private int headerHeight;
	private boolean headerVisible;
	/**
	 * -1 is not one of the states updateHeader handles, so the first layout normally re-lays the
	 * header.
	 */
	private int lastHeaderState = -1;
	private TimeDetailAdapter detailAdapter;
	/**
	 * Press point saved on ACTION_DOWN and compared with the release point on ACTION_UP.
	 */
	private float downX = 0;
	private float downY = 0;

	/** What the adapter tells the pinned header: its state for a position, and its content. */
	public interface QQHeaderAdapter {
		int getQQHeaderState(int groupPosition, int childPosition);

		void configureQQHeader(View header, int groupPosition, int childPosition, int alpha);
	}

	public TimeDetailListView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		initListeners();
	}

	public TimeDetailListView(Context context, AttributeSet attrs) {

		super(context, attrs);
		initListeners();
	}

	public TimeDetailListView(Context context) {

		super(context);
		initListeners();
	}

	public void setHeaderView(View view) {

		this.headerView = view;
		headerView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		if (headerView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	private void initListeners() {

		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// While the header shows, two kinds of event are consumed so rows beneath it don't react:
		// a press inside its measured box, and a release inside it with movement smaller than its
		// size. Everything else goes to the list.
		if(headerVisible){
		    switch(event.getAction()){  
		        case MotionEvent.ACTION_DOWN :  
		        downX = event.getX();
		        downY = event.getY();
		        if(!(downX > headerWidth || downY > headerHeight))
		        	return true;
		        break;
		        case MotionEvent.ACTION_UP:  
		        float upX = 0;
		        float upY = 0;
		        upX = event.getX();
		        upY = event.getY();
		        float xm = Math.abs(upX - downX);
		        float ym = Math.abs(upY - downY);
		        if (!(upX > headerWidth || upY > headerHeight || xm > headerWidth || ym > headerHeight)) {
		        	return true;
		        }  
		        break;
		    }
		}
		return super.onTouchEvent(event);
    }

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {

		super.setAdapter(adapter);
		// Any other adapter type throws ClassCastException here, and the cast result drives all
		// header state queries.
		detailAdapter = (TimeDetailAdapter) adapter;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		// Returning true marks group clicks as handled, so tapping a group never expands or
		// collapses it.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (headerView != null) {
			// The header is not a child, so it is measured here with the list's own specs; the
			// cached size serves later layouts and touch hit tests.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);

		long pos = getExpandableListPosition(getFirstVisiblePosition());
		int groupPos = getPackedPositionGroup(pos);
		int childPos = getPackedPositionChild(pos);

		int state = detailAdapter != null ? detailAdapter.getQQHeaderState(groupPos, childPos)
				: 0;
		// Re-lays the header at the top only when the state changes, not on every layout pass.
		if (headerView != null && detailAdapter != null && state != lastHeaderState) {

			lastHeaderState = state;
			headerView.layout(0, 0, headerWidth, headerHeight);
		}

		updateHeader(groupPos, childPos);
	}

	public void updateHeader(int groupPosition, int childPosition) {

		if (headerView != null && detailAdapter != null
				&& ((ExpandableListAdapter) detailAdapter).getGroupCount() != 0) {
			switch (detailAdapter.getQQHeaderState(groupPosition, childPosition)) {

				case 0:
					headerVisible = false;
					break;
				case 1:
					detailAdapter.configureQQHeader(headerView, groupPosition, childPosition, 255);

					if (headerView.getTop() != 0) {
						headerView.layout(0, 0, headerWidth, headerHeight);
					}
					headerVisible = true;
					break;
				case 2:
					View firstView = getChildAt(0);
					int bottom = firstView.getBottom();
					int headerHeight = headerView.getHeight();
					int y;
					int alpha;
					// Example: with a header 60 high and the first row's bottom at 45, y = -15 and
					// alpha = 255*45/60 = 191, so the header slides up 15px and fades. Once bottom
					// is 60 or more it stays at 0, fully opaque.
					if (bottom < headerHeight) {
						y = (bottom - headerHeight);
						alpha = 255 * (headerHeight + y) / headerHeight;
					} else {
						y = 0;
						alpha = 255;
					}
					detailAdapter.configureQQHeader(headerView, groupPosition, childPosition, alpha);
					if (headerView.getTop() != y) {
						headerView.layout(0, y, headerWidth, this.headerHeight + y);
					}
					headerVisible = true;
					break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);
		if (headerVisible) {
			// Drawn after the rows so it stays on top of them.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Child is -1 when the first visible row is a group row.
		long pos = getExpandableListPosition(firstVisibleItem);
		int groupPosition = getPackedPositionGroup(pos);
		int childPosition = getPackedPositionChild(pos);
		updateHeader(groupPosition, childPosition);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
