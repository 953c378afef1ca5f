/*
 * List adapter that shows ProfileInfo entries as ContactSelectItem rows. Check state is not stored
 * in the adapter: each row reads and writes the CreateShortcutsDialog's selection states by
 * position, and isNoneSelected reads the same states.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.model.ProfileInfo;
import com.chinamobile.contacts.im.view.CreateShortcutsDialog;

import java.util.List;

public class ContactSelectAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProfileInfo> items;
	private CreateShortcutsDialog dialog;

	public ContactSelectAdapter(Context context, List<ProfileInfo> items,
			CreateShortcutsDialog dialog) {
		this.mContext = context;
		this.items = items;
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns 0 rather than null when no list is set.
		if (items != null) {
			return items.get(position);
		} else {
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		if (items != null) {
			return items.get(position).getId();
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Reuses convertView when one is given. bindView casts it, so every recycled view must be
		// a ContactSelectItem.
		if (view == null) {
			view = createView(position, parent);
		}
		bindView(view, position);
		return view;
	}

	private void bindView(View view, int position) {
		((ContactSelectItem) view).setData(items.get(position), position,
				dialog);
	}

	private View createView(int position, ViewGroup parent) {
		ContactSelectItem item = new ContactSelectItem(mContext);
		return item;
	}

	/**
	 * Looks only at positions 0 to 2. Any other selected position is not counted.
	 */
	public boolean isNoneSelected() {
		for (int i = 0; i < 3; i++) {
			if (dialog.getSelectionStates() != null
					&& dialog.getSelectionStates().get(i)) {
				return false;
			}
		}
		return true;
	}
}
