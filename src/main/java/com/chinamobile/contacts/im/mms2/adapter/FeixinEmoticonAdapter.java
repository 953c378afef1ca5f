/*
 * Supplies one page of the Feixin emoticon grid. The constructor copies up to 20 entries, starting
 * at showPageIndex*20, from EmoticonParser's shared list. getView draws each entry as an ImageView
 * background, and the 21st cell always holds the delete icon.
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

public class FeixinEmoticonAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Integer>> feixinList;
	private int pageIndex;
	private List<HashMap<String, Integer>> pageItems;
	
	public FeixinEmoticonAdapter(Context context, int showPageIndex) {
		this.context = context;
		this.feixinList = EmoticonParser.getInstance().feixinHashMapList;
		pageItems=new ArrayList<HashMap<String, Integer>>();
		pageIndex = showPageIndex;
		// 每页20个表情
		int start=showPageIndex*20;
		int end=start+20;
		// Stops at the end of the shared list, so the last page may hold fewer than 20 entries.
		// For example, with 45 entries, page 2 holds indices 40 to 44.
		for (int i= start; i< feixinList.size()&&i<end; i++) {
			pageItems.add(feixinList.get(i));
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
		// Cells between the page's entry count and 20 get no background set here.
		if (20==position) {
			iv.setBackgroundResource(R.drawable.emoticon_feixin_delete);
		} else if(position<pageItems.size()){
			// Maps back into the full list: page 1, position 3 reads entry 23 and takes its
			// drawable id under the key feixinStrs[23].
			int newPosition=pageIndex*20+position;
			iv.setBackgroundResource(feixinList.get(newPosition).get(EmoticonParser.feixinStrs[newPosition]));
		}
		return iv;
	}
}
