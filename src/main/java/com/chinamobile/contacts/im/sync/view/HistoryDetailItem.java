/*
 * Renders one sync-log contact as a row inflated from a layout. onFinishInflate caches the child
 * views, so bind works only on an inflated instance; bind then stores the entry and calls
 * displayData. displayData sets the group title and its colour from logType, and shows or hides
 * the title and divider using the flags set by SyncLogParser's list getters. It also rebuilds one
 * text line for each phone number and each email address.
 */
package com.chinamobile.contacts.im.sync.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.util.ContactUtils;
import com.chinamobile.contacts.im.sync.model.RawContactEx;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

public class HistoryDetailItem extends LinearLayout {

	private RawContactEx mContact;
	private int mPosition;

	private TextView mTitle;
	private TextView mName;
	private LinearLayout mPhoneLayout;
	private LinearLayout mEmailLayout;
	private View mLine;
	public HistoryDetailItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	private void displayData() {
		String title = null;
		// logType 0, 1 and 2 choose the title text and a green, yellow or red colour. Any other
		// value leaves title null, so the text is cleared and the previous colour stays.
		switch (mContact.logType) {
		case 0:
			title = "新增的联系人";
			mTitle.setTextColor(getResources().getColor(R.color.sync_log_green));
			break;
		case 1:
			title = "编辑的联系人";
			mTitle.setTextColor(getResources().getColor(R.color.sync_log_yellow));
			break;
		case 2:
			title = "删除的联系人";
			mTitle.setTextColor(getResources().getColor(R.color.sync_log_red));
			break;
		}
		mTitle.setText(title);
		if (mContact.displayLogType) {
			mTitle.setVisibility(View.VISIBLE);
		} else {
			mTitle.setVisibility(View.GONE);
		}
		if (mContact.displayBottomLine) {
			mLine.setVisibility(View.VISIBLE);
		} else {
			mLine.setVisibility(View.GONE);
		}
		if (mContact.rawContact.getStructuredName() != null 
				&& !TextUtils.isEmpty(mContact.rawContact.getStructuredName().getDisplayName())) {
			mName.setText("姓名：" + mContact.rawContact.getStructuredName().getDisplayName());
		} else {
			mName.setText("姓名：");
		}
		
		// Clearing first stops a view that is bound again from still showing the earlier contact's
		// phones. The email layout is cleared the same way below.
		mPhoneLayout.removeAllViews();

		if (mContact.rawContact.getPhones() != null && !mContact.rawContact.getPhones().isEmpty()) {
			for (int i = 0; i < mContact.rawContact.getPhones().size(); i++) {
				ActivatableItem phone = mContact.rawContact.getPhones().get(i);
				
				TextView phoneView = new TextView(getContext());
				mPhoneLayout.addView(phoneView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				
				// Each line is the label ContactUtils gives for the phone type, then a full-width
				// colon, then the number.
				phoneView.setText(ContactUtils.getPhoneLabel(phone.getType()) + "："+ phone.getNumber());
			}
		}
		
		mEmailLayout.removeAllViews();
		if (mContact.rawContact.getEmails() != null && !mContact.rawContact.getEmails().isEmpty()) {
			for (int i = 0; i < mContact.rawContact.getEmails().size(); i++) {
				NamedSyncItem email = mContact.rawContact.getEmails().get(i);
				
				TextView EmailView = new TextView(getContext());
				mEmailLayout.addView(EmailView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				
				EmailView.setText(ContactUtils.getEmailLabel(email.getType()) + "："+ email.getAddress());
			}
		}

	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.history_title);
		mName = (TextView) findViewById(R.id.history_name);
		mPhoneLayout = (LinearLayout) findViewById(R.id.history_phone_layout);
		mEmailLayout = (LinearLayout) findViewById(R.id.history_email_layout);
		mLine = findViewById(R.id.line);
	}

	public void bind(RawContactEx contact, int position) {
		mContact = contact;
		mPosition = position;
		displayData();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

}
