package com.chinamobile.contacts.im.view.actionbar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

import java.util.List;

/**
 * The rows of an {@link IcloudActionBarPopNavi}: one title each. A pop-up menu (the menu-key
 * menus of the message screens) centres its titles.
 */
public class IcloudActionBarPopAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<String> mList;
	private boolean mIsMenu;

	public IcloudActionBarPopAdapter(Context context, List<String> objects) {
		this(context, objects, false);
	}

	public IcloudActionBarPopAdapter(Context context, List<String> objects, boolean isMenu) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = objects;
		mIsMenu = isMenu;
	}

	/** Shows another list of titles. */
	public void changeDataSource(List<String> objects) {
		mList = objects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.iab_pop_navi_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.pop_navi_text);
		text.setText(mList.get(position));
		text.setGravity(mIsMenu ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
		convertView.findViewById(R.id.tab_bar_notice).setVisibility(View.GONE);
		return convertView;
	}
}
