/*
 * Holds one list row's child views, so ShopListAdapter looks them up only once.
 */
package com.velroto.superyellowpage.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class ShopViewHolder {
	ImageView icon;
	TextView shopName;
	ImageView moreIcon;
	TextView address;
    TextView distance;
}
