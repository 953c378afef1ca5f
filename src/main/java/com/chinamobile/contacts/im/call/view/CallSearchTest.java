/*
 * Lets the user edit thirteen integer weights kept in CallPrefs. bindViews fills each EditText
 * with its stored value and writes the labels, some of them with a maximum derived from stored
 * values. The action-bar Save button runs allInputsValid, then writes every field back through its
 * matching CallPrefs setter and closes the screen. The TextWatcher methods are empty and are not
 * attached to any field here.
 */
package com.chinamobile.contacts.im.call.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.CallPrefs;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

/**
 * Screen for editing the search weight settings stored through CallPrefs; it starts with the
 * stored values and saves all of them on Save.
 */
public class CallSearchTest extends ICloudActivity implements TextWatcher{
	private IcloudActionBar actionBar;
	private Context context;
	
	/**
	 * Each input maps to one CallPrefs getter/setter pair, set in bindViews and the Save listener
	 * rather than by field name. For example, digitPositionInput holds CallFristchar,
	 * contactSearchInput CallSecondchar, nameSearchInput CallThirdchar and digitPositionEdit
	 * CallNumberIndexweight.
	 */
	private EditText callLogBaseInput;
	private EditText callLogCoefficientInput;
	private EditText firstLetterMatchInput;
	private EditText firstLetterFullMatchInput;
	private EditText letterMatchInput;
	private EditText letterOrderInput;
	private EditText positionMultiplierInput;
	private EditText firstLetterCountInput;
	private EditText nameLengthInput;
	private EditText digitPositionInput;
	private EditText contactSearchInput;
	private EditText nameSearchInput;
	private EditText digitPositionEdit;
	
	/**
	 * Only ten of these labels get text in bindViews. unusedLabelK, numberLengthLabel and
	 * pinyinLabel are looked up but keep their layout text.
	 */
	private TextView callLogLabel;
	private TextView callLogCoefficientLabel;
	private TextView firstLetterMatchLabel;
	private TextView firstLetterFullMatchLabel;
	private TextView letterMatchLabel;
	private TextView letterOrderLabel;
	private TextView firstLetterPositionLabel;
	private TextView firstLetterCountLabel;
	private TextView nameLengthLabel;
	private TextView unusedLabelK;
	private TextView numberLengthLabel;
	private TextView pinyinLabel;
	private TextView digitPositionLabel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_callsearch);
		context = this;
		// setupActionBar can run before bindViews because the Save listener reads the input fields
		// only when clicked.
		setupActionBar();
		bindViews();
	}
	
	/**
	 * 设置标题栏
	 */
	private void setupActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("搜索权重设置");
		// Hides the extra action-bar button so only the title and Save show.
		actionBar.setDisplayAsUpTitleIBMoreVisibility(View.GONE);

		// Each field is parsed with Integer.parseInt; Save writes nothing unless every field
		// holds an integer.
		View.OnClickListener saveListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Validation runs before any setter, so one bad field leaves every stored value
				// unchanged and the screen open. For example, "12a" or an empty field fails
				// parseInt and Save returns here.
				if (!allInputsValid()) {
					return;
				}
				// Each parse repeats one that allInputsValid already accepted, so none of these
				// calls can throw.
				CallPrefs.setCallCalllogNum(context, Integer.parseInt(callLogBaseInput.getText().toString()));
				CallPrefs.setCallCalllogNumweight(context, Integer.parseInt(callLogCoefficientInput.getText().toString()));
				CallPrefs.setCallFirstMatch(context, Integer.parseInt(firstLetterMatchInput.getText().toString()));
				CallPrefs.setCallAllFirstMatch(context, Integer.parseInt(firstLetterFullMatchInput.getText().toString()));
				CallPrefs.setCallCharMatch(context, Integer.parseInt(letterMatchInput.getText().toString()));
				CallPrefs.setCallCharorder(context, Integer.parseInt(letterOrderInput.getText().toString()));
				CallPrefs.setCallStartIndexweight(context, Integer.parseInt(positionMultiplierInput.getText().toString()));
				CallPrefs.setCallFirstCharactorCounts(context, Integer.parseInt(firstLetterCountInput.getText().toString()));
				CallPrefs.setCallNameCounts(context, Integer.parseInt(nameLengthInput.getText().toString()));
				CallPrefs.setCallFristchar(context, Integer.parseInt(digitPositionInput.getText().toString()));
				CallPrefs.setCallSecondchar(context, Integer.parseInt(contactSearchInput.getText().toString()));
				CallPrefs.setCallThirdchar(context, Integer.parseInt(nameSearchInput.getText().toString()));
				CallPrefs.setCallNumberIndexweight(context, Integer.parseInt(digitPositionEdit.getText().toString()));
				
				// Labels are built only in bindViews, so their derived maxima show new values only
				// when the screen is opened again.
				finish();
			}
			
		};
		actionBar.setDisplayAsUpTitleBtn("保存", saveListener);
	}
	
	/**
	 * Returns true only if every field parses as an int. Empty text, non-digits or values beyond
	 * int range such as 3000000000 fail. A leading minus sign is accepted, so negative weights can
	 * be saved.
	 */
	private boolean allInputsValid() {
		// This array must list the same thirteen fields the Save listener writes, or a field could
		// be parsed there without being checked.
		EditText[] inputs = {callLogBaseInput, callLogCoefficientInput, firstLetterMatchInput,
				firstLetterFullMatchInput, letterMatchInput, letterOrderInput, positionMultiplierInput,
				firstLetterCountInput, nameLengthInput, digitPositionInput, contactSearchInput,
				nameSearchInput, digitPositionEdit};
		for (EditText input : inputs) {
			try {
				Integer.parseInt(input.getText().toString());
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 绑定控件
	 */
	private void bindViews() {
		// IDs pair by suffix: label setting_problem_mobileN goes with input
		// setting_problem_mobile_editN. For example, suffix 11 is the call-log coefficient and
		// suffix 0 the call-log base.
		callLogCoefficientLabel = (TextView) findViewById(R.id.setting_problem_mobile11);
		callLogLabel = (TextView) findViewById(R.id.setting_problem_mobile0);
		firstLetterMatchLabel = (TextView) findViewById(R.id.setting_problem_mobile);
		firstLetterFullMatchLabel = (TextView) findViewById(R.id.setting_problem_mobile1);
		letterMatchLabel = (TextView) findViewById(R.id.setting_problem_mobile2);
		letterOrderLabel = (TextView) findViewById(R.id.setting_problem_mobile3);
		firstLetterPositionLabel = (TextView) findViewById(R.id.setting_problem_mobile4);
		firstLetterCountLabel = (TextView) findViewById(R.id.setting_problem_mobile5);
		nameLengthLabel = (TextView) findViewById(R.id.setting_problem_mobile6);
		unusedLabelK = (TextView) findViewById(R.id.setting_problem_mobile7);
		numberLengthLabel = (TextView) findViewById(R.id.setting_problem_mobile8);
		pinyinLabel = (TextView) findViewById(R.id.setting_problem_mobile9);
		digitPositionLabel = (TextView) findViewById(R.id.setting_problem_mobile10);
		
		callLogCoefficientInput = (EditText) findViewById(R.id.setting_problem_mobile_edit11);
		callLogBaseInput = (EditText) findViewById(R.id.setting_problem_mobile_edit0);
		firstLetterMatchInput = (EditText) findViewById(R.id.setting_problem_mobile_edit);
		firstLetterFullMatchInput = (EditText) findViewById(R.id.setting_problem_mobile_edit1);
		letterMatchInput = (EditText) findViewById(R.id.setting_problem_mobile_edit2);
		letterOrderInput = (EditText) findViewById(R.id.setting_problem_mobile_edit3);
		positionMultiplierInput = (EditText) findViewById(R.id.setting_problem_mobile_edit4);
		firstLetterCountInput = (EditText) findViewById(R.id.setting_problem_mobile_edit5);
		nameLengthInput = (EditText) findViewById(R.id.setting_problem_mobile_edit6);
		digitPositionInput = (EditText) findViewById(R.id.setting_problem_mobile_edit7);
		contactSearchInput = (EditText) findViewById(R.id.setting_problem_mobile_edit8);
		nameSearchInput = (EditText) findViewById(R.id.setting_problem_mobile_edit9);
		digitPositionEdit = (EditText) findViewById(R.id.setting_problem_mobile_edit10);
		
		// Appending "" turns each stored int into its decimal text.
		callLogBaseInput.setText(CallPrefs.getCallCalllogNum(context)+"");
		callLogCoefficientInput.setText(CallPrefs.getCallCalllogNumweight(context)+"");
		firstLetterMatchInput.setText(CallPrefs.getCallFirstMatch(context)+"");
		firstLetterFullMatchInput.setText(CallPrefs.getCallAllFirstMatch(context)+"");
		letterMatchInput.setText(CallPrefs.getCallCharMatch(context)+"");
		letterOrderInput.setText(CallPrefs.getCallCharorder(context)+"");
		positionMultiplierInput.setText(CallPrefs.getCallStartIndexweight(context)+"");
		firstLetterCountInput.setText(CallPrefs.getCallFirstCharactorCounts(context)+"");
		nameLengthInput.setText(CallPrefs.getCallNameCounts(context)+"");
		digitPositionInput.setText(CallPrefs.getCallFristchar(context)+"");
		contactSearchInput.setText(CallPrefs.getCallSecondchar(context)+"");
		nameSearchInput.setText(CallPrefs.getCallThirdchar(context)+"");
		digitPositionEdit.setText(CallPrefs.getCallNumberIndexweight(context)+"");
		
		// Labels show the values stored when the screen opened, not what the user types.
		callLogLabel.setText("通话纪录(基础值为"+CallPrefs.getCallCalllogNum(context)+")");
		callLogCoefficientLabel.setText("通话纪录系数(产生最大值为500)");
		firstLetterMatchLabel.setText("首字母匹配(基础值为"+CallPrefs.getCallFirstMatch(context)+")");
		firstLetterFullMatchLabel.setText("首字母全匹配(基础值为"+CallPrefs.getCallAllFirstMatch(context)+")");
		letterMatchLabel.setText("字母匹配(基础值为"+CallPrefs.getCallCharMatch(context)+")");
		// This maximum is the stored value times 26; for example, 4 shows 104. The first-letter
		// count uses times 3 and the name length times 9.
		letterOrderLabel.setText("字母顺序系数(产生最大值为"+CallPrefs.getCallCharorder(context)*26+")");
		// Both position labels multiply their own weight by CallFristchar, the value in
		// digitPositionInput. For example, a weight of 5 with CallFristchar 10 shows 50.
		firstLetterPositionLabel.setText("首字母位置系数(产生最大值为"+CallPrefs.getCallStartIndexweight(context)*CallPrefs.getCallFristchar(context)+")");
		firstLetterCountLabel.setText("首字母数量系数(一般不超"+CallPrefs.getCallFirstCharactorCounts(context)*3+")");
		nameLengthLabel.setText("名字长度系数(产生最大值为"+CallPrefs.getCallNameCounts(context)*9+")");
		digitPositionLabel.setText("数字位置系数(产生最大值为"+CallPrefs.getCallNumberIndexweight(context)*CallPrefs.getCallFristchar(context)+")");
	}

	/**
	 * These callbacks do nothing, so typing changes no label or preference until Save.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
