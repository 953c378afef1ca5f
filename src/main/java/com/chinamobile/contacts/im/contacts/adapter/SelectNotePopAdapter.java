/*
 * Backs a popup list of note strings. changeDataSet swaps in the list and notifies; getView
 * inflates note_list_item for new rows and hands each string and its position to the
 * SelectNotePopItem root to display.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.view.SelectNotePopItem;

import java.util.ArrayList;

public class SelectNotePopAdapter extends BaseAdapter {

	private ArrayList<String> mDataList;
	private LayoutInflater mInflater;

	public SelectNotePopAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Empty until a list is set through changeDataSet.
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the string's hashCode, so identical strings get the same id.
		return mDataList != null && mDataList.get(position) != null ? mDataList
				.get(position).hashCode() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newView(position, parent);
		}
		bindView(convertView, position);
		return convertView;
	}

	private void bindView(View view, int position) {
		// Rows whose root is not a SelectNotePopItem stay unbound.
		if (view instanceof SelectNotePopItem) {
			((SelectNotePopItem) view).bind(mDataList.get(position), position);
		}
	}

	private View newView(int position, ViewGroup parent) {
		return mInflater.inflate(R.layout.note_list_item, parent, false);
	}

	public void changeDataSet(ArrayList<String> dataList) {
		// Stores the caller's list as is; later edits show only after another notify.
		mDataList = dataList;
		notifyDataSetChanged();
	}

}
