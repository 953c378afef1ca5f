/*
 * Defines a CheckBox that takes no touch input, so its checked state changes only from code.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

public class InterceptCheckBox extends CheckBox
{
	public InterceptCheckBox(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public InterceptCheckBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public InterceptCheckBox(Context context)
	{
		super(context);
	}

	// 不处理任何触摸事件，交由父视图处理
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Returning false also means the box never receives the rest of the gesture, so tapping it
		// cannot toggle it.
		return false;
	}
}
