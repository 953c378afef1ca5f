/*
 * Image view that callers move and resize by passing touch events in: moveWithFinger shifts the
 * view's frame by the finger's travel, scaleWithFinger compares the distance between two pointers
 * and grows or shrinks the frame in fixed steps through setScale. The before/after fields persist
 * between calls, so a DOWN event must arrive before MOVE events for deltas to be measured from the
 * right point. onDraw adds a thin black border around the drawn area.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ScrollZoomImageView extends ImageView {
	private float beforeLenght;// 两触点距离  
	private float afterLenght;// 两触点距离  
	private float beforeX;// 前一个触点的位置  
	private float beforeY;// 前一个触点的位置  
	private float afterX;// 后一个触点的位置  
	private float afterY;// 后一个触点的位置  
	/**
	 * Fraction of the current width and height added or removed on each side per scaling step.
	 */
	private float scale = 0.02f;// 缩放比例  

	public ScrollZoomImageView(Context context) {
		super(context);
		this.setScaleType(ScaleType.MATRIX);
	}
	
	public ScrollZoomImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.setScaleType(ScaleType.MATRIX);
	}
	
	public ScrollZoomImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.setScaleType(ScaleType.MATRIX);
	}
	
	// set the location of this ImageView
	private void setLocation(int deltaX, int deltaY) {

		// Moves the view by rewriting its frame directly; width and height are unchanged.
		this.setFrame(this.getLeft() + deltaX, this.getTop() + deltaY,
				this.getRight() + deltaX, this.getBottom() + deltaY);
	}
	
	public void moveWithFinger(MotionEvent event) {
		     switch (event.getAction()) {
		      case MotionEvent.ACTION_DOWN:
		       beforeX = event.getX();
		       beforeY = event.getY();
		       break;
		      case MotionEvent.ACTION_MOVE:
		       afterX = event.getX();
		       afterY = event.getY();
		       // Example: DOWN at x=50, MOVE to x=58 shifts the view 8 px right; fractional parts
		       // are truncated by the int cast.
		       setLocation((int)(afterX - beforeX),(int)(afterY - beforeY));
		       beforeX = afterX;
		       beforeY = afterY;
		       break;
		      case MotionEvent.ACTION_UP:
		      case MotionEvent.ACTION_CANCEL:
		      case MotionEvent.ACTION_OUTSIDE:
		     }
	}
	
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// The right and bottom edges of the clip rect are exclusive, so they are pulled in by one
		// pixel to keep the stroke inside the visible area.
		Rect rect = canvas.getClipBounds();
		rect.bottom--;
		rect.right--;
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(rect, paint);
	}
	 public void scaleWithFinger(MotionEvent event) {
		     // Reads the second pointer's coordinates on every call, before checking the action.
		     float xMove = event.getX(1) - event.getX(0);
		     float yMove = event.getY(1) - event.getY(0);
		     switch (event.getAction()) {
		      case MotionEvent.ACTION_DOWN:
		       beforeLenght = (float) Math.sqrt(xMove * xMove + yMove
		         * yMove);
		       break;
		      case MotionEvent.ACTION_MOVE:
		       afterLenght = (float) Math.sqrt(xMove * xMove + yMove
		         * yMove);
		       // Only the sign of the distance change matters: spreading fingers enlarges by one
		       // step, pinching shrinks by one step, no change does nothing.
		       float gapLenght = afterLenght - beforeLenght;
		       if (gapLenght == 0) {
		         break;
		       } else if (gapLenght > 0) {
		         this.setScale(scale, 0);
		       } else {
		         this.setScale(scale, 1);
		       }
		       // Updating the baseline makes each MOVE compare against the previous event, not the
		       // initial touch.
		       beforeLenght = afterLenght;
		       break;
		      case MotionEvent.ACTION_UP:
		      case MotionEvent.ACTION_CANCEL:
		      case MotionEvent.ACTION_OUTSIDE:
		     }
	 }
	 
	  /**
	   * Type 0 enlarges and any other value shrinks. Example: width 500, height 300, scale 0.02
	   * grows the frame by 10 px left and right and 6 px top and bottom, giving 520 by 312. Growth
	   * stops once width reaches 1024 and shrinking once width is 128 or less.
	   */
	  public void setScale(float scale, int type) {
		     if (type == 0) {
		      // enlarge  
		      if (this.getWidth() < 1024) {// within this scope  
		       this.setFrame(this.getLeft()
		         - (int) (this.getWidth() * scale), this.getTop()
		         - (int) (this.getHeight() * scale),
		         this.getRight() + (int) (this.getWidth() * scale),
		         this.getBottom() + (int) (this.getHeight() * scale));
		      }
		     } else {
		      // narrow  
		      if (this.getWidth() > 128) {
		       // Shrinks symmetrically around the centre by pulling every edge inward by the same
		       // scaled amounts.
		       this.setFrame(this.getLeft()
		         + (int) (this.getWidth() * scale), this.getTop()
		         + (int) (this.getHeight() * scale),
		         this.getRight() - (int) (this.getWidth() * scale),
		         this.getBottom() - (int) (this.getHeight() * scale));
		      }
		     }
		    }
}
