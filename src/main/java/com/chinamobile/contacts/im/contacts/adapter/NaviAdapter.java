/*
 * Shows a list of string maps, each carrying "name", "rawid" and "phone", as rows with three text
 * fields. Clicking a row reads that map again, parses "rawid" as an int and hands it with the
 * phone to the OnPhoneSelectListener set through setListener.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Map;

public class NaviAdapter extends BaseAdapter {
	
	public interface OnPhoneSelectListener {
		void onPhoneSelected(int rawid, String phone);
	}
	
	/**
	 * Snapshot of the list size taken at construction; it is not updated later, while getCount
	 * reads the list directly.
	 */
	public int count = 0 ;
	
	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList<Map<String, String>> items;
	private OnPhoneSelectListener listener;
	

	/**
	 * items must not be null, since its size is read here.
	 */
	public NaviAdapter(Context context,ArrayList<Map<String, String>> items) {
		super();

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		count = this.items.size() ;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setListener(OnPhoneSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.prompt_pop_navi_item, parent, false);
		}
		TextView naviTxt = (TextView) convertView.findViewById(R.id.pop_navi_text);
		TextView rawIdTxt = (TextView) convertView.findViewById(R.id.rawid_text);
		TextView phoneTxt = (TextView) convertView.findViewById(R.id.pop_phone_text);
		
		Map<String, String> map = items.get(position);
		naviTxt.setText(map.get("name"));
		rawIdTxt.setText(map.get("rawid"));
		phoneTxt.setText(map.get("phone"));
		
		// The listener is replaced on every bind, so a recycled row always reports the position it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				Map<String, String> map = items.get(position);
				// Integer.parseInt throws NumberFormatException when "rawid" is missing or not a
				// decimal int.
				int rawId = Integer.parseInt(map.get("rawid"));
				String phone = map.get("phone");
				// A listener must be set before rows are clicked; with none set this call throws
				// NullPointerException.
				listener.onPhoneSelected(rawId, phone);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		return convertView;
	}
	
}
