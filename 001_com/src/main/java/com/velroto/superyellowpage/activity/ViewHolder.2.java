package com.velroto.superyellowpage.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the row's child views so getView avoids repeated findViewById calls on recycled rows.
 */
final class ViewHolder {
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
