package com.velroto.superyellowpage.adapter;

import android.content.Context;

/**
 * 搜索历史关键词列表：与弹出菜单一样的文字列表
 */
public class HistoryAdapter extends StringListAdapter {

	public HistoryAdapter(Context context, String[] keywords) {
		super(context, keywords);
	}
}
