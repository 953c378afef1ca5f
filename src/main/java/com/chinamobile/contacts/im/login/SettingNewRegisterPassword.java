/*
 * Collects a new password for a registration that was started with a mobile number and code passed
 * in as intent extras, then asks LoginManager to register with type 12. Both password fields share
 * one text watcher that enables the register button only while both are non-empty, and the full
 * validation runs only on click. The activity is the LoginManager callback from onResume until
 * onDestroy. A type-12 success forwards the pass id, mobile and password to
 * SettingRegisterFinished; a failure records a SyncOperation and shows a toast. mobile, password
 * and code are static, so their values outlive this instance.
 */
package com.chinamobile.contacts.im.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.login.auth.LoginManager;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.common.init.AppInitializer;
import com.chinamobile.icloud.im.statistics.model.SyncOperation;
import com.chinamobile.icloud.im.sync.model.SyncInfo;

import java.util.regex.Pattern;

public class SettingNewRegisterPassword extends ICloudActivity implements
		TextWatcher, View.OnClickListener, LoginManager.LoginCallback {
	private IcloudActionBar actionBar;
	private Button registerButton;
	private EditText passwordInput;
	private EditText passwordAgainInput;
	/**
	 * Set from the "mobile" extra only when extras exist; otherwise the value left by an earlier
	 * instance, or null, is used for registration.
	 */
	public static String mobile;
	/**
	 * Set to 12 just before login; onMessage switches on it.
	 */
	private int registerType;
	private Context context;
	private LoginManager loginManager;
	/**
	 * One record is reused: each failed registration overwrites its type and result code before
	 * submitting it again.
	 */
	private SyncOperation registerRecord = new SyncOperation();
	/**
	 * Written in onClick before validation, so it can hold a rejected entry; onResult forwards
	 * whatever it holds when registration succeeds.
	 */
	public static String password;
	public static String code;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_new_login_register_password);
		this.context = this;
		loginManager = LoginManager.getInstance(this);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			mobile = b.getString("mobile");
			code = b.getString("code");
		}
		initViews();
		bindListeners();
		initActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The callback is set here, not in onCreate, so results reach this instance again after it
		// returns to the foreground; onDestroy clears it.
		loginManager.setCallback(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loginManager.setCallback(null);
	}

	private void bindListeners() {
		registerButton.setOnClickListener(this);
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("注册");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	private void initViews() {
		registerButton = (Button) findViewById(R.id.setting_register_now_btn);
		registerButton.setEnabled(false);// 一开始是不可以点击的，直到用户在密码和确认密码里面输入信息

		passwordInput = (EditText) findViewById(R.id.setting_register_input_pw_et);
		// The same watcher is attached to both fields, and onTextChanged reads both fields instead
		// of its argument, so editing either one re-evaluates the button.
		passwordInput.addTextChangedListener(this);
		passwordAgainInput = (EditText) findViewById(R.id.setting_register_input_pw_again_et);
		passwordAgainInput.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		String str;
		switch (v.getId()) {
		case R.id.setting_register_now_btn:
			password = passwordInput.getText().toString();
			String passwordAuain = passwordAgainInput.getText().toString();

			// validatePassword returns "ok" or a message to show, and on most failures it has
			// already cleared both fields and focused the first.
			str = validatePassword(password, passwordAuain);
			if (str.equals("ok")) {
				registerType = 12;
				// The reply arrives in onResult with type 12, the branch that opens
				// SettingRegisterFinished.
				loginManager.login(registerType, mobile, code,
						password);
			} else {
				BaseToast.makeText(context, str, 1000).show();
				// Clearing here also disables the button again through onTextChanged.
				passwordInput.setText("");
				passwordAgainInput.setText("");
			}
			break;
		case R.id.iab_back_area:
			finish();
			break;
		case R.id.agreement_text:
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri
					.parse("http://wap.account.example/resources/html/contract.html ");
			intent.setData(content_url);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// For example, "abc" in the first field with an empty second field keeps the button
		// disabled.
		if (passwordInput.getText().toString().length() > 0
				&& passwordAgainInput.getText().toString().length() > 0) {
			registerButton.setEnabled(true);
		} else {
			registerButton.setEnabled(false);
		}
	}

	/**
	 * 验证密码
	 */
	private String validatePassword(String password, String againPassword) {
		// Checks run in order and the first failure wins: empty, shorter than 6, mismatch, all
		// digits shorter than 8, any character outside letters, digits and _~@$^, then runs. For
		// example, "1234567" has length 7 and matches its copy, but it is all digits and shorter
		// than 8, so it gets the digit message.
		if (password.length() == 0 || againPassword.length() == 0) {
			return "密码不能为空";
		} else if (password.length() < 6) {
			passwordInput.setText("");
			passwordAgainInput.setText("");
			passwordInput.setFocusableInTouchMode(true);
			passwordInput.requestFocus();
			return "密码长度不能少于6位，请重新输入";
		} else if (!password.equals(againPassword)) {
			passwordInput.setText("");
			passwordAgainInput.setText("");
			passwordInput.setFocusableInTouchMode(true);
			passwordInput.requestFocus();
			return "两次输入的密码不一致";
		} else if (Pattern.compile("^[0-9]+$").matcher(password).find()
				&& password.length() < 8) {
			passwordInput.setText("");
			passwordAgainInput.setText("");
			passwordInput.setFocusableInTouchMode(true);
			passwordInput.requestFocus();
			return "纯数字密码不能少于8位，请重新输入";
		} else if (!Pattern.compile("^[A-Za-z0-9_~@\\$\\^]+$").matcher(password)
				.find()) {
			passwordInput.setText("");
			passwordAgainInput.setText("");
			passwordInput.setFocusableInTouchMode(true);
			passwordInput.requestFocus();
			return "密码包含非法字符，请重新输入";
		} else {
			// Each flag starts true and its loop clears it at the first adjacent pair that breaks
			// the pattern; passwords reaching here have at least 6 characters.
			Boolean asc = true;
			Boolean eq = true;
			Boolean desc = true;

			// Strictly ascending by char code: "abcdef" keeps asc true, while "abcdde" clears it
			// at the equal pair "dd".
			for (int var = 0; var < password.length() - 1; var++) {
				char[] chars = password.toCharArray(); // 将字符串转换成char数组
				if ((int) chars[var] >= (int) chars[var + 1]) {
					asc = false;// 是否是递增顺序
					break;
				}
			}
			// eq stays true only when every character equals the next, as in "aaaaaa".
			for (int vars = 0; vars < password.length() - 1; vars++) {
				char[] chars = password.toCharArray(); // 将字符串转换成char数组
				if ((int) chars[vars] != (int) chars[vars + 1]) {
					eq = false;// 是否是相等的
					break;
				}
			}
			// Strictly descending: "fedcba" keeps desc true.
			for (int varss = 0; varss < password.length() - 1; varss++) {
				char[] chars = password.toCharArray(); // 将字符串转换成char数组
				if ((int) chars[varss] <= (int) chars[varss + 1]) {
					desc = false;// 是否是递减顺序
					break;
				}
			}
			// Any single run type rejects the password; "a1b2c3" clears all three flags and
			// returns "ok".
			if (asc || eq || desc) {
				passwordInput.setText("");
				passwordAgainInput.setText("");
				passwordInput.setFocusableInTouchMode(true);
				passwordInput.requestFocus();
				return "密码不能为字符串联，如123456、AAAAAA";
			} else {
				return "ok";
			}
		}
	}

	@Override
	public void onMessage(String str) {
		// Only the default case exists, so progress messages are ignored on this screen.
		switch (registerType) {
		default:
			break;
		}
	}

	class RegisterHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			StringBuilder builder = new StringBuilder();
			switch (msg.what) {
			default:
				break;
			}
		}
	}

	@Override
	public void onResult(int type, SyncInfo result) {
		// For types 10 and 2, a success with an empty nickname only posts message 0 to a new
		// RegisterHandler, whose switch has only a default case.
		if (type == 10
				|| type == 2) {
			if (result.getResultCode() == 1) {
				if (TextUtils.isEmpty(result.getNickname())) {
					RegisterHandler handler = new RegisterHandler();
					handler.sendEmptyMessage(0);
				}
			}
		} else if (type == 12) {
			if (result.getResultCode() == 1) {
				BaseToast.makeText(context, "注册成功", 1000).show();
				Intent intent = new Intent(context,
						SettingRegisterFinished.class);
				// These keys match the extras that SettingRegisterFinished reads in onCreate.
				intent.putExtra("pass_id", result.getPassId());
				intent.putExtra("mobile", mobile);
				intent.putExtra("password", password);
				intent.getFlags();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.getFlags();
				startActivity(intent);
				// Finishing removes the password screen, so going back from the next screen does
				// not return here.
				finish();
			} else {
				// Operation type 3 and the server error code are recorded and submitted through
				// AppInitializer on each failed registration.
				registerRecord
						.setOperationType(String
								.valueOf(3));
				registerRecord.setResultCode(String.valueOf(result.getErrorCode()));
				AppInitializer.getInstance().submit(
						registerRecord);
				// The network check decides between showing the server's message and a
				// connectivity message.
				if (AppUtils.isNetworkAvailable(context)) {
					BaseToast.makeText(context, "注册失败:" + result.getResultMessage(), 1000).show();
				} else {
					BaseToast.makeText(context, "网络不给力,请检查网络设置", 1000)
							.show();
				}
			}
		}

	}
}
