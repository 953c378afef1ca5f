/*
 * Shows the V-net help layout under an action bar titled V网帮助; both the back area and the back key
 * close the activity.
 */
package com.chinamobile.contacts.im.enterpriseContact;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

/**
 * 甘肃V网帮助界面
 */
public class VnetgansuhelpActivity extends ICloudActivity implements
		View.OnClickListener {

	private Context context;
	private IcloudActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.svnet_help);
		initActionBar();
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("V网帮助");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
	}

	@Override
	public void onClick(View v) {
		// Handles the back area registered through setDisplayAsUpBack with this listener; other
		// ids are ignored.
		switch (v.getId()) {
		case R.id.iab_back_area:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
