/*
 * Feeds a list dialog of context menu entries. Each row is inflated from context_menu_list_item.
 * When the item is a ListDialogItem, the row shows that item's text and icon background.
 * changeData swaps the whole data list and refreshes the view. A MessageItem can be stored and
 * read back, but it plays no part in rendering.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.view.ListDialogItem;
import com.chinamobile.contacts.im.mms2.view.MessageItem;

import java.util.List;

public class MessageListDialogAdapter<T> extends BaseAdapter {

	private List<T> data = null;
	private Context context = null;
	private MessageItem msgItem = null;
	private ImageView icon = null;
	private TextView content = null;

	/**
	 * Leaves data null, so changeData must supply a list before the adapter is shown. getCount and
	 * getItem dereference data directly.
	 */
	public MessageListDialogAdapter(Context context) {
		this.context = context;
	}

	public MessageListDialogAdapter(List<T> data, Context context) {
		super();
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id names a different entry after changeData
		// reorders the list.
		return position;
	}

	/**
	 * 为 复写的Adapter里的bindView绑定数据
	 */
	@Override
	public View getView(int pos, View view, ViewGroup parent) {

		if (view == null) {
			view = View.inflate(context, R.layout.context_menu_list_item, null);
		}
		// The lookups run on every call, including for reused views. The icon and content fields
		// only keep the views of the most recently bound row.
		icon = (ImageView) view.findViewById(R.id.context_menu_icon);
		content = (TextView) view.findViewById(R.id.context_menu_title);
		bindView(data.get(pos), content, icon);
		return view;
	}

	private void bindView(T item, View content, View icon) {
		// The match is made by simple class name alone. An item of any other class leaves the
		// row's text and icon unchanged, which on a recycled view means the previous row's values.
		if (ListDialogItem.class.getSimpleName().equals(item.getClass().getSimpleName())) {
			ListDialogItem i = (ListDialogItem) item;
			((TextView) content).setText(i.getContent());
			((ImageView) icon).setBackgroundResource(i.getIcon_Id());
		}

	}

	/**
	 * 更新数据源 data ，并通知 notifyDataSetChanged()
	 */
	public void changeData(List<T> newData) {
		// Keeps the caller's list reference rather than a copy, so later edits to that list appear
		// after the next notify.
		data = newData;
		notifyDataSetChanged();
	}

	public void setMessageItem(MessageItem msgItem) {
		this.msgItem = msgItem;
	}

	public MessageItem getMessageItem() {
		return this.msgItem;
	}

}
