/*
 * Guards entry to the privacy space with the stored privacy password. The save button compares the
 * typed text with PrivacySP.getPassword. On a match it starts PrivacySpaceActivity with the
 * is_notify_call flag read from the launching intent, unless fromPrivacySpace is set, and then
 * finishes itself. A mismatch or an empty field shows the error text instead. The underlined link
 * hands over to FindPasswordActivity, and the back control finishes this screen. The keyboard is
 * made visible on every resume and hidden after each save attempt and on destroy.
 */
package com.chinamobile.contacts.im.privacyspace;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

/**
 * 输入隐私密码页面
 */
public class InputPasswordActivity extends ICloudActivity implements TextWatcher,View.OnClickListener {
	/**
	 * 最小字符长度
	 */
	private int minLength;
	/**
	 * 最大字符长度
	 */
	private int maxLength;
	/**
	 * 存放提示信息
	 */
	private String hint;
	/**
	 * 存放已经输入的密码
	 */
	private String password;
	/**
	 * 是否限制长度
	 */
	private boolean lengthLimited = false;
	private Context context;
	private EditText passwordEditText;
	private Button saveButton;
	private TextView findPasswordTextView;
	private TextView errorTextView;
	private IcloudActionBar actionBar;
	
	private BaseDialog.ButtonListener buttonListener;
	/** 是否是从隐私空间过来的 */
	public boolean fromPrivacySpace = false;
	/**
	 * 是否来自电话接听时的隐私提示
	 */
	private boolean notifyCall = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.privacy_inputpassword);	
		context = this;
		saveButton = (Button)findViewById(R.id.btn_pri_inputpassword_save);
		saveButton.setOnClickListener(this);
		findPasswordTextView = (TextView)findViewById(R.id.privacy_find_password);
		findPasswordTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		findPasswordTextView.setOnClickListener(this);
		errorTextView = (TextView)findViewById(R.id.privacy_password_error);
		errorTextView.setVisibility(View.GONE);
		
		passwordEditText = (EditText) findViewById(R.id.privacy_password);
		
		passwordEditText.addTextChangedListener(InputPasswordActivity.this);	
		
		// A non-empty preset password is filled in as text, and otherwise the hint is shown, so
		// the field never shows both.
		if (TextUtils.isEmpty(password)) {
			passwordEditText.setHint(hint);
		}else {
			passwordEditText.setText(password);
		}
		setupDialog();
		initActionBar();
		
		// Read once here and used only when PrivacySpaceActivity is started after a correct
		// password; it is false when the extra is missing.
		notifyCall = getIntent().getBooleanExtra("is_notify_call", false);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    // This is set on every resume, not just at creation, so the keyboard comes back when the
	    // user returns to this screen.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);	
	}
	
	private void initActionBar(){
		  actionBar = getIcloudActionBar();
		  actionBar.setNavigationMode(2);
		  actionBar.setDisplayAsUpTitle("隐私空间");
		  actionBar.setDisplayAsUpTitleBtnVisibility(View.GONE);
		  actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
	}
	
	private void setupDialog() {
		initButtonListener();
	}
	
	private void initButtonListener() {
		if (buttonListener == null) {
			// the listener is created but never stored
			new BaseDialog.ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String string) {

					finish();
				}
			};
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		hideKeyboard(passwordEditText);
	}
	
	/**
	 * 显示键盘
	 */
	private void showKeyboard(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Both branches call toggleSoftInput, which flips the keyboard's current state; an active
		// input method gets a forced request, and otherwise the request is implicit.
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} else {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	
	@Override
	public void afterTextChanged(Editable editable) {
		// When lengthLimited is on, text past maxLength is cut in place: with maxLength 6 and
		// eight characters typed, positions 6 and 7 are deleted. The deletion triggers this
		// watcher again, and that second pass stops because the length is now within the limit.
		if (lengthLimited) {
			if (editable != null && editable.length() > maxLength) {
				editable.delete(maxLength, editable.length());
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_pri_inputpassword_save:
			// An empty field counts as wrong before any comparison; otherwise the text must match
			// the stored password exactly, including case and spaces.
			if (!TextUtils.isEmpty(passwordEditText.getText()) && passwordEditText.getText().toString().equals(PrivacySP.getPassword(context))) {  //密码正确
				if(fromPrivacySpace) {
					fromPrivacySpace = false;
					((PrivacySpaceActivity)context).setVisible(true);		
				} else {			
					Intent intent = PrivacySpaceActivity.getStartIntent(context);
					intent.putExtra("is_notify_call", notifyCall);
					context.startActivity(intent); 							
				}		
				finish();
			}else {  
				errorTextView.setVisibility(View.VISIBLE);
			}
			// This runs on both outcomes, so the keyboard closes after every save attempt,
			// including a failed one.
			hideKeyboard(passwordEditText);
				
			break;
		case R.id.iab_back_area:
			hideKeyboard(getCurrentFocus());
			if (fromPrivacySpace) {
				((PrivacySpaceActivity)context).finish();
				fromPrivacySpace = false;
			}
			finish();
			break;
		case R.id.privacy_find_password:
			context.startActivity(FindPasswordActivity.createIntent(context));
			showKeyboard(getCurrentFocus());
			// This screen finishes, so going back from password recovery does not land on the
			// password prompt again.
			finish();
			break;
		}
		
	}

}
