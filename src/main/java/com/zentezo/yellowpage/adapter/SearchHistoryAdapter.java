package com.zentezo.yellowpage.adapter;

import android.content.Context;

import java.util.Arrays;

/** The keywords searched before, newest first. */
public class SearchHistoryAdapter extends TextListAdapter<String> {

	public SearchHistoryAdapter(Context context, String[] history) {
		super(context, Arrays.asList(history));
	}

	public void updateItems(String[] history) {
		items = Arrays.asList(history);
		notifyDataSetChanged();
	}

	@Override
	protected CharSequence getText(String item) {
		return item;
	}
}
