/*
 * Lets a user who forgot the privacy password get it back by answering the stored security
 * question. On creation the question text from SettingProblemActivity goes into the first tip
 * view, and the second tip, the wrong-answer message, starts hidden. Pressing OK checks the typed
 * answer with SettingProblemActivity.checkAnswer. A correct answer opens a single-button dialog
 * that shows the password stored in PrivacySP, and confirming it closes this screen and opens
 * PrivacySpaceActivity. A wrong answer only shows the error tip and leaves the field as typed, so
 * the user can try again.
 */
package com.chinamobile.contacts.im.privacyspace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class FindPasswordActivity extends ICloudActivity implements View.OnClickListener {
	private Context context;
	private EditText answerEditText;
	private TextView firstTipView;
	private TextView secondTipView;
	
	private Button okButton;
	
	private IcloudActionBar actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_find_password_activity);
		context = this;
		// initViews must run before showProblem, because showProblem writes into firstTipView,
		// which is looked up here.
		initViews();
		showProblem();
		initActionBar();
	}
	
	private void initActionBar(){
		  actionBar = getIcloudActionBar();
		  actionBar.setNavigationMode(2);
		  actionBar.setDisplayAsUpTitle("找回隐私密码");
		  actionBar.setDisplayAsUpTitleBtnVisibility(View.GONE);
		  actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
	 }
	
	private void initViews(){
		firstTipView = (TextView) findViewById(R.id.pri_setting_tips1);
		secondTipView = (TextView) findViewById(R.id.pri_setting_tips2);
		// Only a failed check sets this back to visible, and nothing hides it again, so after one
		// wrong answer it stays shown for later attempts.
		secondTipView.setVisibility(View.GONE);
		answerEditText = (EditText) findViewById(R.id.edit_pri_find_daan);
		okButton = (Button) findViewById(R.id.privacy_find_password_ok);
		okButton.setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// toggleKeyboard flips the soft input state through InputMethodManager whatever that state
		// is now, rather than only hiding it.
		toggleKeyboard(answerEditText);
	}
	
	private void showProblem(){
		firstTipView.setText(SettingProblemActivity.getQuestionText(context));
	}
	
	private void toggleKeyboard(View currentFocus){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}
	
	public static Intent createIntent(Context context) {
		return new Intent(context, FindPasswordActivity.class);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iab_back_area:
			finish();
			break;
		case R.id.privacy_find_password_ok:
			String answer_str = answerEditText.getText().toString();
			boolean isRight = SettingProblemActivity.checkAnswer(context, answer_str);
			if (isRight) {
				showPasswordDialog();
			}else {
				secondTipView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	private void showPasswordDialog() {
		String password = PrivacySP.getPassword(context);
		// The password is put straight into the dialog message, so whoever holds the device sees
		// it in plain text once the answer matches.
		final HintsDialog hintsDialog = new HintsDialog(context, "隐私密码", "你的隐私密码：" + password);
		hintsDialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
		hintsDialog.setpositive("确定");
		hintsDialog.setButton(new BaseDialog.ButtonListener() {
			
			@Override
			public void OnPositiveButtonClickListener(String name) {
				// Finishing before starting the privacy space means a back press from there does
				// not return to this recovery screen.
				finish();
				startActivity(PrivacySpaceActivity.getStartIntent(context));
			}
		});
		hintsDialog.show();
	}
}
