/*
 * An activity base that finishes itself on a fast rightward swipe. It watches every touch in
 * dispatchTouchEvent before passing the event on. A copy of the ACTION_DOWN event is kept as the
 * start point. Once an ACTION_UP has set done, the offset and velocity from that start decide
 * whether to finish.
 */
package com.chinamobile.contacts.im.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public class GestureBackActivity extends ICloudActivity {

	private VelocityTracker velocityTracker;
	private MotionEvent downEvent;
	/**
	 * Minimum horizontal travel in pixels for a back swipe.
	 */
	private float distance = 100.0F;
	boolean done = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (action) {
		case MotionEvent.ACTION_DOWN:

			// The framework reuses the event it passes in, so a copy is kept. onDestroy recycles
			// it.
			downEvent = MotionEvent.obtain(ev);

			break;

		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_UP:

			done = true;
			break;

		default:
			break;

		}

		if (done) {
			if (downEvent == null) {
				return super.dispatchTouchEvent(ev);
			}

			MotionEvent upEvent = ev;
			float deltaX = upEvent.getX() - downEvent.getX();
			float deltaY = Math.abs(upEvent.getY() - downEvent.getY());

			// For example, a down at x=20 and an up at x=180 with 30 px of vertical drift gives
			// deltaX 160. That exceeds both 100 and deltaY, so the velocity is checked.
			if (deltaX > distance && deltaX > deltaY) {
				VelocityTracker tracker = velocityTracker;
				// The units argument of 1000 makes getXVelocity return pixels per second.
				tracker.computeCurrentVelocity(1000);
				float velocityX = tracker.getXVelocity();

				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}

				if (velocityX > 100.0F)// 这里我们认为后退手势有一个最小的速度
				{
					finish();
				}
			}
		}
		// The event still goes to the view tree on every path, so children receive touches even
		// when a swipe finishes the activity.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (downEvent != null) {
			downEvent.recycle();
		}

	}

}
