/*
 * Shows a list of items as dialog rows built from the context menu item layout, each row an icon
 * and a title. getView reuses or inflates a row and stores its icon and title views in fields.
 * bindView then fills those fields, but only for items whose runtime simple class name is
 * ListDialogItem. changeData swaps the list and makes the attached list view redraw.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

import java.util.List;

public class MessageListDialogAdapter<T> extends BaseAdapter{

	private Context context;
	private List<T> data=null;
	private ImageView icon ;
	private TextView content;
	
	 public MessageListDialogAdapter(Context context){
		 this.context = context;
	 }
	
	public MessageListDialogAdapter(List<T> data, Context context) {
		this.data = data;
		this.context = context;
	}
	
	public void changeData(List<T> data){
		this.data=data;
		notifyDataSetChanged();
	}
	
	/**
	 * The content and icon parameters are unused; the method writes to the fields that getView set
	 * just before calling it. An item of any other class leaves a recycled row showing its
	 * previous text and background.
	 */
	private void bindView(T t , View content,View icon){
		
		if("ListDialogItem".equals(t.getClass().getSimpleName())){
			ListDialogItem item = (ListDialogItem) t;
			this.content.setText(item.content);
			this.icon.setBackgroundResource(item.icon_Id);
		}
		
		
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
		// Positions double as ids, so ids are not stable when changeData replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {

		if (converView == null) {
			converView = View.inflate(context, R.layout.context_menu_list_item, null);
		}
		icon = (ImageView) converView.findViewById(R.id.context_menu_icon);
		content = (TextView) converView.findViewById(R.id.context_menu_title);
		bindView(data.get(position),content,icon);
		return converView;
	}

}
