/*
 * Shows a static help screen for the privacy settings, with a top bar whose left button goes back
 * and a bottom bar that closes the screen.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.TopBarView;

public class SettingHelpExplainActivity extends Activity 
implements BottomBarView.OnBottomBarClickListener,View.OnClickListener{

	private TopBarView mTopBarView;
	private BottomBarView mBack;
	
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context,
				SettingHelpExplainActivity.class);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_setting_privacy_help_explain);
		mBack = (BottomBarView) findViewById(R.id.setting_bottom_bar);
		mBack.setOnBottomBarClickListener(this);
		initTopbar();
	}

	@Override
	public void onClick(View v) {
		// Only the top bar's left button is handled; it acts like the system back key.
		switch (v.getId()) {
		case R.id.btn_top_bar_left:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	private void initTopbar(){
		mTopBarView = (TopBarView)findViewById(R.id.top_bar);
		// Registers this activity as the click listener, so the tap arrives in onClick with the
		// btn_top_bar_left id.
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle(getString(R.string.setting_help_explain));
	}

	@Override
	public void onBarButtonClick(int id) {
		// Every bottom-bar button finishes the activity, whatever its id.
		this.finish();
	}
}
