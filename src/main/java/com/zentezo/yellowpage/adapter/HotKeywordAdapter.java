package com.zentezo.yellowpage.adapter;

import android.content.Context;

import java.util.ArrayList;

/** The hot search keywords. */
public class HotKeywordAdapter extends TextListAdapter<String> {

	public HotKeywordAdapter(Context context, ArrayList<String> keywords) {
		super(context, keywords);
	}

	public void updateItems(ArrayList<String> keywords) {
		items = keywords;
		notifyDataSetChanged();
	}

	@Override
	protected CharSequence getText(String item) {
		return item;
	}
}
