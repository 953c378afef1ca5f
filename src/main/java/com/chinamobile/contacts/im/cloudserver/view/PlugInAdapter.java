package com.chinamobile.contacts.im.cloudserver.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.PlugInCellEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-ins of the function list: one plug_item row each, whose view id is the plug-in id. A
 * context that is a View.OnTouchListener gets the touches of the rows.
 */
public class PlugInAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private List<PlugInCellEntity> plugIns = new ArrayList<PlugInCellEntity>();

	public PlugInAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setPlugIns(List<PlugInCellEntity> plugIns) {
		this.plugIns = plugIns == null ? new ArrayList<PlugInCellEntity>() : plugIns;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return plugIns.size();
	}

	@Override
	public Object getItem(int position) {
		return plugIns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return plugIns.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : inflater.inflate(R.layout.plug_item, parent, false);
		PlugInCellEntity plugIn = plugIns.get(position);
		((TextView) v.findViewById(R.id.name)).setText(plugIn.getName());
		ImageView logo = (ImageView) v.findViewById(R.id.logo);
		logo.setImageResource(R.drawable.plug_in_loading);
		if (!TextUtils.isEmpty(plugIn.getIconUrl()) && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(plugIn.getIconUrl(), logo);
		}
		v.findViewById(R.id.isnotice).setVisibility("on".equals(plugIn.getNotice()) ? View.VISIBLE : View.INVISIBLE);
		v.setId(plugIn.getId());
		if (context instanceof View.OnTouchListener) {
			v.setOnTouchListener((View.OnTouchListener) context);
		}
		return v;
	}
}
