/*
 * Caches a result row's child views so ShopAdapter can rebind rows without lookups.
 */
package com.velroto.superyellowpage.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView logoView;
	ImageView moreView;
	TextView nameView;
	TextView distView;
	TextView addressView;
}
