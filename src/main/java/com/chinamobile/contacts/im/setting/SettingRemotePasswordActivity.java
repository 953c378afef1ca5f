/*
 * Lets the user set a remote password by typing it twice, and on a valid matching pair activates
 * the PrivacyProtector singleton with it, then confirms and closes the screen. check gates the
 * confirm button in onClick. Activation is skipped when isActivated already returns true, but the
 * success toast and finish happen either way.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.TopBarView;
import com.chinamobile.contacts.im.util.PrivacyProtector;

/**
 * Set remote password
 */
public class SettingRemotePasswordActivity extends Activity implements
		BottomBarView.OnBottomBarClickListener,View.OnClickListener {
	
	/** Top title bar **/
	private TopBarView mTopBarView;
	
	/** Input new password **/
	private EditText input_password;
	
	/** Input new password again **/
	private EditText input_password_again;
	
	/** Sure to modify **/
	private Button btn_sure;
	
	/** Right password or not **/
	private boolean check() {
		boolean isOk = false;
		String password = input_password.getText().toString();
		String again = input_password_again.getText().toString();
		// Both entries must be 6 to 16 characters before equality is tested; for example, a
		// 5-character first entry fails here even if the second matches it.
		if(password.length()<6||password.length()>16||again.length()<6||again.length()>16) {
			Toast.makeText(this, getString(R.string.password_form), Toast.LENGTH_SHORT).show();
		}else if(!password.equals(again)) {
			// This is reached only when both lengths are valid; for example, "abcdef" and "abcdeg"
			// pass the length test but differ.
			Toast.makeText(this, getString(R.string.password_not_same_text), Toast.LENGTH_SHORT).show();
		}else{
			isOk = true;
		}
		return isOk;
	}
	
	/** Create an intent to start this activity **/
	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, SettingRemotePasswordActivity.class);
		return i;
	}
	
	/** Init title bar **/
	private void initTopbar() {
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle(this
				.getString(R.string.top_bar_remote_passwd));
	}
	
	/** Init view **/
	private void initView() {
		this.setContentView(R.layout.setting_remote_password);
				
		input_password = (EditText) findViewById(R.id.input_password);
		input_password_again = (EditText) findViewById(R.id.input_password_again);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		
		BottomBarView bottomBar = (BottomBarView) findViewById(R.id.setting_bottom_bar);
		bottomBar.setOnBottomBarClickListener(this);
		initTopbar();
	}

	/** Button click on bottom bar **/
	@Override
	public void onBarButtonClick(int id) {
		finish();
	}

	/** View click **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			if(check()) {
				// Once check has passed, the two fields are equal, so reading only the first is
				// enough.
				String pin = input_password.getText().toString();
				if(!PrivacyProtector.getInstance().isActivated()) {
					PrivacyProtector.getInstance().activatePrivacyProtector(pin);
				}
				Toast.makeText(this, getString(R.string.setting_password_success), Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case R.id.btn_top_bar_left:
			onBackPressed();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is called before initView's setContentView, because Android requires window
		// features to be requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
	}
}
