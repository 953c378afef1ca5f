/*
 * Fills one row of the intercepted-call list: bindView stores a PhoneInterceptEntity and redraws
 * the contact name, a relative call time and the number. The name comes from a lookup of the
 * number through the ContactAccessor singleton, falling back to a fixed "stranger number" label
 * when no name is found.
 */
package com.chinamobile.contacts.im.setting.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.donotdisturbe.model.PhoneInterceptEntity;

public class PhoneInterceptListItemView extends RelativeLayout {
	private PhoneInterceptEntity phoneIE;
	private Context mContext;
	private TextView mName;
	private TextView phoneNumber;
	private TextView mTime;
	private int position;

	public PhoneInterceptListItemView(Context context, ViewGroup viewGroup) {
		super(context);
		this.mContext = context;
		initView(viewGroup);
	}

	private void displayData() {
		displayName();
		displayTime();
		displayNumber();
	}

	private void displayName() {
		String name;
		String number = phoneIE.getNumber();
		ContactAccessor mContactAccessor;
		mContactAccessor = ContactAccessor.getInstance();
		// Runs a contact lookup each time a row is bound, then reads the name from the returned
		// info.
		name = mContactAccessor.getContactInfoForPhoneNumber(number).getName();
		if (TextUtils.isEmpty(name)) {
			// A number with no name in contacts shows this fixed label in place of a name.
			mName.setText("陌生号码");
		} else {
			mName.setText(name);
		}
	}

	private void displayNumber() {
		phoneNumber.setText(phoneIE.getNumber());

	}
	
	private void displayTime() {
		long time = phoneIE.getDate();
		// Shown relative to now at minute resolution in abbreviated form, so a call three minutes
		// ago reads like "3 mins ago" and not seconds.
		mTime.setText(DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
	}
	

	private void initView(ViewGroup viewGroup) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row layout is inflated without a parent and attached below with fill-parent params,
		// so the findViewById calls can reach its views.
		View view = inflater.inflate(R.layout.setting_phone_intercept_list_item, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addView(view, params);
		mName = (TextView) findViewById(R.id.name);
		mTime = (TextView) findViewById(R.id.call_time);
		phoneNumber = (TextView) findViewById(R.id.phone_number);
	}

	/**
	 * Call each time the row is reused; every text view is overwritten from the new entity.
	 */
	public void bindView(PhoneInterceptEntity phoneIE, int position) {
		this.phoneIE = phoneIE;
		this.position = position;
		displayData();
	}


}
