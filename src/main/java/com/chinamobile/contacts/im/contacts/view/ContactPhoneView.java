/*
 * Layout that turns single-finger touches into tap and long-press callbacks for a contact phone
 * entry. Touch events pass through a GestureDetector whose callbacks are this view. A single tap
 * goes to the registered BaseTouchListener. A long press asks that listener for the current number
 * and name and shows a context menu dialog titled with them. Choosing a menu row reports its
 * position and the stored number to the OnContextMenuClickListener, which has to be set before the
 * menu is used.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.TouchToChangeLayout;

public class ContactPhoneView extends TouchToChangeLayout implements
		GestureDetector.OnGestureListener {
	private Context mContext;
	private GestureDetector mGestureDetector;
	private ContextMenuDialog dialog;
	private BaseTouchListener baseTouchListener;
	public interface BaseTouchListener {
		public void doSingleTapUp();
		public void doLongPress();
		public String getPhoneNum();
		public String getUserName();
	}
	public interface OnContextMenuClickListener {
		public void onContactListMenuClick(int postion,String phoneNum);
	}
	public static final int MENU_IP_CALL_PHONE = 0;
	public static final int MENU_COPY_PHONE = 1;
	public static final int MENU_ADD_BLACK = 2;
	private String mCurrPhoneNumber;
	private String mCurrUserName;
	private OnContextMenuClickListener mMenuClickListener;
	
	/**
	 * Forwards the tapped row position together with the number captured at long-press time. There
	 * is no null check, so setOnMenuClickListener must have been called first.
	 */
	private AdapterView.OnItemClickListener listMenuListener = new AdapterView.OnItemClickListener() { 
        @Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
				long arg3) {	
			mMenuClickListener.onContactListMenuClick(postion,mCurrPhoneNumber);
		}
	};
	
	public void setOnMenuClickListener(OnContextMenuClickListener listener) {
		mMenuClickListener = listener;
	}
	
	public ContactPhoneView(Context context) {
		super(context);
		mContext = context;
		mGestureDetector = new GestureDetector(this);
	}
	
	public ContactPhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mGestureDetector = new GestureDetector(this);
	}
	
	/**
	 * The title is a two-element array, name first and then number, both as read on the latest
	 * long press; the dialog is also kept in the field.
	 */
	private Dialog createContextMenu(ContextAdapter adapter, AdapterView.OnItemClickListener listener) {
        String[] title = new String[2];
        title[0] = mCurrUserName;
        title[1] = mCurrPhoneNumber;
        dialog = new ContextMenuDialog(mContext, adapter, listener, title);
        return dialog;
    }
	public void setBaseTouchListener(BaseTouchListener listener) {
		baseTouchListener = listener;
	}
	public BaseTouchListener getBaseTouchListener() {
		return baseTouchListener;
	}
	@Override
	public boolean onDown(MotionEvent arg0) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		// Without a BaseTouchListener no menu is shown. The number and name are cached in fields
		// so the menu title and later row clicks use the same values.
		if (baseTouchListener != null) {
			mCurrPhoneNumber=baseTouchListener.getPhoneNum();
			mCurrUserName=baseTouchListener.getUserName();
			// Labels are passed as a string array and icons as a typed array, both read from
			// resources.
			ContextAdapter adapter = new ContextAdapter(mContext,
	                getResources().getStringArray(R.array.contact_detail_context_menu_title),
	                getResources().obtainTypedArray(R.array.contact_detail_context_menu_icon));
			createContextMenu(adapter, listMenuListener).show();
			
		}
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		// Returns true only when a listener took the tap; otherwise the tap is left unconsumed.
		if (baseTouchListener != null) {
			baseTouchListener.doSingleTapUp();
			return true;
		}
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {		
		int count = ev.getPointerCount();
		// Multi-touch events are refused outright: neither the parent layout nor the gesture
		// detector sees them, and the result is false.
		if (count != 1) {
			return false;
		}
		switch (ev.getAction()) {
		default:
			// The parent layout still sees every single-pointer event first, but the return value
			// comes only from the gesture detector.
			super.onTouchEvent(ev);
			return mGestureDetector.onTouchEvent(ev);
		}
	}
	
	
}
