/*
 * Shows a form for reporting illegal or harmful information, with a mobile-number field and a
 * description field capped at 70 characters. Pressing the action-bar button validates both fields,
 * checks the network, and starts a FeedbackSubmitTask that posts its result to this activity's
 * Handler. That Handler shows a success toast and finishes when what is 0, and otherwise toasts
 * the String in msg.obj. The static savedDetail and savedPhone prefill the fields and are set to
 * null on every exit path. onComplete reacts to the ProblemDiagnoseManager countdown.
 */
package com.chinamobile.contacts.im.setting;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.setting.manager.ProblemDiagnoseManager;
import com.chinamobile.contacts.im.setting.manager.ProblemDiagnoseManager.ActionCallback;
import com.chinamobile.contacts.im.setting.manager.ProblemDiagnoseManager.FeedbackSubmitTask;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 违法和不良信息举报界面
 */
public class SettingComplainActivity extends ICloudActivity implements
		View.OnClickListener, View.OnTouchListener, ActionCallback {
	/**
	 * Set in onCreate after initViews. onResume, the Handler and onClick all read it, and each of
	 * them runs after onCreate.
	 */
	private Context context;
	private EditText detailEdit, phoneEdit;
	private TextView noticeText;
	private TextView phoneErrorText, detailErrorText;
	private Handler handler;
	/**
	 * These are static, so they outlive this activity instance. initViews and onResume read them,
	 * and back, the back area and the completion dialog set them to null.
	 */
	private static String savedDetail, savedPhone;
	private IcloudActionBar actionBar;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_complain_activity);
		setupActionBar();

		initViews();
		context = this;
		// Created without a Looper argument, so it is bound to the main thread's looper, and its
		// toasts and finish() run on the UI thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == 0) {
					BaseToast.makeText(context, "发送成功", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					String message = (String) msg.obj;
					BaseToast.makeText(context, message, Toast.LENGTH_SHORT)
							.show();
				}

			}

		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		String phone = "";
		// Picks the phone number to show. The account mobile is used first, a non-null savedPhone
		// overrides it, and an empty result becomes "".
		if (ContactAccessor.getEntity(context).isResult()) {
			phone = ContactAccessor.getAuth(context).getMobile();
		}
		if (savedPhone != null) {
			phone = savedPhone;
		}
		if (TextUtils.isEmpty(phone)) {
			phone = "";
		}
		phoneEdit.setText(phone);
		// Places the cursor after the prefilled number so typing appends to it.
		phoneEdit.setSelection(phone.length());

	}

	/**
	 * 设置ActionBar
	 */
	private void setupActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("违法和不良信息举报");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleIBMoreVisibility(View.GONE);
		// Both action-bar listeners are this activity, so onClick tells the back area and the
		// action button apart by view id.
		actionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_setting_problem,
				this);

	}

	private void initViews() {
		detailErrorText = (TextView) this.findViewById(R.id.error_detail_text);
		// INVISIBLE keeps the row's space in the layout, so showing the error later does not shift
		// the fields.
		detailErrorText.setVisibility(View.INVISIBLE);// 注意此处不是Gone
		phoneErrorText = (TextView) this.findViewById(R.id.error_phone_text);
		phoneErrorText.setVisibility(View.INVISIBLE);
		scrollView = (ScrollView)findViewById(R.id.setting_problem_scrollview);
		scrollView.setOnTouchListener(this);
		noticeText = (TextView) findViewById(R.id.setting_problem_notice_tv);
		// The counter starts at zero. DetailTextWatcher updates it and enforces the 70-character
		// limit.
		noticeText.setText("0/70");
		phoneEdit = (EditText) findViewById(R.id.setting_problem_mobile_edit);
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Any edit to the number hides an earlier phone error.
				if (phoneErrorText != null
						&& phoneErrorText.getVisibility() == View.VISIBLE) {
					phoneErrorText.setVisibility(View.INVISIBLE);// INVISIBLE
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,										   
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		detailEdit = (EditText) findViewById(R.id.setting_problem_detail);
		detailEdit.addTextChangedListener(new DetailTextWatcher());

		// The watcher is added before this restore runs, so the counter shows the restored length.
		if (savedDetail != null) {
			detailEdit.setText(savedDetail);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			savedDetail = null;
			savedPhone = null;
			finish();
			break;
		// The request is sent only when validation passes and the network is up. The "投诉" argument
		// goes along with the phone number and the description.
		case R.id.iab_ib_action:
			com.chinamobile.contacts.im.statistics.event.EventTracker.onEvent(context, "setting_feedback_submit");
			if (validateInput()) {
				if (AppUtils.isNetworkAvailable(context)) {
					String contactMethod = phoneEdit.getText().toString();
					String detail = detailEdit.getText().toString();
					FeedbackSubmitTask opinionSubmitTask = new FeedbackSubmitTask();
					opinionSubmitTask.resultHandler = handler;
					opinionSubmitTask.executeOnMainExecutor(
							contactMethod, detail, "投诉"
					);
				} else {
					BaseToast.makeText(context, "网络不给力,请检查网络设置",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete() {
		// While the countdown is nonzero, the action bar stays unclickable and the method returns.
		// Only at 0 does it re-enable the bar and go on to the dialog check.
		int tick = ProblemDiagnoseManager.getCountdown();
		if (tick == 0) {
			actionBar.setClickable(true);
		} else {
			actionBar.setClickable(false);
			int progress = (120 - tick) * 100 / 120;
			return;
		}
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns only the front task. The dialog appears only if that task's
		// top activity class name contains SettingProblemDiagnoseActivity.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		if (cn != null && cn.getClassName().contains("SettingProblemDiagnoseActivity")) {
			HintsDialog feedbackDialog = new HintsDialog(context, "提示",
					"问题反馈已完成，非常感谢你的帮助，我们会立即跟进并尽快解决你反馈的问题。");
			feedbackDialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
			feedbackDialog.setpositive("确定");
			feedbackDialog.setButton(new BaseDialog.ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String value) {
					// Confirming clears the saved text so the next visit starts empty, then closes
					// the screen.
					savedDetail = null;
					savedPhone = null;
					finish();
				}
			});
			feedbackDialog.show();
		}
	}

	class DetailTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				int editLength = s.length();
				// For example, 12 characters typed gives "12/70".
				noticeText.setText(editLength + "/70");
				if (detailErrorText != null) {
					detailErrorText.setVisibility(View.INVISIBLE);//INVISIBLE
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				Editable editable = detailEdit.getText();
				int len = editable.length();
				int maxLen = 70;
				// Truncation example: pasting 75 characters with the cursor at 75 cuts the text to
				// 70 and clamps the cursor to 70. The setText call fires this watcher again, but
				// that second pass sees length 70, which is not above the limit, so it stops.
				if (len > maxLen) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString().substring(0, maxLen);
					detailEdit.setText(str);
					editable = detailEdit.getText();
					if (selEndIndex > editable.length()) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 反馈信息的合法性验证
	 *
	 * @return 如果检查不通过，返回false
	 */
	private boolean validateInput() {
		// The number must be 1 followed by exactly ten digits, for example 13800138000. The
		// description is checked only after the number passes, so at most one error is shown per
		// attempt.
		if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
			Pattern p = Pattern.compile("^(1)\\d{10}$");
			Matcher m = p.matcher(phoneEdit.getText().toString());
			if (!m.find()) {
				phoneErrorText.setText("号码有误，请重新输入手机号码");
				phoneErrorText.setVisibility(View.VISIBLE);
				return false;
			} else {
				phoneErrorText.setVisibility(View.INVISIBLE);
				if (!TextUtils.isEmpty(detailEdit.getText().toString()
						.replace(" ", ""))) {
					detailErrorText.setVisibility(View.INVISIBLE);
					return true;
						} else {
							detailErrorText.setText("请输入您的举报描述");
							detailErrorText.setVisibility(View.VISIBLE);
				}
			}
		} else {
			phoneErrorText.setText("手机号码不能为空");
			phoneErrorText.setVisibility(View.VISIBLE);
		}

		// Reached when the number is empty or the description is blank.
		return false;
	}

	private void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) SettingComplainActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null view is skipped because it has no window token.
		if (view != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}


	@Override
	public boolean onTouch(View view, MotionEvent arg1) {
		hideKeyboard(view);
		// Returning false leaves the event unconsumed, so the scroll view still scrolls after
		// hiding the keyboard.
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cleared after the default back handling has started finishing the activity.
		savedDetail = null;
		savedPhone = null;
	}
}
