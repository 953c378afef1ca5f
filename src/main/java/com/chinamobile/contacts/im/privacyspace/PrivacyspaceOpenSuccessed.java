/*
 * Shows the screen reached after a confirmed privacy transfer: its single button opens
 * PrivacySpaceActivity and finishes, while the action-bar back area only finishes.
 */
package com.chinamobile.contacts.im.privacyspace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class PrivacyspaceOpenSuccessed extends ICloudActivity implements View.OnClickListener {
	private Context context;
	private Button openedButton;

	private IcloudActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_space_open_successed);
		openedButton = (Button) findViewById(R.id.privacy_space_opensuccessed_bt);
		openedButton.setOnClickListener(this);
		context = this;
		initActionBar();
	}

	/**
	 * Builds an explicit intent for this screen; PrivacyTransferMessagePhone starts it right after
	 * launching a transfer.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, PrivacyspaceOpenSuccessed.class);
	}

	public void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("隐私空间");
		actionBar.setDisplayAsUpSubTitleVisibility(View.GONE);
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
	}

	/**
	 * Clicks from any view other than the back area and the button fall through with no action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			finish();
			break;
		case R.id.privacy_space_opensuccessed_bt:
			startActivity(PrivacySpaceActivity.getStartIntent(context));
			finish();
			break;
		}
	}
}
