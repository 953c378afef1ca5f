/*
 * Binds ShopDetailActivity's ShopParam rows to list items, each with a main text, an optional
 * subtext and tag, and a left and a right icon. An icon string starting with "http" is loaded
 * through the activity's imageLoader with a placeholder drawable; any other string is looked up as
 * a drawable resource name. Because it reads activity.imageLoader and activity.shopItem, the
 * activity must have run loadImages before rows are bound.
 */
package com.velroto.superyellowpage.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velroto.superyellowpage.entity.ShopParam;
import com.velroto.superyellowpage.http.NetUtil;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.util.LogUtil;

import java.util.List;

public final class ShopParamAdapter extends BaseAdapter {
	final ShopDetailActivity activity;
	private List<ShopParam> params;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	private ViewHolder holder;

	public ShopParamAdapter(ShopDetailActivity paramDetailActivity,
			List<ShopParam> paramList, Context paramContext) {
		this.activity = paramDetailActivity;
		this.params = paramList;
		this.context = paramContext;
		this.inflater = ((LayoutInflater) paramContext
				.getSystemService("layout_inflater"));
	}

	@Override
	public final int getCount() {
		return this.params.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.params.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new item view is inflated only when none is recycled; its views, found by resource
			// name, are kept in a ViewHolder stored as the view's tag.
			convertView = this.inflater.inflate(VelrotoResourceMap.getLayoutId(
					this.context, "velroto_superyellowpage_list_detail_item"),
					null);
			this.holder = new ViewHolder(this);
			this.holder.leftIcon = ((ImageView) convertView
					.findViewById(VelrotoResourceMap.getViewId(this.context,
							"velroto_superyellowpage_iv_left_icon")));
			this.holder.rightIcon = ((ImageView) convertView
					.findViewById(VelrotoResourceMap.getViewId(this.context,
							"velroto_superyellowpage_iv_right_icon")));
			this.holder.tagView = ((TextView) convertView
					.findViewById(VelrotoResourceMap.getViewId(this.context,
							"velroto_superyellowpage_tv_tag")));
			this.holder.subTextView = ((TextView) convertView
					.findViewById(VelrotoResourceMap.getViewId(this.context,
							"velroto_superyellowpage_tv_subtext")));
			this.holder.textView = ((TextView) convertView
					.findViewById(VelrotoResourceMap.getViewId(this.context,
							"velroto_superyellowpage_tv_text")));

			convertView.setTag(this.holder);
		} else {
			this.holder = ((ViewHolder) convertView.getTag());
		}
		final ShopParam localShopParam = this.params.get(position);
		// Address rows (type 4) may wrap to two lines, and all others stay on one line; both
		// branches set the mode because views are recycled.
		if (localShopParam.getType() == 4) {
			this.holder.textView.setSingleLine(false);
			this.holder.textView.setMaxLines(2);
		} else {
			this.holder.textView.setSingleLine(true);
		}
		if (localShopParam.getText() != null) {
			// Text starting with this fixed prefix is replaced by a fixed label, and null text
			// shows as empty.
			if (localShopParam.getText().startsWith("网点电话暂无")) {
				this.holder.textView.setText("客服电话");
			} else
				this.holder.textView.setText(localShopParam.getText());
		} else
			this.holder.textView.setText("");
		if (localShopParam.getSubText() != null) {
			this.holder.subTextView.setText(localShopParam.getSubText());
			this.holder.subTextView.setVisibility(View.VISIBLE);
		} else {
			this.holder.subTextView.setVisibility(View.GONE);
		}
		if (localShopParam.getTag() != null) {
			this.holder.tagView.setText(localShopParam.getTag());
			this.holder.tagView.setVisibility(View.VISIBLE);
		} else {
			this.holder.tagView.setVisibility(View.GONE);
		}
		// A missing left icon is made INVISIBLE rather than GONE, so the space stays reserved and
		// text lines up across rows.
		if (localShopParam.getIconLeft() != null) {
			this.holder.leftIcon.setVisibility(View.VISIBLE);
			if (localShopParam.getIconLeft().startsWith("http")) {
				int i = VelrotoResourceMap.getDrawableId(
						this.activity.getApplicationContext(),
						"velroto_superyellowpage_icon_default");
				DisplayImageOptions localDisplayImageOptions = new DisplayImageOptions.Builder()
						.showImageOnLoading(i).showImageForEmptyUri(i)
						.showImageOnFail(i).cacheInMemory(true)
						.cacheOnDisc(true).build();
				this.activity.imageLoader.displayImage(
						localShopParam.getIconLeft(), this.holder.leftIcon,
						localDisplayImageOptions);
			} else {
				int i = VelrotoResourceMap.getDrawableId(this.context,
						localShopParam.getIconLeft());
				this.holder.leftIcon.setImageResource(i);
			}
		} else
			this.holder.leftIcon.setVisibility(View.INVISIBLE);
		if (localShopParam.getIconRight() != null) {
			LogUtil.i(ShopDetailActivity.TAG, "shopParam icon = "
					+ localShopParam.getIconRight());
			if (localShopParam.getIconRight().startsWith("http")) {
				int i = VelrotoResourceMap.getDrawableId(
						this.activity.getApplicationContext(),
						"velroto_superyellowpage_icon_arrow");
				DisplayImageOptions localDisplayImageOptions = new DisplayImageOptions.Builder()
						.showImageOnLoading(i).showImageForEmptyUri(i)
						.showImageOnFail(i).cacheInMemory(true)
						.cacheOnDisc(true).build();
				this.activity.imageLoader.displayImage(
						localShopParam.getIconRight(), this.holder.rightIcon,
						localDisplayImageOptions);
			} else {
				int i = VelrotoResourceMap.getDrawableId(this.context,
						localShopParam.getIconRight());
				this.holder.rightIcon.setImageResource(i);
			}
		} else {
			// Cleared to transparent because a recycled view could still show the previous row's
			// right icon.
			this.holder.rightIcon
					.setImageResource(android.R.color.transparent);
		}
		// The listener is replaced on every bind so it refers to this row's ShopParam; only type 1
		// rows react, by opening MoreTelActivity with the shop and reporting code 2.
		this.holder.rightIcon
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (localShopParam.getType()) {
						case 1:
							Intent intent = new Intent(activity.getApplicationContext(),
									MoreTelActivity.class);
							intent.putExtra("shopItem", activity.shopItem);
							activity.startActivity(intent);
							NetUtil.toStatics(2, null, activity.getApplicationContext(),
									activity.shopItem.getId());
							break;
						}
					}
				});
		return convertView;
	}

	static final class ViewHolder {
		final ShopParamAdapter adapter;
		TextView tagView;
		ImageView leftIcon;
		TextView subTextView;
		ImageView rightIcon;
		TextView textView;

		ViewHolder(ShopParamAdapter shopParamAdapter) {
			this.adapter = shopParamAdapter;
		}
	}
}
