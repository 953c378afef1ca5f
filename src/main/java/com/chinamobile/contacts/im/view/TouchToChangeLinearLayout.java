/*
 * Gives a label row a pressed look while one finger touches it and restores it on lift or cancel,
 * in the same way as TouchToChangeLayout but for two tagged children. Because
 * onInterceptTouchEvent returns true, every touch goes to this layout's onTouchEvent, which calls
 * focusView on down and move and resumeView on up and cancel.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

public class TouchToChangeLinearLayout extends LinearLayout {
    /**
     * Tag value that enables the pressed background in focusView; rows with other tags still get
     * the child recolouring.
     */
    public static final String EDIT_CONTACT_LABEL = "editcontactlabel";

    public TouchToChangeLinearLayout(Context context) {
        super(context);
    }
    
    public TouchToChangeLinearLayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
	
	/**
	 * Unlike TouchToChangeLayout, ACTION_MOVE also re-applies the pressed look, so each move event
	 * repeats the lookups and redraw. Multi-finger events return false and change nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;
		
		if(ev.getPointerCount() == 1) {
			switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				result = true;
				focusView();
				
				break;
			case MotionEvent.ACTION_UP:
				result = true;
				resumeView(1);
				
				break;
			case MotionEvent.ACTION_CANCEL:
				resumeView(3);
				
				break;
		    }
		} else {
			result = false;
		}
		
		return result;
	}

	/**
	 * Returning true for every action keeps all touch events for this layout, so its children
	 * never receive them and the whole row reacts as one.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getAction()) {
	    case MotionEvent.ACTION_UP:
	    	break;
	    }
			
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()) {
	    case MotionEvent.ACTION_UP:
	    	break;
	    }
			
		return super.dispatchTouchEvent(ev);
	}
    
    public void focusView() {
		TextView labelText = (TextView)findViewWithTag("labeltext");
		ImageView labelImage = (ImageView)findViewWithTag("labelimage");
		
    	if(labelText != null) {
    		labelText.setTextColor(getResources().getColor(R.color.white));
    	}
    	
    	if(labelImage != null) {
    		labelImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_contact_label_image));
    	}
    	
    	if(EDIT_CONTACT_LABEL.equals(getTag())) {
        	setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_contact_label_layout));
    	}
    }
	
	/**
	 * Sets the label text to black and the label image to its normal drawable, then clears the
	 * background whatever the tag.
	 */
	public void resumeView(int upORCancel) {
		TextView labelText = (TextView)findViewWithTag("labeltext");
		ImageView labelImage = (ImageView)findViewWithTag("labelimage");
		
    	if(labelText != null) {
    		labelText.setTextColor(getResources().getColor(R.color.black));
    	}
    	
    	if(labelImage != null) {
    		labelImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_contact_label_image_normal));
    	}
    	
    	setBackgroundDrawable(null);
    }
}
