package com.zentezo.yellowpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zentezo.yellowpage.entity.ServiceEntity;
import com.zentezo.yellowpage.main.ServiceOpener;

import java.util.ArrayList;

/** Pages of service cells side by side, scrolled sideways; a tapped service opens. */
public class GridCycleView extends HorizontalScrollView {

	private final LinearLayout pages;

	public GridCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pages = new LinearLayout(context);
		addView(pages);
	}

	public void setDatas(ArrayList<ArrayList<ServiceEntity>> datas) {
		pages.removeAllViews();
		int width = getResources().getDisplayMetrics().widthPixels;
		for (ArrayList<ServiceEntity> page : datas) {
			TableBuilder<ServiceEntity> builder = new TableBuilder<ServiceEntity>(getContext()) {
				@Override
				protected String getLabel(ServiceEntity item) {
					return item.getName();
				}

				@Override
				protected void onItemClick(ServiceEntity item) {
					ServiceOpener.open(context, item, "firstpage");
				}
			};
			pages.addView(builder.createTable(page, 4), new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
		}
	}
}
