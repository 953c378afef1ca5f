/*
 * Shows the time machine introduction screen. Its button opens TimeMachineActivity and finishes
 * this screen, so going back from there skips the introduction. The action bar's back area is
 * routed through the same onClick, where it calls onBackPressed.
 */
package com.chinamobile.contacts.im.sync;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class TimeMachineIntroduceActivity extends ICloudActivity implements
		View.OnClickListener {
	private Button introButton;
	private IcloudActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sync_time_machine_introduce_activity);
		initActionBar();
		introButton = (Button) findViewById(R.id.sync_time_machine_introduce_btn);
		introButton.setOnClickListener(this);
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("时光机");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			onBackPressed();
			break;
		case R.id.sync_time_machine_introduce_btn:
			startActivity(new Intent(this, TimeMachineActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

}
