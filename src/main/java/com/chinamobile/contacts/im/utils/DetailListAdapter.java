package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of a list dialog built from {@link LabeledText}s (and {@link DetailItem}s): the label
 * as the first line and the content, when there is one, as the second. A checkable list shows
 * single-choice rows instead (the dialog's list then keeps the choice).
 */
public class DetailListAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<? extends LabeledText> mItems;
	private boolean mCheckable;

	public DetailListAdapter(Context context, List<? extends LabeledText> items) {
		mContext = context;
		mItems = items;
	}

	public void setCheckable(boolean checkable) {
		mCheckable = checkable;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public LabeledText getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mCheckable ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LabeledText item = getItem(position);
		if (mCheckable) {
			if (convertView == null) {
				convertView = View.inflate(mContext, android.R.layout.simple_list_item_single_choice, null);
			}
			((CheckedTextView) convertView).setText(item.getLabel());
			return convertView;
		}
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
		}
		TextView first = (TextView) convertView.findViewById(android.R.id.text1);
		TextView second = (TextView) convertView.findViewById(android.R.id.text2);
		boolean hasLabel = !TextUtils.isEmpty(item.getLabel());
		first.setText(hasLabel ? item.getLabel() : item.getContent());
		second.setText(hasLabel ? item.getContent() : null);
		second.setVisibility(hasLabel && !TextUtils.isEmpty(item.getContent()) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
