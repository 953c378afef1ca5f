/*
 * Supplies the rows of a shortcut selection list from a list of CreateShortModel entries. getView
 * reuses a recycled row or builds a new CreateShortcutsItem, then binds the model at that position
 * together with the dialog, so each row can record its check state in the dialog.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.model.CreateShortModel;
import com.chinamobile.contacts.im.view.CreateShortcutsDialog;

import java.util.List;

public class CreateShortCutsAdapter extends BaseAdapter {
	private Context context;
	private List<CreateShortModel> list;
	private CreateShortcutsDialog mDialog;
	
	public CreateShortCutsAdapter(Context context,
			List<CreateShortModel> list, CreateShortcutsDialog mDialog) {
		this.context = context;
		this.list = list;
		this.mDialog = mDialog;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		if (list != null) {
			return list.get(position);
		} else {
			// With no list this returns a boxed Integer 0, not a CreateShortModel.
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		if (list != null) {
			// The row id is the model's own c_id rather than the position.
			return list.get(position).getC_id();
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled views are cast to CreateShortcutsItem in bindView, which holds because newView
		// only ever creates that type.
		if (view == null) {
			view = newView(position, parent);
		}
		bindView(view, position);
		return view;
	}

	private void bindView(View view, int position) {
		final CreateShortcutsItem item = (CreateShortcutsItem) view;
		item.bind(list.get(position), position, mDialog);
	}

	private View newView(int position, ViewGroup parent) {
		View item = new CreateShortcutsItem(context);
		return item;
	}

}
