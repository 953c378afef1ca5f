/*
 * Binds each ShopItem in the activity's shared list to a recycled row, showing the name, either
 * the distance or the call count, the address, and a logo loaded through the activity's image
 * loader. A row's views are looked up once and kept in a ShopViewHolder stored as the row's tag.
 */
package com.velroto.superyellowpage.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroto.superyellowpage.entity.ShopItem;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.util.LogUtil;

import java.util.List;

/**
 * 商户列表适配器.<br>
 */
public final class ShopListAdapter extends BaseAdapter {
	final NearlyListActivity activity;
    private List<ShopItem> items = null;
	private Context context;
	private LayoutInflater inflater;

    public ShopListAdapter(NearlyListActivity activity,List items, Context context) {
        this.activity=activity;
		// Keeps the caller's list itself, so the activity's changes appear after
		// notifyDataSetChanged.
		this.items = items;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		ShopViewHolder holder;
		List<ShopItem> tmpItems = items;
		// A new row looks up its child views once; a recycled row reuses the holder stored in its
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(VelrotoResourceMap.getLayoutId(activity.getApplicationContext(),
                    "velroto_superyellowpage_list_search_item"), null);
			holder = new ShopViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(VelrotoResourceMap.getViewId(
                            activity.getApplicationContext(),
							"velroto_superyellowpage_iv_shop_icon"));
			holder.moreIcon = (ImageView) convertView
					.findViewById(VelrotoResourceMap.getViewId(
                            activity.getApplicationContext(), "velroto_superyellowpage_iv_more"));
			holder.shopName = (TextView) convertView
					.findViewById(VelrotoResourceMap
                            .getViewId(activity.getApplicationContext(),
									"velroto_superyellowpage_tv_shopName"));
			holder.distance = (TextView) convertView
					.findViewById(VelrotoResourceMap
                            .getViewId(activity.getApplicationContext(), "velroto_superyellowpage_tv_dist"));
			holder.address = (TextView) convertView
					.findViewById(VelrotoResourceMap
                            .getViewId(activity.getApplicationContext(), "velroto_superyellowpage_tv_address"));
			convertView.setTag(holder);
		} else {
			holder = (ShopViewHolder) convertView.getTag();
		}
        ShopItem bean = tmpItems.get(position);
		String name = bean.getName();
		if (name != null) {
			holder.shopName.setText(name);
		} else {
			holder.shopName.setText("");
		}
		// Distance is in metres. 0 or -1 shows nothing, 1 to 1000 shows metres (800 gives 800m),
		// up to 100000 shows kilometres with two decimals (1500 gives 1.50km), and anything larger
		// shows nothing.
		if (activity.showDistance) { // 都有距离值
            int dist = bean.getDist();
			if (dist != -1 && dist != 0) {
				if (dist > 1000 && dist <= 100000) {

					holder.distance
							.setText(String.format("%.2f", (float) dist / 1000)
									+ "km");
				} else if (dist <= 100000) {
					holder.distance.setText(dist + "m");
				} else {
					holder.distance.setText("");
				}
			} else {
				holder.distance.setText("");
			}
		} else { // 无 距离值
            // Call count: 25000 becomes 2.5万人 拨打, while 10000 or less is shown in full, e.g.
            // 10000人 拨打; zero or a negative count shows nothing.
            int dialNum = bean.getDialNum();
			if (dialNum > 0) {
				if (dialNum > 10000) {
					holder.distance.setText(String.format("%.1f",
							(float) dialNum / 10000)
							+ "万人 拨打");
				} else {
					holder.distance.setText(dialNum + "人 拨打");
				}
			} else {
				holder.distance.setText("");
			}
		}
        // Rows without an address hide the field so it takes no space.
        if (bean.getAddress() != null && bean.getAddress().length() > 0) {
            holder.address.setText(bean.getAddress());
            holder.address.setVisibility(View.VISIBLE);
        } else {
            holder.address.setVisibility(View.GONE);
        }
        String logo = bean.getLogo();
		if (logo != null && !"".equals(logo)) {
			LogUtil.i(NearlyListActivity.TAG, "有图标");
			String url="";
			// A logo that does not start with http is treated as relative and prefixed with the
			// image base URI.
			if(!logo.startsWith("http")){
				url=com.velroto.superyellowpage.util.Constant.IMAGE_BASE_URI+logo;
			}else{
				url=logo;
			}
			activity.imageLoader.displayImage(url, holder.icon, activity.displayOptions);
		} else {
			// Cancelling first stops a pending load for the row's earlier item from replacing the
			// default icon on a recycled view.
			activity.imageLoader.cancelDisplayTask(holder.icon);
			holder.icon.setImageResource(VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_list_icon_default"));
		}
		return convertView;
	}

}
