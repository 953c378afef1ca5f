/*
 * Collects a destination phone number and a remote password, checks both, and after a confirmation
 * dialog hands them to the PrivacyProtector singleton's remote clear command. Control runs from
 * the confirm button through check and checkPassword to showDeleteHintDialog, whose positive
 * button sends the command. A receiver for "MESSAGE_STATE_ACTION" broadcasts is registered only
 * between onResume and onPause, and it reports the sender's result code by toast, closing the
 * screen on success.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.TopBarView;
import com.chinamobile.contacts.im.util.PrivacyProtector;

/**
 * Remote delete phone contacts data
 */
public class SettingRemoteDeleteActivity extends Activity implements
		View.OnClickListener, BottomBarView.OnBottomBarClickListener {

	/** Top Title bar **/
	private TopBarView mTopBarView;

	/** Input destination phone number **/
	private EditText input_number;

	/** Input remote password **/
	private EditText input_password;

	/** Sure to send message **/
	private Button btn_sure;

	/** Right phone number or not **/
	private boolean check() {
		boolean isRight = false;
		String phoneNumber = input_number.getText().toString();
		// An empty field gets its own toast, separate from a wrong length, so the user sees which
		// problem applies.
		if (TextUtils.isEmpty(phoneNumber)) {
			showToast(R.string.input_your_phone_number);
		} else if (phoneNumber.length() != 11) {
			// Only exactly 11 characters pass, so a 10-character or 12-character entry both land
			// here; only the length is tested, not the characters.
			showToast(R.string.wrong_phone_number);
		} else {
			isRight = true;
		}
		return isRight;
	}

	/** Right password or not **/
	private boolean checkPassword() {
		boolean isRight = false;
		String password = input_password.getText().toString();
		// Only a lower bound is tested: an empty field also shows this toast, and 6 or more
		// characters of any kind pass.
		if (password.length() < 6) {
			showToast(R.string.input_your_password_text);
		} else {
			isRight = true;
		}
		return isRight;
	}

	/** Create an intent to start this activity **/
	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, SettingRemoteDeleteActivity.class);
		return i;
	}

	/** Init title bar **/
	private void initTopbar() {
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle(this
				.getString(R.string.setting_remote_delete_mobilephone_data));
	}

	/** Init view **/
	private void initView() {
		this.setContentView(R.layout.setting_remote_delete_mobilephone_data);

		input_number = (EditText) findViewById(R.id.input_destination_phone_number);
		input_password = (EditText) findViewById(R.id.input_remote_password);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);

		initTopbar();
	}

	/** Show delete hint dialog **/
	private void showDeleteHintDialog() {
		HintsDialog hintsDialog = new HintsDialog(this,
				getString(R.string.notice), getString(R.string.if_continue,
						input_number.getText().toString()));
		hintsDialog.setButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String inputStr) {
				// The number and password are read when the user confirms, not captured when the
				// dialog was built.
				String number = input_number.getText().toString();
				String password = input_password.getText().toString();
				PrivacyProtector.getInstance().sendRemoteClearCommand(password, number);
			}
		}, R.string.continuation, R.string.cancel);
		hintsDialog.show();
	}

	/** Show toast **/
	private void showToast(int res) {
		Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
	}

	/** Bottom bar click **/
	@Override
	public void onBarButtonClick(int id) {
		finish();
	}

	/** View click **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_bar_left:
			onBackPressed();
			break;
		case R.id.btn_sure:
			// The && short-circuits, so the password is checked, and its toast shown, only once
			// the number has passed; at most one toast appears per click.
			if (check() && checkPassword()) {
				// every thing is ok and show continue dialog
				showDeleteHintDialog();
			}
			break;
		}
	}

	private Context mContext;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView in initView, because Android requires window
		// features to be requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		initView();
		// The receiver is created here so that it already exists when onResume registers it.
		broadcastReceiver = new MessageStateReceiver();
	}
		
	
	private BroadcastReceiver broadcastReceiver;
	private class MessageStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intents) {
			int resultcode = getResultCode();
			// The result code is the one set by whoever sent the broadcast; RESULT_OK closes the
			// screen, while any other code leaves it open so the user can try again.
			if (resultcode == Activity.RESULT_OK) {
				Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	@Override
	protected void onPause() {		
		super.onPause();
		// This pairs with the registration in onResume, so the receiver is live only while the
		// screen is in the foreground, and broadcasts that arrive while it is paused are not seen.
		unregisterReceiver(broadcastReceiver);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentfilter = new IntentFilter("MESSAGE_STATE_ACTION");
		registerReceiver(broadcastReceiver, intentfilter);
	}
}
