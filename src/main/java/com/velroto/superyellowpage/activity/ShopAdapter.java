/*
 * Supplies the search result rows to the list. It holds the same shopItems list the activity
 * fills, so the activity's clear and addAll calls show up after notifyDataSetChanged. Each row
 * highlights keyword characters in the name, shows distance or dial count depending on the
 * activity's showDistance, and hides an empty address. The logo loads through the activity's
 * imageLoader with a local file fallback, and rows reuse their child views through a ViewHolder
 * kept in the view tag.
 */
package com.velroto.superyellowpage.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velroto.superyellowpage.entity.ShopItem;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.LogUtil;

import java.util.List;

public final class ShopAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The activity's own list is stored by reference, so getCount and getView read it live.
	 */
	private List<ShopItem> shopItems;
	Context context;

	final SearchListActivity activity;
	public ShopAdapter(SearchListActivity activity, List<ShopItem> shopsList,
			Context context) {
		this.activity = activity;
		shopItems = shopsList;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final int getCount() {
		return shopItems.size();
	}

	public final Object getItem(int paramInt) {
		return shopItems.get(paramInt);
	}

	public final long getItemId(int paramInt) {
		return paramInt;
	}

	/**
	 * A recycled convertView carries its ViewHolder in its tag, so child views are looked up only
	 * for newly inflated rows.
	 */
	public final View getView(int position, View convertView, ViewGroup paramViewGroup) {
		View localView = convertView;
		ViewHolder localViewHoder = null;

		if (localView == null) {

			localView = mInflater.inflate(VelrotoResourceMap.getLayoutId(activity.getApplicationContext(), "velroto_superyellowpage_list_search_item"), null);
			localViewHoder = new ViewHolder();
			localViewHoder.logoView = (ImageView) localView
					.findViewById(VelrotoResourceMap.getViewId(activity.getApplicationContext(), "velroto_superyellowpage_iv_shop_icon"));
			localViewHoder.moreView = (ImageView) localView
					.findViewById(VelrotoResourceMap.getViewId(activity.getApplicationContext(), "velroto_superyellowpage_iv_more"));
			localViewHoder.nameView = (TextView) localView
					.findViewById(VelrotoResourceMap.getViewId(activity.getApplicationContext(), "velroto_superyellowpage_tv_shopName"));
			localViewHoder.distView = (TextView) localView
					.findViewById(VelrotoResourceMap.getViewId(activity.getApplicationContext(), "velroto_superyellowpage_tv_dist"));
			localViewHoder.addressView = (TextView) localView
					.findViewById(VelrotoResourceMap.getViewId(activity.getApplicationContext(), "velroto_superyellowpage_tv_address"));
			localView.setTag(localViewHoder);
		} else {
			localViewHoder = (ViewHolder) localView.getTag();
		}
		final ShopItem item = shopItems.get(position);
		String name = item.getName();
		if (name != null) {
			// Reads activity.keywords at bind time, so the highlighting follows the current box
			// text.
			SearchListActivity.highlightMatches(activity.keywords, name.trim(),
					localViewHoder.nameView);
		} else {
			localViewHoder.nameView.setText("");
		}
		if (activity.showDistance) {
			// Distances of -1, 0 or over 100000 show nothing. Values from 1001 to 100000 show
			// kilometres with two decimals (1500 gives 1.50km), and values up to 1000 show metres
			// (800 gives 800m).
			int dist = item.getDist();
			if (dist == -1 || dist == 0) {
				localViewHoder.distView.setText("");
			} else if (dist > 1000 && dist <= 100000) {
				float realDis = dist / 1000F;
				String distStr = String.format("%.2f", realDis);
				localViewHoder.distView.setText(distStr + "km");
			} else if (dist <= 100000) {
				localViewHoder.distView.setText(dist + "m");
			} else {
				localViewHoder.distView.setText("");
			}
		} else {
			// Dial counts above 10000 show in units of 万 with one decimal (25000 gives 2.5万人 拨打).
			// Counts from 1 to 10000 show as they are, and 0 or less shows nothing.
			int dialNum = item.getDialNum();
			if (dialNum > 0) {
				if (dialNum > 10000) {
					float realDial = dialNum / 10000F;
					String dialStr = String.format("%.1f", realDial);
					localViewHoder.distView.setText(dialStr + "万人 拨打");
				} else {
					localViewHoder.distView.setText(dialNum + "人 拨打");

				}
			} else {
				localViewHoder.distView.setText("");
			}

		}
		if (item.getAddress() != null && item.getAddress().length() > 0) {
			localViewHoder.addressView.setText(item.getAddress());
			localViewHoder.addressView.setVisibility(View.VISIBLE);
		} else {
			localViewHoder.addressView.setVisibility(View.GONE);
		}
		String logoUrl = item.getLogo();
		if (logoUrl != null && !"".equals(logoUrl)) {
			LogUtil.i(SearchListActivity.TAG, "有图标");
			// A logo without an http prefix is treated as a path and joined to
			// Constant.IMAGE_BASE_URI.
			if (!logoUrl.startsWith("http")) {
				logoUrl = Constant.IMAGE_BASE_URI + logoUrl;
			}
			final String logoUrl1 = logoUrl;
			final ViewHolder itemHolder = localViewHoder;
			activity.imageLoader.displayImage(logoUrl, localViewHoder.logoView,
					activity.displayOptions, new ImageLoadingListener() {

						@Override
						public final void onLoadingCancelled(String imageUri, View view) {
						}

						@Override
						public final void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}

						@Override
						public final void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// When the remote logo fails, a file named by the item id under
							// APP_DB_PATH/logo/ is tried instead. With no id, or a logo URL equal
							// to the text null, the default icon is set.
							if (item.getId() == null
									|| "null".equals(logoUrl1)) {
								itemHolder.logoView
										.setImageResource(VelrotoResourceMap
												.getDrawableId(
														context,
														"velroto_superyellowpage_list_icon_default"));
							} else {// Uri指定的图标不存在，尝试使用本地缓存的图标
								String localLogoUri = "file:///"
										+ Constant.APP_DB_PATH
										+ "logo/"
										+ item.getId();
								activity.imageLoader.displayImage(localLogoUri,
										itemHolder.logoView,
										activity.displayOptions);
							}
						}

						@Override
						public final void onLoadingStarted(String imageUri, View view) {

						}

					});

		} else {
			// A recycled row may still have a load running for its previous item; cancelling it
			// keeps that image from replacing the default icon.
			activity.imageLoader.cancelDisplayTask(localViewHoder.logoView);
			localViewHoder.logoView.setImageResource(VelrotoResourceMap
					.getDrawableId(context,
							"velroto_superyellowpage_list_icon_default"));
		}
		return localView;
	}

}
