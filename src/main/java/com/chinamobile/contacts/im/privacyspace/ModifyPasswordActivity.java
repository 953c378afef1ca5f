/*
 * Lets the user set a privacy password for the first time or change an existing one. onCreate
 * builds the screen, and initViews reads PrivacySP.isHavePassword to decide which prompts, whether
 * the old-password field appears and what the button says. onClick re-reads the same flag to
 * validate the input. On first setup it passes the new password on to SettingProblemActivity
 * without storing it. On change it checks the old password against the stored one and then saves
 * the new one through PrivacySP. Touches that reach the activity hide the soft keyboard.
 */
package com.chinamobile.contacts.im.privacyspace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class ModifyPasswordActivity extends ICloudActivity implements OnClickListener {
	/**
	 * Assigned at the end of onCreate and used only by onTouchEvent.
	 */
	private InputMethodManager imm;
	private Context context;
	private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
	private Button nextButton;
	private TextView tipsView;
	private TextView firstPasswordHint;
	private LinearLayout firstGuideLayout;

	private IcloudActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_setting_password_activity);
		context = this;

		initViews();
		initData();
		initActionBar();
		// Must be set before any touch reaches onTouchEvent, which dereferences it without a null
		// check.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("设置隐私密码");
		actionBar.setDisplayAsUpTitleBtnVisibility(View.GONE);
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
	}

	private void initViews() {
		tipsView = (TextView) findViewById(R.id.pri_setting_tips1);
		firstPasswordHint = (TextView) findViewById(R.id.first_privacy_setting_password);
		firstGuideLayout = (LinearLayout) findViewById(R.id.first_privacy_guide_setting);
		oldPasswordEdit = (EditText) findViewById(R.id.edit_pri_setting_password_old);
		// The stored flag splits the screen into first-setup and change modes; onClick re-reads
		// it, so both agree as long as the flag does not change while this screen is open.
		if (!PrivacySP.isHavePassword(context)) {
			/* 首次进入 隐藏原密码提示 和 输入框 */
			tipsView.setVisibility(View.GONE);
			oldPasswordEdit.setVisibility(View.GONE);
		} else {
			/* 非首次进入 隐藏首次进入的引导 和 提示语 */
			firstPasswordHint.setVisibility(View.GONE);
			firstGuideLayout.setVisibility(View.GONE);
		}
		newPasswordEdit = (EditText) findViewById(R.id.edit_pri_setting_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.edit_pri_setting_password_again);
		nextButton = (Button) findViewById(R.id.btn_pri_setting_next);
		if (!PrivacySP.isHavePassword(context)) {
			/* 首次进入 显示 下一步 */
			nextButton.setText("下一步");
		} else {
			/* 非首次进入 显示 确定 */
			nextButton.setText("确定");
		}
		nextButton.setOnClickListener(this);
	}

	private void initData() {

	}

	/**
	 * Carries no extras; the mode is decided from PrivacySP, not by the caller.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, ModifyPasswordActivity.class);
	}

	@Override
	public void onClick(View v) {
		boolean isSame;
		boolean isNext;
		boolean isRightPwd;
		boolean isLengthValid;
		switch (v.getId()) {
		case R.id.btn_pri_setting_next:
			String newPwd = newPasswordEdit.getText().toString();
			String confirmPwd = confirmPasswordEdit.getText().toString();
			String oldPwd = oldPasswordEdit.getText().toString();
			if (PrivacySP.isHavePassword(context)) {
				/* 非首次进入 */
				/* 新密码和确认密码是否相同 */
				isSame = newPwd.equals(confirmPwd);
				/* 新密码和确认密码是否为空且 原始密码是否正确 */
				if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)
						|| !oldPwd.equals(PrivacySP.getPassword(context))) {
					// This is also false when either new field is empty, so empty input shows the
					// wrong-password message even if the old password matches.
					isRightPwd = false;
				} else {
					isRightPwd = true;
				}
				/* 密码需要在6到16位  之间 */
				isLengthValid = newPwd.length() >= 6 && newPwd.length() <= 16;
				/* 需要全部满足 才能继续 */
				isNext = isSame && isRightPwd && isLengthValid;
			} else {
				/* 首次进入 */
				/* 新密码是否为空和 新密码 确认密码是否相同 */
				if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)
						|| !newPwd.equals(confirmPwd)) {
					isSame = false;
				} else {
					isSame = true;
				}
				/* 密码长度是否满足 */
				isLengthValid = newPwd.length() >= 6 && newPwd.length() <= 16;
				/* 密码满足 继续 */
				isNext = isSame && isLengthValid;
				/* 首次进入不需要判断原始密码是否正确 */
				isRightPwd = true;
			}
			if (isNext) {
				if (!PrivacySP.isHavePassword(context)) {
					// On first setup the new password is only forwarded to the next screen, not
					// saved here; result -1 equals RESULT_OK.
					startActivity(SettingProblemActivity
							.createIntent(context,
									newPasswordEdit.getText().toString()));
					setResult(-1);
				} else {
					// The flag is already true on this path, so only the password value actually
					// changes.
					PrivacySP.saveHavePassword(context, true);
					PrivacySP.savePassword(context,
							newPasswordEdit.getText().toString());
					BaseToast.makeText(context, "更改密码成功",
							0).show();
				}
				finish();
			} else {
				// The wrong-password toast can appear together with one of the two below, and a
				// length failure suppresses the mismatch toast. For example, new "123456" with
				// confirm "123457" shows only the mismatch, while "123" twice shows only the
				// format message.
				if (!isRightPwd) {
					BaseToast.makeText(context, "输入的密码不正确",
							0).show();
				}
				if(!isLengthValid){
					BaseToast.makeText(context, "密码格式不正确",
							0).show();
				}else if (!isSame) {
					BaseToast.makeText(context, "两次输入的密码不一致",
							0).show();
				}
			}
			break;
		// This id is the back area that initActionBar wires to this listener.
		case R.id.iab_back_area:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed arrive here, so tapping empty space dismisses
		// the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
