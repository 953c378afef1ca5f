/*
 * Shows the activity_online_intercept_intro layout as a detail page under an action bar titled
 * "详情". The layout is set before initActionBar. Clicks on the back area reach onClick, which
 * finishes the activity.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.os.Bundle;
import android.view.View;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class OnlineInterceptIntroActivity extends ICloudActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_online_intercept_intro);

		initActionBar();
	}
	
	private void initActionBar() {
		IcloudActionBar actionbar = getIcloudActionBar();
		actionbar.setNavigationMode(2);
		actionbar.setDisplayAsUpTitle("详情");
		actionbar.setDisplayAsUpTitleBtn(null, null);
		actionbar.setDisplayAsUpBack(R.drawable.iab_back, this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iab_back_area:
			finish();
			break;
		}
	}
}
