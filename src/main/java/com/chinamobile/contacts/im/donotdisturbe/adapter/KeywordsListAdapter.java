/*
 * Backs the keyword list by handing each row to a KeywordsListItemView, which gets the entry, its
 * position and the current expanded position and decides its own display.
 */
package com.chinamobile.contacts.im.donotdisturbe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.donotdisturbe.model.BlackWhite;
import com.chinamobile.contacts.im.donotdisturbe.view.KeywordsListItemView;

import java.util.List;

public class KeywordsListAdapter extends BaseAdapter{

	private List<BlackWhite> keywordsList;
	private Context mContext;
	
	/**
	 * Expanded position, or -1 for none, passed to every bindView call.
	 */
	private int currentClick =-1;
	
	public KeywordsListAdapter(Context context,List<BlackWhite> list) {
		this.mContext = context;
		this.keywordsList = list;
	}
	
	@Override
	public int getCount() {
		return keywordsList.size();
	}

	@Override
	public Object getItem(int position) {
		return keywordsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KeywordsListItemView keywordsListItemView = null;
		// New rows build a KeywordsListItemView and recycled views are cast back to it, so only
		// views this adapter created may arrive as convertView.
		if (convertView == null) {
			keywordsListItemView = new KeywordsListItemView(mContext, parent);
		}else{
			keywordsListItemView = (KeywordsListItemView) convertView;
		}
		keywordsListItemView.bindView(keywordsList.get(position), position, getCurrentClick());
		return keywordsListItemView;
	}
	
	/**
	 * Only stores the position; the change shows once rows are rebound.
	 */
	public void setCurrentClick(int currentClick) {
		this.currentClick = currentClick;
	}

	public int getCurrentClick() {
		return currentClick;
	}
	
}
