/*
 * Grid adapter for one page of emoticons. The constructor copies up to 20 entries for page mPage
 * from the shared parser list, and getView shows each entry as a background image, with a delete
 * key in the final cell.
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

/**
 * 表情显示 适配器
 * 
 */
public class EmoticonGridAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, Integer>> mEmoticonHashMapList;	
	private List<HashMap<String, Integer>> mList;
	private int mPage;
	public EmoticonGridAdapter(Context context, int page) {
		mContext = context;
		mEmoticonHashMapList = EmoticonParser.getInstance().feixinHashMapList;
		mList = new ArrayList<HashMap<String, Integer>>();
		mPage = page;
		// Page p takes indices p*20 through p*20+19, cut off at the end of the list. Example: page
		// 2 with 45 emoticons takes indices 40 to 44.
		for(int i = mPage * 20; i < mEmoticonHashMapList.size() && i < (mPage + 1) * 20; i++) {
			mList.add(mEmoticonHashMapList.get(i));
		}
	}

	@Override
	public int getCount() {
		// 每页20个表情加一个删除按钮
		return 21;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//ImageView 规格
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		} else {
			imageView = (ImageView) convertView;
		}
		// Cell 20 is always the delete key, even when the page has fewer than 20 emoticons.
		if ( 20 == position) {
			imageView.setBackgroundResource(R.drawable.emoticon_feixin_delete);
		} else if(position < mList.size()){
			// Maps the cell back to its index in the full list and looks up the image id under
			// that index's key in feixinStrs. Cells beyond the page's emoticons get no image set;
			// in the example above, cells 5 to 19.
			int n = mPage * 20 + position;
			imageView.setBackgroundResource(mEmoticonHashMapList.get(n).get(EmoticonParser.feixinStrs[n]));			
		} 
		return imageView;
	}
}
