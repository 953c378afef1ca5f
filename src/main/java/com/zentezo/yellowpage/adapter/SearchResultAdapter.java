package com.zentezo.yellowpage.adapter;

import android.content.Context;

import com.zentezo.yellowpage.entity.NumberEntity;

import java.util.ArrayList;

/** Numbers found by a search: name and first phone. */
public class SearchResultAdapter extends TextListAdapter<NumberEntity> {

	public SearchResultAdapter(Context context, ArrayList<NumberEntity> results) {
		super(context, results);
	}

	@Override
	protected CharSequence getText(NumberEntity item) {
		return describe(item);
	}

	static CharSequence describe(NumberEntity item) {
		return item.getPhones().isEmpty() ? item.getName() : item.getName() + "\n" + item.getPhones().get(0).getPhone();
	}
}
