/*
 * List adapter for number-mark categories. setItems copies ContactSelection entries into the
 * adapter's own list. getView draws each row's name, a selection mark and a category icon through
 * a cached ViewHolder.
 */
package com.chinamobile.contacts.im.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.ContactSelection;

import java.util.ArrayList;
import java.util.List;

public class MarkNumberAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter: setItems replaces its contents, so the caller's list is never kept.
	 */
	private List<ContactSelection> items = new ArrayList<ContactSelection>();
	private LayoutInflater inflater;
	private Context context;

	public MarkNumberAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Row ids are just positions, so they shift whenever setItems changes the order.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated once and its three views are cached in the tag; recycled rows
		// reuse that cache.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_marknumber, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.mark_image);
			viewHolder.signImage = (ImageView) convertView
					.findViewById(R.id.sign_image);
			viewHolder.markText = (TextView) convertView
					.findViewById(R.id.mark_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String name = items.get(position).name;
		viewHolder.markText.setText(name);
		// Selected rows show the sign image with Main_color text; others hide the sign and use
		// iab_title_color. Both branches set both values, so a recycled row is fully reset.
		if (items.get(position).selected) {
			viewHolder.signImage.setVisibility(View.VISIBLE);
			viewHolder.markText.setTextColor(context.getResources().getColor(
					R.color.Main_color));
		} else {
			viewHolder.signImage.setVisibility(View.GONE);
			viewHolder.markText.setTextColor(context.getResources().getColor(
					R.color.iab_title_color));
		}
		// Each of six fixed category names picks its own icon. Any other name sets nothing, so a
		// recycled row keeps whatever icon it showed before.
		if ("骚扰电话".equals(name)) {
			viewHolder.icon.setImageResource(R.drawable.ico_sr_hangup);
		} else if ("诈骗电话".equals(name)) {
			viewHolder.icon.setImageResource(R.drawable.ico_zp_hangup);
		} else if ("广告推销".equals(name)) {
			viewHolder.icon.setImageResource(R.drawable.ico_ggtx_hangup);
		} else if ("快递电话".equals(name)) {
			viewHolder.icon.setImageResource(R.drawable.ico_kd_hangup);
		} else if ("房产中介".equals(name)) {
			viewHolder.icon.setImageResource(R.drawable.ico_fczj_hangup);
		} else if ("自定义".equals(name)) {
			viewHolder.icon.setImageResource(R.drawable.ico_zdy_hangup);
		}
		return convertView;
	}

	public void setItems(List<ContactSelection> items) {
		this.items.clear();
		// Null or empty input leaves the list empty; both paths notify so the list view refreshes.
		if (items != null && items.size() > 0) {
			this.items.addAll(items);
			this.notifyDataSetChanged();
		} else {
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Caches a row's three views so getView avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		ImageView icon;
		ImageView signImage;
		TextView markText;

	}
}
