/*
 * A dialog-styled activity with two modes, chosen by the int "flag" extra: offer to add a phone
 * number to the black/white list table, or offer to turn on the do-not-disturb whitelist time.
 * onCreate reads the flag and styles the views for the mode. In the add mode it also registers
 * with IncomingCallsReceiver, so a short call from an unknown number can replace the shown number.
 * A static flag toggled by open and close makes a new instance finish itself at creation while the
 * flag is set. onBackPressed, which every button path ends with, clears that flag.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.donotdisturbe.SettingDoNotDisturbeActivity;
import com.chinamobile.contacts.im.donotdisturbe.util.DonotDisturbeSetting;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.receiver.IncomingCallsReceiver;
import com.chinamobile.contacts.im.view.BaseToast;

public class AddBlackDialogActivity extends Activity implements View.OnClickListener,
		IncomingCallsReceiver.CallStateListener {

	/**
	 * Static, so one callback is shared by all instances and outlives the activity that set it; it
	 * runs after each add attempt, whether or not the insert succeeded.
	 */
	private static onAddBlackSucceed listener;
	private static String NUMBER_KEY = "NUMBER_KEY";
	private static String FLAG = "flag";
	/**
	 * Expected values of the flag extra. Any other value, including the -1 default when the extra
	 * is missing, leaves the add button doing nothing.
	 */
	private static int ADD_BLACK = 1, OPEN_WHITE = 2;

	/**
	 * 电话
	 */
	private String mNumber;
	private static boolean mIsDialogCancel = false;
	private Context mContext;

	private Button btnAdd, btnCancel;
	private TextView blackHint, titleText;
	/**
	 * Stays 0 until a ringing event arrives; an idle event before that gives a very large period,
	 * so the number is not replaced.
	 */
	private long mStartTime;
	private int flag;

	public interface onAddBlackSucceed {
		void onAfterAdd();
	}

	/**
	 * The call-type update runs first, whatever the insert returns; a positive insert result
	 * counts as success.
	 */
	private void AddToBlackList() {
		ContactAccessor.updateLastIncomingTypeCallType(this);

		long res = BlackWhiteListDBManager.insertBlackWhiteList(mNumber, null, 0);
		if (res > 0) {
			BaseToast.makeText(
					mContext,
					getString(R.string.setting_add_to_white_success, mNumber),
					Toast.LENGTH_SHORT).show();
		} else {
			BaseToast.makeText(
					mContext,
					getString(R.string.setting_add_to_black_failure, mNumber),
					Toast.LENGTH_SHORT).show();
		}
		if (listener != null)
			listener.onAfterAdd();
		// Closing through onBackPressed also resets the shared static flag.
		onBackPressed();
	}

	private void addListener() {
		IncomingCallsReceiver.addListener(this);
	}

	public static void close() {
		mIsDialogCancel = true;
	}

	public static Intent createIntent(Context context, String number, int flag) {
		Intent intent = new Intent(context, AddBlackDialogActivity.class);
		intent.putExtra(NUMBER_KEY, number);
		intent.putExtra(FLAG, flag);
		// NEW_TASK lets this be started from a context that is not an activity, such as a
		// receiver.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private void initData() {
		// 获取电话号码并显示
		mNumber = getIntent().getStringExtra(NUMBER_KEY);

		String loc = Jni.findLoc(mNumber);

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(mNumber);
		// The location is appended only when non-empty, giving "number(location)".
		if (!TextUtils.isEmpty(loc)) {
			stringBuilder.append("(").append(loc).append(")");
		}
		blackHint.setText(getString(R.string.setting_maybe_disturbe_phone,
				stringBuilder.toString()));

	}

	private void initVar() {
		mContext = this;
	}

	private void initView() {
		blackHint = (TextView) findViewById(R.id.hints);
		btnAdd = (Button) findViewById(R.id.btn_add_black);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		titleText=(TextView) findViewById(R.id.title);
		
		// The white-list mode overrides the title, hint and button text; the add mode fills the
		// hint later, in initData.
		if(flag==OPEN_WHITE){
			titleText.setText(R.string.setting_open_white_list);
			blackHint.setText(R.string.setting_open_white_notice);
			btnAdd.setText("去开启");
		}
		btnAdd.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

	}

	public static boolean isClose() {
		return mIsDialogCancel;
	}

	public static void open() {
		mIsDialogCancel = false;
	}

	public void setOnSmsInterceptListener(onAddBlackSucceed listener) {
		AddBlackDialogActivity.listener = listener;
	}

	/**
	 * If the shared flag is already set, this instance finishes; either way the flag is then set,
	 * and it stays set until open or onBackPressed clears it. finish does not stop onCreate, so
	 * the rest of the setup still runs.
	 */
	private void startMainActivityIfNeeded() {
		if (isClose()) {
			finish();
		}
		close();
	}

	@Override
	public void onBackPressed() {
		open();
		finish();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add_black:
			if(flag==ADD_BLACK){
				AddToBlackList();
			}else if(flag==OPEN_WHITE){
				DonotDisturbeSetting setting = DonotDisturbeSetting.getInstance(mContext);
				setting.setIfOpenWhiteTime(true);
				setting.setStartMoment(82800);
				setting.setEndMoment(25200);
				startActivity(new Intent(mContext, SettingDoNotDisturbeActivity.class));
				onBackPressed();
			}
			break;
		case R.id.btn_cancel:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startMainActivityIfNeeded();
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.add_black_list_dialog);
		
		// Must be read before initView, which branches on it.
		flag=getIntent().getIntExtra(FLAG, -1);
		
		initVar();
		initView();
		if(flag==ADD_BLACK){
			addListener();
			initData();
		}
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs in every mode, even when addListener was never called.
		IncomingCallsReceiver.removeListener(this);
	}

	public void onIncomingCall(String number, int stage) {
		switch (stage) {
		case TelephonyManager.CALL_STATE_RINGING:
			// Records the start so the idle case can measure ring time: ringing for 3 seconds and
			// then hanging up gives 3000 ms, under the 5000 ms limit.
			mStartTime = System.currentTimeMillis();
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			// 挂断时若响铃不足5秒且为陌生号码，则更新提示的号码
			long dPeriod = System.currentTimeMillis() - mStartTime;
			long id = ContactAccessor.getInstance()
					.getContactInfoForPhoneNumber(number).getContactId();
			// Only replaces the shown number when the caller's number is non-empty and belongs to no
			// saved contact, indicated by a contact id of 0.
			if (dPeriod < 5000 && !TextUtils.isEmpty(number) && id == 0) {
				mNumber = number;
				// This replacement hint omits the location suffix that initData adds.
				blackHint.setText(getString(
						R.string.setting_maybe_disturbe_phone, mNumber));
			}
			break;
		default:
			break;
		}
	}
}
