/*
 * Lists AlumniCard entries and leaves all row rendering to AlumniUnClickListItem views inflated
 * from alumni_list_item_unclick. As a RecyclerListener it calls unbind on each row the list moves
 * to its scrap heap. Data comes in only through changeDataSource, which sets mDataValid and
 * notifies observers. Until then getCount is zero and getItem returns null.
 */
package com.chinamobile.contacts.im.alumni.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;

import java.util.ArrayList;
import java.util.List;

public class AlumniUnClickListAdapter extends BaseAdapter implements
		AbsListView.RecyclerListener {
	private List<?> mData;
	protected Context mContext;
	protected boolean mDataValid;

	public AlumniUnClickListAdapter(Context context) {
		mContext = context;
		// mData is still null at construction, so the adapter starts invalid.
		mDataValid = (mData != null);
	}

	@Override
	public int getCount() {
		if (mDataValid && mData != null) {
			return mData.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (mDataValid && mData != null) {
			return mData.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		if (mDataValid && mData != null) {
			Object o = mData.get(position);
			return o == null ? 0 : position;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!mDataValid) {
			throw new IllegalStateException(
					"this should only be called when the cursor is valid");
		}
		if (convertView == null) {
			convertView = newView(mContext, parent);
		}
		bindView(mContext, convertView, parent, position);
		return convertView;
	}

	public View newView(Context _context, ViewGroup _parent) {
		View view = LayoutInflater.from(_context).inflate(
				R.layout.alumni_list_item_unclick, null, false);
		return view;
	}

	public void bindView(Context _context, View _view, ViewGroup _parent,
			int position) {
		// A row that is not an AlumniUnClickListItem is returned without any data bound to it.
		if (_view instanceof AlumniUnClickListItem) {
			final AlumniUnClickListItem view = (AlumniUnClickListItem) _view;
			// The row receives this adapter along with its card, and each element must be an
			// AlumniCard.
			view.bind(_context, (AlumniCard) mData.get(position), this);
		}

	}

	@Override
	public void onMovedToScrapHeap(View view) {
		((AlumniUnClickListItem) view).unbind();
	}

	public void changeDataSource(ArrayList<?> data) {
		if (mData != null) {
			mData = null;
		}
		mData = data;
		// A null list calls notifyDataSetInvalidated, and any other list calls
		// notifyDataSetChanged.
		mDataValid = (mData != null);
		if (mDataValid) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}

	public List<?> getDataSource() {
		// Returns the list reference that changeDataSource stored, or null before any data is set.
		return mData;
	}

}
