/*
 * Supplies note items to a grid from a CustomNoteList set through changeDataSet, inflating
 * note_item rows and letting each SelectNoteGridItem root bind its own note. While inflating a
 * row, it also records the height of that row's text view once layout has measured it, which
 * callers read through getHeightTextView.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.data.CustomNoteList;
import com.chinamobile.contacts.im.contacts.view.SelectNoteGridItem;

public class SelectNoteGridAdapter extends BaseAdapter {

	private CustomNoteList mDataList;
	private LayoutInflater mInflater;
	/**
	 * Pixel height of the text view in the most recently inflated row, taken at its first layout;
	 * it stays 0 until a row has been laid out.
	 */
	private int height = 0;

	public SelectNoteGridAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public int getHeightTextView() {
		return height;
	}

	@Override
	public int getCount() {
		// Until changeDataSet is called, the grid shows nothing.
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the note's hashCode, so equal notes share an id; a null entry gets 0.
		return mDataList != null && mDataList.get(position) != null ? mDataList
				.get(position).hashCode() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newView(position, parent);
		}
		// New and recycled views are both bound, because a recycled view still shows its earlier
		// position.
		bindView(convertView, position);
		return convertView;
	}

	private void bindView(View view, int position) {
		// Only a SelectNoteGridItem root is bound; any other root is shown as inflated.
		if (view instanceof SelectNoteGridItem) {
			((SelectNoteGridItem) view).bind(mDataList.get(position), position);
		}
	}

	private View newView(int position, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.note_item, parent, false);
		final TextView mTextView = ((TextView) view.findViewById(R.id.text));
		mTextView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removing the listener first means the height is read once per inflated
						// row, at its first global layout.
						mTextView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						height = mTextView.getHeight();
					}
				});
		return view;
	}

	public void changeDataSet(CustomNoteList dataList) {
		// The list reference itself is kept, so later edits to it reach the grid only after
		// another notify.
		mDataList = dataList;
		notifyDataSetChanged();
	}

}
