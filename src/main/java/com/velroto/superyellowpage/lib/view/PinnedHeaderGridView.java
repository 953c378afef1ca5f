package com.velroto.superyellowpage.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 城市网格：分组标题由 SimplePinnedHeaderGridAdapter 作为整行插入
 */
public class PinnedHeaderGridView extends GridView {
	public PinnedHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
