/*
 * A dialog-styled activity that offers to save a phone number, passed as an intent extra, to
 * contacts. onCreate shows the number with its location in the hint. The add button hands the
 * number to ContactsUtils.addToContacts and then closes the dialog. Both buttons end in
 * onBackPressed, which clears a static closed flag; close and isClose set and read that flag, but
 * this class never checks it on creation.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.utils.ContactsUtils;

public class AddContactsDialogActivity extends Activity implements
		View.OnClickListener {

	private static String NUMBER_KEY = "NUMBER_KEY";

	/**
	 * 电话
	 */
	private String mNumber;
	private static boolean mIsDialogCancel = false;
	private Context mContext;

	private Button btnAdd, btnCancel;
	private TextView blackHint;

	public static void close() {
		mIsDialogCancel = true;
	}

	public static Intent createIntent(Context context, String number) {
		Intent intent = new Intent(context, AddContactsDialogActivity.class);
		intent.putExtra(NUMBER_KEY, number);
		// NEW_TASK allows starting from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private void initData() {
		// 获取电话号码并显示
		mNumber = getIntent().getStringExtra(NUMBER_KEY);

		String loc = Jni.findLoc(mNumber);

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(mNumber);
		// The location is appended in parentheses only when non-empty.
		if (!TextUtils.isEmpty(loc)) {
			stringBuilder.append("(").append(loc).append(")");
		}
		blackHint.setText(getString(R.string.setting_maybe_disturbe_contacts,
				stringBuilder.toString()));

	}

	private void initVar() {
		mContext = this;
	}

	private void initView() {
		blackHint = (TextView) findViewById(R.id.hints);
		btnAdd = (Button) findViewById(R.id.btn_add_black);
		btnCancel = (Button) findViewById(R.id.btn_cancel);

		btnAdd.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

	}

	public static boolean isClose() {
		return mIsDialogCancel;
	}

	public static void open() {
		mIsDialogCancel = false;
	}

	@Override
	public void onBackPressed() {

		open();

		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add_black:
			// 加入通讯录
			ContactsUtils.addToContacts(mContext, mNumber);
			onBackPressed();
			break;
		case R.id.btn_cancel:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read again in initData, which overwrites it with the same extra.
		mNumber = getIntent().getStringExtra(NUMBER_KEY);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.add_contacts_list_dialog);
		initVar();
		initView();
		// Must follow initView, since it writes to blackHint.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
