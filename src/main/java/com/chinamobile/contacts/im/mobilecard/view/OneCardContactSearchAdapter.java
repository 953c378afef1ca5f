/*
 * Keeps all of OneCardContactListAdapter's behaviour but inflates each new row from
 * contact_search_item, with attachToRoot false.
 */
package com.chinamobile.contacts.im.mobilecard.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.contacts.im.R;

public class OneCardContactSearchAdapter extends OneCardContactListAdapter {
	public OneCardContactSearchAdapter(Context context, OneCardContactListView listView) {
		super(context, listView);
	}

	@Override
	public View newView(int paramInt, ViewGroup paramViewGroup) {
		return mFactory.inflate(R.layout.contact_search_item, paramViewGroup, false);
	}
}
