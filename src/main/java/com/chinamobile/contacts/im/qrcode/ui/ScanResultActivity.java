/*
 * Shows the text passed in the "VCARD_STRING" intent extra in a single TextView, under an action
 * bar titled for scan results. onCreate assigns resultView before showResult, and tapping the
 * action bar's back area finishes the activity.
 */
package com.chinamobile.contacts.im.qrcode.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class ScanResultActivity extends ICloudActivity implements
		View.OnClickListener {

	private IcloudActionBar actionBar;
	private TextView resultView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanresult_activity);
		initActionBar();
		resultView = (TextView)findViewById(R.id.txtResult);
		showResult();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("扫描结果");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		// The title button gets empty text and no listener.
		actionBar.setDisplayAsUpTitleBtn("", null);
	}
	
	private void showResult(){
		// If the extra is missing, getStringExtra returns null, and the TextView shows empty text.
		String result = getIntent().getStringExtra("VCARD_STRING");
		resultView.setText(result);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iab_back_area) {
			finish();
		}
	}
}
