/*
 * Collects a security question and answer while a privacy-space password is being set, then saves
 * them with that password through PrivacySP. The password comes from the launching intent:
 * createIntent stores it under "KEY_PASSWORD" and readIntentData reads it back in onCreate.
 * Tapping the question view opens a ContextMenuDialog. Its item listener records the chosen
 * question number and marks a question as chosen. The save click needs both a non-empty answer and
 * that chosen flag before anything is written. The static helpers getQuestionText and checkAnswer
 * read the stored values back later, so stored numbers 1 to 5 must keep matching the order of the
 * questions array.
 */
package com.chinamobile.contacts.im.privacyspace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class SettingProblemActivity extends ICloudActivity implements TextWatcher ,View.OnClickListener{
	/**
	 * Order matters: the entry at index i is saved as question number i+1, and getQuestionText
	 * repeats these same texts by number.
	 */
	private static final String[] questions = { "母亲出生城市？", "你第一所学校的名称？",
			"你的出生城市？", "身份证的最后四位？", "你最喜欢的演员？" };
	/**
	 * Starts at 1 in readIntentData, but that default is never saved unless the user has picked an
	 * item from the menu.
	 */
	int selectedQuestion;
	private Button saveButton;
	private Context context;
	private TextView questionView;
	private EditText answerEdit;
	private String password;
	private IcloudActionBar actionBar;
	private ContextMenuDialog questionMenu;
	/**
	 * Only the menu item listener sets this; checkQuestionSelected blocks saving while it is
	 * false.
	 */
	private boolean questionSelected=false;
    private InputMethodManager inputMethodManager;
	// Stored question numbers are 1-based, list positions are 0-based
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Worked case: position 2 stores question number 3 and shows questions[2]. Any
			// position outside 0 to 4 leaves the current state unchanged.
			switch (position) {
			case 0:
				selectedQuestion = 1;
				questionSelected = true;
				questionView.setText(questions[0]);
				break;
			case 1:
				selectedQuestion = 2;
				questionSelected = true;
				questionView.setText(questions[1]);
				break;
			case 2:
				selectedQuestion = 3;
				questionSelected = true;
				questionView.setText(questions[2]);
				break;
			case 3:
				selectedQuestion = 4;
				questionSelected = true;
				questionView.setText(questions[3]);
				break;
			case 4:
				selectedQuestion = 5;
				questionSelected = true;
				questionView.setText(questions[4]);
				break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.privacy_setting_problem_activity);
		context = this;
		// initViews must run before registerTextWatcher, because answerEdit is only assigned
		// inside initViews.
		initViews();
		registerTextWatcher();
		readIntentData();
		initActionBar();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("隐私空间");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtnVisibility(View.GONE);
	}
	private void initViews() {
		ContextAdapter adapter = new ContextAdapter(context, questions);
		adapter.setNoIcon(true);
		// The adapter lists the questions array directly, so menu positions line up with array
		// indexes.
		questionMenu = new ContextMenuDialog(context, adapter, itemClickListener, "请选择提示问题");
		saveButton = (Button)findViewById(R.id.btn_pri_setting_save);
		saveButton.setOnClickListener(this);
			
		questionView = (TextView) findViewById(R.id.setting_problem_view);
		questionView.setOnClickListener(this);
		
		answerEdit = (EditText) findViewById(R.id.edit_pri_setting_daan);
		answerEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the save button enabled only while the answer has text; onClick still
				// checks for an empty answer on its own.
				if (s.length() > 0) {
					saveButton.setEnabled(true);
				} else {
					saveButton.setEnabled(false);
				}
				LogUtils2.d("messagecount", String.valueOf(s.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	public void showQuestionMenu() {
		if (questionMenu != null)
			questionMenu.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Has no effect when no view has focus, because hideKeyboard needs a window token from the
		// focused view.
		hideKeyboard();
	}
	private void registerTextWatcher() {
		answerEdit.addTextChangedListener(this);
	}
	
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (null != view) {
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	private void readIntentData() {
		password = getIntent().getStringExtra("KEY_PASSWORD");
		selectedQuestion = 1;
	}
	public static Intent createIntent(Context context, String password) {
		Intent intent = new Intent(context, SettingProblemActivity.class);
		intent.putExtra("KEY_PASSWORD", password);
		return intent;
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_pri_setting_save) {
			// Checks run in order: an empty answer shows a toast first, and only then is the
			// question selection checked.
			if(!TextUtils.isEmpty(answerEdit.getText())){
				if(!checkQuestionSelected()){
					return;
				}
				EventTracker.instance.onEvent(context,
						"privacySpace_setting_password_success");
				// The have-password flag, the password, the question number and the answer are
				// written as separate preferences before the toast.
				PrivacySP.saveHavePassword(context, true);
				PrivacySP.savePassword(context, password);
				saveAnswer(context, selectedQuestion ,
						answerEdit.getText().toString());
				BaseToast.makeText(context,"保存成功",Toast.LENGTH_SHORT).show();
				// The static flag is set outside this class. Clearing it right after starting
				// AddPrivacyContactsActivity means only one save triggers that follow-up screen.
				if(PrivacySpaceActivity.privacyEnabled){
					Intent intent = AddPrivacyContactsActivity.createIntent(context);
					startActivity(intent);
					PrivacySpaceActivity.privacyEnabled = false;
				}
				finish();
			}else{
				BaseToast.makeText(context, "请输入问题答案", Toast.LENGTH_SHORT).show();
			}
		}else if (v.getId() == R.id.iab_back_area) {
			finish();
		}else if(v.getId() == R.id.setting_problem_view) {
			showQuestionMenu();
		}
	}
	
	private boolean checkQuestionSelected() {
		if(!questionSelected) {
			BaseToast.makeText(context, "请选择一个问题", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	/**
	 * Callers pass the 1-based question number, not a list position.
	 */
	public static void saveAnswer(Context context, int questionIndex,
			String answer) {
		PrivacySP.saveProblemCode(context, questionIndex);
		PrivacySP.saveProblemDaan(context, answer);
	}

	public static String getQuestionText(Context context) {
		// A default of 0 means no question is stored; it falls to the default branch and returns
		// null.
		int questionIndex = PrivacySP.getProblemCode(context, 0);
		switch (questionIndex) {
		case 1:
			return "母亲出生城市？";
		case 2:
			return "你第一所学校的名称？";
		case 3:
			return "你的出生城市？";
		case 4:
			return "身份证的最后四位？";
		case 5:
			return "你最喜欢的演员？";
		default:
			return null;
		}
	}

	public static boolean checkAnswer(Context context, String answer) {
		// An exact String.equals comparison, so case and surrounding spaces must match the stored
		// answer.
		return answer.equals(PrivacySP.getProblemDaan(context));
	}
	@Override
	public void afterTextChanged(Editable s) {
		TextUtils.isEmpty(s);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	     // On touch-down events that reach the activity, hides the keyboard using the manager
	     // cached in onCreate.
	     switch (event.getAction()) {
	     case MotionEvent.ACTION_DOWN: 
	    	 // Both the focused view and its window token must exist before
	    	 // hideSoftInputFromWindow can be called.
	    	 if(getCurrentFocus() != null && getCurrentFocus().getWindowToken()!=null)
	     		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	     }    
	     return super.onTouchEvent(event);
	   
	}
}
