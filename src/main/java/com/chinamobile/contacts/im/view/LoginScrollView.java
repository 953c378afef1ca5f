/*
 * Scroll view that reacts to each size change. It scrolls to a fixed offset for the field chosen
 * by setTarget and calls the listener's softKeyUp, or otherwise scrolls to the top and calls
 * softKeyNormal.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.chinamobile.contacts.im.util.ApplicationUtils;

public class LoginScrollView extends ScrollView {
	public static interface ScreensizeChangeListener {
		public void softKeyUp();
		public void softKeyNormal();
	}
    private ScreensizeChangeListener mListener;	
	private Context mContext;
	/**
	 * 1 for NAME, 2 for PASSWD, 0 for none; the next size change consumes it.
	 */
	private int target;
	private static int NAME=1;
	private static int PASSWD=2;
	
	public LoginScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext =  context;
	}

	public LoginScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
	}

	public LoginScrollView(Context context) {
		super(context);
		this.mContext=context;
	}

	 protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	        super.onSizeChanged(w, h, oldw, oldh);
	        if(target==NAME){
	        	// The offset is given in dp and converted to pixels for the screen density.
	        	scrollTo(0, ApplicationUtils.dip2px(mContext,154));
	        	// Resetting here means the next size change, such as the view growing back,
	        	// returns to the top and calls softKeyNormal.
	        	target=0;
	        	if (mListener != null) {
	                mListener.softKeyUp();
	              }
	        }else if(target==PASSWD)
	        {
	        	scrollTo(0,ApplicationUtils.dip2px(mContext,194));
	        	target=0;
	        	if (mListener != null) {
	                mListener.softKeyUp();
	              }
	        }else{
	        	scrollTo(0,0);
	        	if (mListener != null) {
	                mListener.softKeyNormal();
	              }
	        }
	 }
	 /**
	     * 设置键盘事件监听器
	     * @param listener 监听器{@link ScreensizeChangeListener}
	     */
	    public void setListener(ScreensizeChangeListener listener) {
	      this.mListener = listener;
	    }
	  public void setTarget(int target)
	{
		this.target=target;
	}
}
