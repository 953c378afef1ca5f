/*
 * Shows the enabled plug-in entries for one position code as tappable rows. loadPlugIns must run
 * before anything appears: it pulls the enabled list from PlugInManager and keeps only entries for
 * this position, and only while the user is both logged in and bound. Each row loads its icon
 * through Universal Image Loader with a rounded displayer, shows the name, and on click opens the
 * entry's URL through PlugInManager unless selection mode blocks it. setListViewHeight sizes a
 * ListView so that all rows fit without scrolling.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.PlugInCellEntity;
import com.chinamobile.contacts.im.cloudserver.PlugInManager;
import com.chinamobile.contacts.im.prefs2.ModuleStatsPrefs;
import com.chinamobile.contacts.im.upload.OfflineDataUploader;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PlugInAdapter extends BaseAdapter {

	public interface SelectStateProvider {
		public boolean isMutipleSelect();
	}

	protected Context context;
	private List<PlugInCellEntity> entities;
	private PlugInManager cloudManager;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private SelectStateProvider selectListener;
	/**
	 * Defaults to true; setting it false stops row clicks from opening plug-ins.
	 */
	private boolean multipleSelectable = true;
	/**
	 * Position code compared with each entity's getPosition; the value "2" also turns row names
	 * black.
	 */
	private String position;

	public PlugInAdapter(Context context, String position) {
		super();
		this.position = position;
		this.context = context;
		cloudManager = PlugInManager.getInstance();
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));

		// The loading drawable stands in while loading, for an empty URI and on failure; images
		// are cached in memory and on disk, decoded as ARGB_4444 and stretched to the view.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.plug_in_loading)
				.showImageForEmptyUri(R.drawable.plug_in_loading)
				.showImageOnFail(R.drawable.plug_in_loading).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_4444)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(1000)).build();
	}

	public void setMultipleSelectable(boolean multipleSelectable) {
		this.multipleSelectable = multipleSelectable;
	}

	public void loadPlugIns() {
		List<PlugInCellEntity> enabledPlugIn = cloudManager.getEnabledPlugIns();
		filterEntities(enabledPlugIn);
	}

	private void filterEntities(List<PlugInCellEntity> entities2Filter) {
		if (entities == null) {
			entities = new ArrayList<PlugInCellEntity>();
		}
		// Cleared first so a reload replaces the list rather than appending to it, and a
		// logged-out or unbound user ends up with an empty list.
		entities.clear();
		boolean logined = LoginPrefs.isLoggedIn(context);
		boolean bunding = LoginPrefs.isBunding(context);
		if(!logined || !bunding)
			return;
		for (PlugInCellEntity cellEntity : entities2Filter) {
			// Keeps an entry only when its position matches and its name is non-empty and not the
			// one excluded name; position must be non-null since equals is called on it.
			if(position.equals(cellEntity.getPosition())){
				if (!TextUtils.isEmpty(cellEntity.getName())
						&& !cellEntity.getName().equals("亲情短号")) {
					entities.add(cellEntity);
				}
			}
		}
	}

	@Override
	public int getCount() {
		if (entities == null) {
			return 0;
		}
		return entities.size();
	}

	@Override
	public Object getItem(int arg0) {
		return entities.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		PlugInCellEntity entity = entities.get(arg0);
		PlugInViewHolder holder;
		if (arg1 == null) {
			holder = new PlugInViewHolder();
			arg1 = inflater.inflate(R.layout.contact_home_group_item_button,
					null);
			holder.icon = (ImageView) arg1.findViewById(R.id.new_contact_icon);
			holder.nameText = (TextView) arg1
					.findViewById(R.id.contact_netplug_name);
			holder.topDivider = arg1.findViewById(R.id.top_divider_line);
			holder.bottomDivider = (View) arg1
					.findViewById(R.id.bottom_divider_line);
			arg1.setTag(holder);
		} else {
			holder = (PlugInViewHolder) arg1.getTag();
		}

		// The entity is stored under a separate tag key so the click handler reads the row's
		// current entity even after the view is recycled, without disturbing the holder tag.
		arg1.setTag(R.layout.contact_home_group_item_button, entity);

		if (!TextUtils.isEmpty(entity.getIconUrl())) {
			imageLoader.displayImage(entity.getIconContact(), holder.icon,
					displayOptions);
		}
		holder.nameText.setText(entity.getName());
		holder.topDivider.setVisibility(View.VISIBLE);
		holder.bottomDivider.setVisibility(View.GONE);
		// position is fixed per adapter, so either every row gets the black name or none does.
		if(position.equals("2"))
			holder.nameText.setTextColor(context.getResources().getColor(R.color.black));

		arg1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Opens the plug-in only when a select-state provider is set, it reports
				// single-select mode, and multipleSelectable is true; otherwise the click only
				// passes through the tracing calls.
				if (selectListener != null
						&& !selectListener.isMutipleSelect() && multipleSelectable) {
					ClickStatistics.onEvent(context,
							"contactList_homeNet_enter");
					OfflineDataUploader.getInstance().getParamsBuilder()
							.incrementCount(ModuleStatsPrefs.contactHomeNet);
					PlugInCellEntity cell = (PlugInCellEntity) v
							.getTag(R.layout.contact_home_group_item_button);
					cloudManager.openPlugInUrl(context, cell);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		return arg1;
	}

	/**
	 * Returns without changes when there are no rows, leaving the list's height as it was.
	 */
	public void setListViewHeight(ListView listView) {
		if (getCount() <= 0)
			return;

		int totalHeight = 0;
		for (int index = 0; index < getCount(); index++) {
			// Builds a fresh row for each index and measures it with both specs 0, which is
			// UNSPECIFIED, so each row takes its natural height.
			View listItem = getView(index, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if(params == null){
			return ;
		}
		
		// Adds one divider between each pair of rows, e.g. three 120 px rows with 2 px dividers
		// give 360 + 2 × 2 = 364 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (getCount() - 1));
		listView.setLayoutParams(params);
	}

	public void setSelectListener(SelectStateProvider listener) {
		this.selectListener = listener;
	}

	public class PlugInViewHolder {
		public ImageView icon;
		public TextView nameText;
		public View topDivider;
		public View bottomDivider;
	}

}
