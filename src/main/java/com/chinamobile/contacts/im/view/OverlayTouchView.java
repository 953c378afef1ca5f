/*
 * Inflates a caller-given layout into a LinearLayout and turns touches on it into callbacks for
 * long press, double tap, drag and release. A GestureDetector receives every event from
 * onTouchEvent. Its listener forwards long press, double tap and scroll, while onTouchEvent itself
 * reports each ACTION_UP. Positions passed to the listener are raw screen coordinates minus half
 * the view's width and height.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class OverlayTouchView extends LinearLayout{
	
	private GestureDetector mGestureDetector;
	private Context context;
	private int layout;
	
	/**
	 * layout is a layout resource id; it is inflated with this view as parent before the detector
	 * is built.
	 */
	public OverlayTouchView(Context context,int layout){
		super(context);
		this.context=context;
		this.layout=layout;
		initView();
	}

	private void initView() {
		inflate(context,layout,this);
		mGestureDetector = new GestureDetector(context, mOnGestureListener);
	}
	
	private OnOverlayTouchViewListener mOverlayTouchViewListener;
	
	public void setOnOverlayTouchViewListener(OnOverlayTouchViewListener listener){
		mOverlayTouchViewListener=listener;
	}
	public interface OnOverlayTouchViewListener{
		void  onLongPress();
		
		boolean onDoubleTap();
		
		void onSingleTap(View view);
		
		void onTouchUp(View view,int upX,int upY);
		
		void onScrollTo(View view,int scrollX,int scrollY);
	}
	
	GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		
		// Returning true here makes onTouchEvent return true for ACTION_DOWN. The view then keeps
		// receiving the move and up events that scroll, long press and onTouchUp depend on.
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Example: a 200×100 view dragged to raw (500, 300) reports (400, 250), the top-left
			// position that puts the view's centre under the finger.
			final int marginxX = getWidth() / 2;
			final int marginyY = getHeight() / 2;
			
			if (mOverlayTouchViewListener!= null) {
				int x=(int) (e2.getRawX() - marginxX);
				int y=(int) (e2.getRawY() - marginyY);
				mOverlayTouchViewListener.onScrollTo(OverlayTouchView.this,x ,y);
				return true;
			}
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			if(mOverlayTouchViewListener!=null){
				mOverlayTouchViewListener.onLongPress();
			}
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The listener's answer decides whether the double tap counts as handled.
			if(mOverlayTouchViewListener!=null){
				return mOverlayTouchViewListener.onDoubleTap();
			}
			return false;
		}
		
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}
	};
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first. ACTION_UP is then reported whether or not a gesture
		// was recognised, and the detector's result is what this method returns.
		boolean ens = mGestureDetector.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:

			if(mOverlayTouchViewListener!=null){
				final int marginxX = getWidth() / 2;
				final int marginyY = getHeight() / 2;
				int x=(int) (event.getRawX() - marginxX);
				int y=(int) (event.getRawY() - marginyY);
				mOverlayTouchViewListener.onTouchUp(OverlayTouchView.this,x,y);
			}
			break;
		default:
			break;
		}
		return ens;
	}
	
}
