package com.chinamobile.contacts.im.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

import java.util.List;

/**
 * The rows of the IP-call prefix menu (view.ContextMenuVoipDialog): the stored prefixes and the
 * "new/edit prefix" row, as context-menu rows without icons. The list is the dialog's own, so a
 * change to it shows after notifyDataSetChanged.
 */
public class ContextVoipAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<String> mItems;

	public ContextVoipAdapter(Context context, List<String> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public String getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.context_menu_list_item, null);
			convertView.findViewById(R.id.context_menu_item_layout)
					.setBackgroundResource(R.drawable.context_menu_no_icon_item_bg_state);
			convertView.findViewById(R.id.icon_layout).setVisibility(View.GONE);
		}
		TextView title = (TextView) convertView.findViewById(R.id.context_menu_title);
		title.setText(getItem(position));
		title.setTextColor(mContext.getResources().getColor(R.color.black));
		return convertView;
	}
}
