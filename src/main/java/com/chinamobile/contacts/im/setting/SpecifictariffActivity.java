/*
 * Shows the specific-tariff layout under an action bar with a back control. onClick handles only
 * the back area, which calls onBackPressed; no other click does anything.
 */
package com.chinamobile.contacts.im.setting;

import android.os.Bundle;
import android.view.View;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class SpecifictariffActivity extends ICloudActivity implements View.OnClickListener {
	private IcloudActionBar actionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specifictariff);
		initActionBar();
	}
	
	private void initActionBar(){
		actionBar = this.getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("更多");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iab_back_area:
				onBackPressed();
				break;
		}
	}
}
