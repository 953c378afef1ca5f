package com.chinamobile.contacts.im.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;

import java.util.HashMap;

/**
 * The contacts that can be invited to a schedule: name and first number, checked when the raw
 * contact id is marked true in the shared selection map.
 */
public class MyAdapter extends BaseAdapter {

	private ContactList contacts;
	private Context mContext;
	private HashMap<Long, Boolean> selection;

	public MyAdapter(ContactList contacts, Context context, HashMap<Long, Boolean> selection) {
		this.contacts = contacts;
		this.mContext = context;
		this.selection = selection;
	}

	/** Takes the current selection and redraws the checks. */
	public void initDataList(HashMap<Long, Boolean> selection) {
		this.selection = selection;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return contacts.get(position).getRawId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
				: (CheckedTextView) LayoutInflater.from(mContext).inflate(
						android.R.layout.simple_list_item_multiple_choice, parent, false);
		SimpleContact contact = contacts.get(position);
		view.setText(contact.getName() + "  " + contact.getAddress(0).getValue());
		Boolean checked = selection == null ? null : selection.get(contact.getRawId());
		view.setChecked(checked != null && checked);
		return view;
	}
}
