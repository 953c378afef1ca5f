/*
 * Implements a two-position sliding switch whose thumb moves by its left margin between
 * minLeftSpace and width. onTouchEvent records the down position, and move drags the thumb by the
 * offset while setCurrentDrayTab swaps the labels and background. On release, the thumb snaps to
 * the side of the current tab and the hosting context gets getDataShock. That context must
 * implement CallDragTabShock, or construction throws ClassCastException.
 */
package com.chinamobile.contacts.im.setting.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

public class DragTabShock extends FrameLayout{
	
	private int width;
	private int firstX;
	private boolean right;
	private LinearLayout layout;
	private int widgetWidth;
	private int betweenLeft;
	private OnClickListener leftOnClickListener, rightOnClickListener;

	/**
	 * -1 until the first tab is set, so the first setCurrentDrayTab call always applies.
	 */
	private int currentTab = -1; 
	private TextView tvLeft, tvRight;
	private TextView between;
	/**
	 * Smallest left margin the thumb is given while dragging.
	 */
	private static int minLeftSpace  = 4;
	
	private CallDragTabShock callTabShock;
	public DragTabShock(Context context, AttributeSet attrs) {
		super(context, attrs);
		callTabShock = (CallDragTabShock)context;
	}

	public DragTabShock(Context context) {
		super(context);
		callTabShock = (CallDragTabShock)context;
	}
	private static int dragDistance  = 114;
	@Override
	protected void onFinishInflate() {
		tvLeft = (TextView) findViewById(R.id.setting_sliding_shock_left);
		tvRight = (TextView) findViewById(R.id.setting_sliding_shock_right);
		between = (TextView)findViewById(R.id.setting_sliding_shock_between);
		layout = (LinearLayout)findViewById(R.id.setting_sliding_shock_layout);
		widgetWidth = ((LinearLayout.LayoutParams) between.getLayoutParams()).width;
		// width, the thumb's rightmost margin, ends as dragDistance (114) instead of the value
		// read from the layout.
		width = (int) (widgetWidth / 1.0);
		width = dragDistance;
	}
	
	/**
	 * Clamps the new margin to the track. With width 114, offset 200 gives 114, and a drag of -30
	 * from the right end gives 84. Offsets from 1 to 4 match no branch and leave the margin
	 * unchanged.
	 */
	private void move(int offsetX){
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) between.getLayoutParams();
		betweenLeft = between.getLeft();
		if(width<=offsetX){
			 mParams.leftMargin = width; 
		}else if(offsetX<=0){
			// For leftward drags, remembers which end the thumb started from so the offset applies
			// to that end.
			if(betweenLeft == width){
				right = true;
		    } else if(betweenLeft == minLeftSpace){
		    	right = false;
		    }
			if(right){
				mParams.leftMargin = width + offsetX;
				if(mParams.leftMargin<=minLeftSpace){
					mParams.leftMargin = minLeftSpace;
				}	
			}else {
				mParams.leftMargin = offsetX;
				if(mParams.leftMargin<=minLeftSpace){
					mParams.leftMargin = minLeftSpace;
				}
			}
		}else if(offsetX>minLeftSpace && width>offsetX){
			mParams.leftMargin = offsetX;
			 if(betweenLeft == width){
				 mParams.leftMargin = width; 
		     }
		}
	
		// Chooses the tab from the margin read before this move is applied, so the choice trails
		// the drag by one event.
		if(60 <= betweenLeft){
			setCurrentDrayTab(2);
		} else {
			setCurrentDrayTab(1);
		}
		
		between.setLayoutParams(mParams);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int currentX = (int) event.getX();
		int action = event.getAction();
		// Offset is measured from the ACTION_DOWN position, not from the previous move.
		int offsetX = currentX - firstX;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			firstX = currentX;
			break;
		case MotionEvent.ACTION_UP:
			// On release, the callback fires for the current tab even when the thumb already sits
			// at that end.
			if(currentTab == 1){
				if(betweenLeft != minLeftSpace){
					offsetX = -betweenLeft;
					animationStart(offsetX,minLeftSpace);
				}
				callTabShock.getDataShock(1);
			} else if(currentTab == 2){
				if(betweenLeft != width){
					offsetX = betweenLeft;
					animationStart(offsetX,width);
				}
				callTabShock.getDataShock(2);
			}
			break;	
		case MotionEvent.ACTION_MOVE:
			offsetX = currentX - firstX;
			move(offsetX);
			
			break;
		}
		return true;
	}
	
	private void animationStart(int offsetX,int left){
		// Runs a 100 ms slide and then sets the final margin directly, so the thumb's resting
		// position does not depend on the animation.
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE, offsetX/width, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
		mTranslateAnimation.setStartOffset(0);
		mTranslateAnimation.setDuration(100);
		mTranslateAnimation.setFillBefore(false);
		between.startAnimation(mTranslateAnimation);
		setLayoutParams(left);
	}
	
	public void setCurrentDrayTab(int currentTab){
		setCurrentDrayTab(currentTab,false);
	}
	
	public void setCurrentDrayTab(int currentTab,boolean preInput){
		// Repeating the current tab does nothing. Tab 1 shows the right label and blue background,
		// and tab 2 shows the left label and white background. preInput also moves the thumb to
		// that end.
		if(this.currentTab != currentTab){
			this.currentTab = currentTab;
			if(currentTab == 1){
				tvLeft.setVisibility(View.GONE);
				tvRight.setVisibility(View.VISIBLE);
				layout.setBackgroundResource(R.drawable.sliding_blue);
				between.setText("");
				if(preInput)
					setLayoutParams(0);
			} else if(currentTab == 2){
				tvRight.setVisibility(View.GONE);
				tvLeft.setVisibility(View.VISIBLE);
				layout.setBackgroundResource(R.drawable.sliding_white);
				between.setText("");
				if(preInput)
					setLayoutParams(width);
			}
		}
	}
	private void setLayoutParams(int left){
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) between.getLayoutParams();
		mParams.leftMargin = left;
		between.setLayoutParams(mParams);
	}
	public void setLeftClickListener(OnClickListener listener){
		if(listener != null){
			leftOnClickListener = listener;
			tvLeft.setOnClickListener(leftOnClickListener);
		}
	}
	public void setRightClickListener(OnClickListener listener){
		if(listener != null){
			rightOnClickListener = listener;
			tvRight.setOnClickListener(rightOnClickListener);
		}
	}
	public interface CallDragTabShock{
		void getDataShock(int status);
	}
}
