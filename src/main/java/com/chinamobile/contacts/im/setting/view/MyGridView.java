/*
 * A three-column grid with 22-pixel row spacing that measures itself at its full content height,
 * so it can sit inside a scrolling parent.
 */
package com.chinamobile.contacts.im.setting.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridView extends GridView{

	public MyGridView(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		setVerticalSpacing(22);
		setNumColumns(3);
	}
	
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		  // 以最大高度测量，使GridView展开显示全部内容
		  int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		  super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	
	public boolean onTouchEvent(MotionEvent ev) {
		// Plain delegation; touch handling is the same as GridView's.
		return super.onTouchEvent(ev);
	}
}
