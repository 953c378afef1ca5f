/*
 * Shows the screen that EnterpriseListActivity opens when its load returns no entries. The
 * action-bar back button finishes the screen, and the link text opens the address in
 * R.string.request_link through an ACTION_VIEW intent.
 */
package com.chinamobile.contacts.im.enterpriseContact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

/**
 * 没有找到公司
 */
public class EnterpriseNotFoundActivity extends ICloudActivity implements
		View.OnClickListener {
	private IcloudActionBar actionBar;
	private TextView linkView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_not_find_activity);
		initViews();
	}

	private void initViews() {
		initActionBar();
		linkView = (TextView) findViewById(R.id.link);
		linkView.setOnClickListener(this);
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("企业通讯录");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	@Override
	public void onClick(View view) {
		// The back area is matched by id because it belongs to the action bar, while the link is
		// matched by reference to the field found in initViews.
		if (view.getId() == R.id.iab_back_area) {
			finish();
		} else if (view == linkView) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The target comes from resources, so changing it needs only R.string.request_link.
			intent.setData(Uri.parse(getString(R.string.request_link)));
			startActivity(intent);
		}
	}

}
