package com.zentezo.yellowpage.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.GridView;

/** Grid of service cells separated by thin lines. */
public class LineGridView extends GridView {

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
		setHorizontalSpacing(1);
		setVerticalSpacing(1);
	}
}
