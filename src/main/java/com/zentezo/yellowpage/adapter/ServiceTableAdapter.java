package com.zentezo.yellowpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentezo.yellowpage.entity.ServiceEntity;
import com.zentezo.yellowpage.main.ServiceOpener;

import java.util.ArrayList;

/** Service cells of the "more" table; a tapped one opens, from the nearby or the quick page. */
public class ServiceTableAdapter extends TextListAdapter<ServiceEntity> {

	private final boolean nearMode;

	public ServiceTableAdapter(Context context, ArrayList<ServiceEntity> services, boolean nearMode) {
		super(context, services);
		this.nearMode = nearMode;
	}

	@Override
	protected CharSequence getText(ServiceEntity item) {
		return item.getName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(Color.WHITE);
		final ServiceEntity service = items.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceOpener.open(context, service, nearMode ? "nearpage" : "quickpage");
			}
		});
		return view;
	}
}
