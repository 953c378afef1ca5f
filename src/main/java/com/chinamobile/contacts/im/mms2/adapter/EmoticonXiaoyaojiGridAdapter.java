/*
 * Shows one page of the xiaoyaoji emoticon grid. The constructor copies up to 20 entries for the
 * given page from the parser's shared xiaoyaoji list. getView sets each entry's drawable as an
 * ImageView background, and the 21st cell shows the emoticon_feixin_delete icon.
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
* 显示表情的GridView的Adapter
 */
public class EmoticonXiaoyaojiGridAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Integer>> mEmoticonHashMapList;
	private List<HashMap<String, Integer>> mList;
	private Context mContext;
	private int mPage;
	
	public EmoticonXiaoyaojiGridAdapter(Context context, int page){
		mContext = context;
		mEmoticonHashMapList = EmoticonParser.getInstance().xiaoyaojiHashMapList;
		mList = new ArrayList<HashMap<String,Integer>>();
		mPage = page;
		// Page p covers shared indices 20p to 20p+19; with 30 entries, page 1 gets only indices 20
		// to 29.
		for(int i=20*page;i<mEmoticonHashMapList.size() && i< 20*(page+1);i++){
			mList.add(mEmoticonHashMapList.get(i));
		}
	}
	
	@Override
	public int getCount() {
		// Returns twenty emoticon cells plus one delete cell whatever the page holds.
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
		ImageView imageView;
		
		if(convertView == null){
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.WRAP_CONTENT));
		}else{
			imageView = (ImageView)convertView;
		}
		
		if(20 == position){
			imageView.setBackgroundResource(R.drawable.emoticon_feixin_delete);
		}else if(position < mList.size()){
			// Position 5 on page 1 reads shared index 25, whose map is keyed by xiaoyaojiStrs[25].
			int index = mPage * 20 + position;
			imageView.setBackgroundResource(mEmoticonHashMapList.get(index).get(EmoticonParser.xiaoyaojiStrs[index]));
		}
		
		return imageView;
	}

}
