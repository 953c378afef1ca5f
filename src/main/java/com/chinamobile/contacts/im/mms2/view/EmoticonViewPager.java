/*
 * Sets the shared static flag EmoticonUtil.isEmoticonTouch to true whenever a press begins over
 * this pager, then leaves swipe and interception handling to the standard ViewPager.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.chinamobile.contacts.im.mms2.utils.EmoticonUtil;

public class EmoticonViewPager extends ViewPager {
	public EmoticonViewPager(Context context, AttributeSet attrs) {

		  super(context, attrs);
		} 
	   
		public EmoticonViewPager(Context context) {
			  super(context);
		}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 按下时标记表情区域正在被触摸
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			EmoticonUtil.isEmoticonTouch = true;
		}
        // Setting the flag does not change whether the touch is intercepted, and nothing in this
        // class resets it to false.
        return super.onInterceptTouchEvent(ev);
    }
}
