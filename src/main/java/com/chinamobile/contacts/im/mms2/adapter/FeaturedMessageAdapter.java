/*
 * Lists featured messages from an in-memory list, showing each entry's name and memo in a row.
 * setMessageList replaces the list and notifies the view. getCount, getItem and getItemId report
 * nothing until a non-null list is set. Rows reuse a ViewHolder that createItemView stores as the
 * view tag and bindItemView reads back.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.model.FeaturedMessagelistInfo;

import java.util.List;

public class FeaturedMessageAdapter extends BaseAdapter {

	protected boolean isDataValid;
	private List<FeaturedMessagelistInfo> messageList;
	protected Context context;

	public FeaturedMessageAdapter(Context context) {
		super();
		this.context = context;
		// messageList is still null at this point, so the adapter holds no data until
		// setMessageList is called.
		isDataValid = messageList != null;
	}

	@Override
	public int getCount() {
		if (isDataValid && messageList != null) {
			return messageList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (isDataValid && messageList != null) {
			return messageList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves; a null entry gets 0.
		if (isDataValid && messageList != null) {
			if (messageList.get(position) != null) {
				return position;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows may only be requested while a list is set; with no data, getCount already reports
		// 0.
		if (!isDataValid) {
			throw new IllegalStateException(
			        "this should only be called when the cursor is valid");
		}

		if (convertView == null) {
			convertView = this.createItemView(context, parent);
		}

		this.bindItemView(context, convertView, parent, position);

		return convertView;
	}

	public View createItemView(Context context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
		        R.layout.feature_message_listitem, null, false);
		initViewHolder(view);
		return view;
	}

	public void bindItemView(Context context, View view, ViewGroup parent,
	        int position) {

		FeaturedMessagelistInfo messageInfo = messageList.get(position);
		// Relies on the tag that initViewHolder set when the row was created.
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.titleView.setText(messageInfo.name);
		holder.memoView.setText(messageInfo.memo);

	}

	public void setMessageList(List<FeaturedMessagelistInfo> messageList) {
		// Clears the previously held list before replacing it, unless the caller passes that same
		// list back in.
		if (null != this.messageList && this.messageList != messageList) {
			// The old list is emptied in place, so anyone else still holding that list sees it
			// empty too.
			this.messageList.clear();
			this.messageList = null;
		}
		this.messageList = messageList;
		this.isDataValid = this.messageList != null;
		// A null list invalidates the data set rather than just reporting a change.
		if (isDataValid) {
			this.notifyDataSetChanged();
		} else {
			this.notifyDataSetInvalidated();
		}
	}

	static class ViewHolder {
		TextView titleView;
		ImageView iconView;
		TextView memoView;
	}

	private void initViewHolder(View view) {
		ViewHolder holder = new ViewHolder();

		holder.titleView = (TextView) view.findViewById(R.id.holiday);
		holder.iconView = (ImageView) view.findViewById(R.id.icon2);
		holder.memoView = (TextView) view.findViewById(R.id.date);

		view.setTag(holder);
	}
}
