package com.chinamobile.contacts.im.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.setting.SingleScheduleActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.evledex.iclear.api.activity.IActivity;

/**
 * The schedule list by day: one row a day key (in the order of the key list), with the day and
 * the summary of each schedule of that day; tapping a schedule opens it.
 */
public class PowerNotesListAdapter extends BaseAdapter {

	private Context mContext;
	private Map<String, List<IActivity>> dataMap;
	private List<String> keyList = new ArrayList<String>();

	public PowerNotesListAdapter(Context context, Map<String, List<IActivity>> dataMap) {
		mContext = context;
		this.dataMap = dataMap;
	}

	/**
	 * Shows the days of the given map; days not yet in the key list are added at its end, days not in the map
	 * leave it. The list's load task hands the map over from its own thread, so the list takes it on the main thread.
	 */
	public void setChangeData(final Map<String, List<IActivity>> dataMap) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PowerNotesListAdapter.this.dataMap = dataMap;
				for (String key : dataMap.keySet()) {
					if (!keyList.contains(key)) {
						keyList.add(key);
					}
				}
				keyList.retainAll(dataMap.keySet());
				notifyDataSetChanged();
			}
		});
	}

	public List<String> getKeyList() {
		return keyList;
	}

	public void setKeyList(String key) {
		keyList.add(key);
	}

	@Override
	public int getCount() {
		return keyList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataMap.get(keyList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.VERTICAL);
		TextView day = new TextView(mContext);
		day.setText(keyList.get(position));
		row.addView(day);
		List<IActivity> list = dataMap.get(keyList.get(position));
		if (list != null) {
			for (final IActivity ia : list) {
				TextView item = new TextView(mContext);
				item.setText(ia.getSummary());
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, SingleScheduleActivity.class);
						intent.putExtra("ia", ia);
						mContext.startActivity(intent);
					}
				});
				row.addView(item);
			}
		}
		return row;
	}
}
