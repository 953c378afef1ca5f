/*
 * Supplies one page of the Xiaoyaoji emoticon grid. Up to 20 entries from EmoticonParser's shared
 * list are copied, starting at showPageIndex*20. Each entry is drawn as an ImageView background,
 * and the fixed 21st cell shows the delete icon.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.utils.EmoticonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XiaoyaojiEmoticonAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Integer>> xiaoyaojiList;
	private Context context;
	private List<HashMap<String, Integer>> pageItems;
	private int pageIndex;
	
	public XiaoyaojiEmoticonAdapter(Context context, int showPageIndex) {
		this.context = context;
		this.xiaoyaojiList = EmoticonParser.getInstance().xiaoyaojiHashMapList;
		this.pageItems = new ArrayList<HashMap<String, Integer>>();
		pageIndex = showPageIndex;
		// 每页20个表情
		int start = showPageIndex*20;
		int end = start + 20;
		// The copy stops at whichever comes first, the page end or the list end. For example, 33
		// entries give page 1 the indices 20 to 32.
		for (int i = start; i< xiaoyaojiList.size() && i < end; i++) {
			pageItems.add(xiaoyaojiList.get(i));
		}
	}
	
	@Override
	public Object getItem(int position) {
		return pageItems.get(position);
	}
	
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	/**
	 * The count is always 21, whatever the page holds, so short pages still reserve the delete
	 * cell at position 20.
	 */
	@Override
	public int getCount() {
		// 20个表情加一个删除按钮
		return 21;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ImageView iv;
		if (view == null) {
		    iv = new ImageView(context);
		    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		    iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
		                                    AbsListView.LayoutParams.WRAP_CONTENT));
		} else {
		    iv = (ImageView) view;
		}
		if (20 == position) {
			iv.setBackgroundResource(R.drawable.emoticon_feixin_delete);
		} else if (position < pageItems.size()) {
			// Page 2, position 5 reads entry 45, using xiaoyaojiStrs[45] as the key for its
			// drawable id.
			int newPosition = pageIndex * 20 + position;
			iv.setBackgroundResource(xiaoyaojiList.get(newPosition).get(EmoticonParser.xiaoyaojiStrs[newPosition]));
		}
		return iv;
	}
}
