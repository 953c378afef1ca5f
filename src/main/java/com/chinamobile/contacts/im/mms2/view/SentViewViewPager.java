/*
 * A ViewPager whose swipe paging can be switched off, and which marks emoticon touches in a shared
 * static flag whenever a gesture starts on it.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.chinamobile.contacts.im.mms2.utils.EmoticonUtil;

public class SentViewViewPager extends ViewPager{

	private boolean isCanScroll = true;
	
	public SentViewViewPager(Context context) {
		super(context);
	}
	
	public SentViewViewPager(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	/**
	 * When false, both the intercept and touch handlers return false, so drags no longer change
	 * pages.
	 */
	public void setScanScroll(boolean isCanScroll){
		//是否可以滑动
		this.isCanScroll = isCanScroll;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try{
			// The flag is set on every ACTION_DOWN before the scroll check, so it is raised even
			// when scrolling is disabled.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				//表情 ,记录表情的焦点
				EmoticonUtil.isEmoticonTouch = true;
			}
			if(isCanScroll){
			return super.onInterceptTouchEvent(event);
			}else{
				return false;
			}
		}catch(IllegalArgumentException ex){
			ex.printStackTrace();
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			if(isCanScroll){
				return super.onTouchEvent(event);
			}else{
				return false;
			}
	}

}
