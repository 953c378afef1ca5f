package com.zentezo.yellowpage.adapter;

import android.content.Context;

import com.zentezo.yellowpage.entity.NumberEntity;

import java.util.ArrayList;

/** All the numbers of a search, page after page, shown as the first page is. */
public class SearchResultMoreAdapter extends SearchResultAdapter {

	public SearchResultMoreAdapter(Context context, ArrayList<NumberEntity> results) {
		super(context, results);
	}
}
