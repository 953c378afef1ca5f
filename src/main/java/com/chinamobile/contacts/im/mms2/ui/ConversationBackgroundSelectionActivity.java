/*
 * Lets the user choose one of four conversation background drawables with radio buttons. The
 * chosen drawable resource id is saved in the settings preferences under BG_KEY and also returned
 * as a result extra when the screen is left through back. onCreate must build the button list
 * before attaching listeners and restoring the saved choice, because both steps index into that
 * list. Clicks on a whole row are forwarded to its radio button, and a radio click unchecks the
 * others so that only one stays selected.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.view.TopBarView;

import java.util.ArrayList;

public class ConversationBackgroundSelectionActivity extends Activity implements
		View.OnClickListener {

	public static final String BG_KEY = "BG_KEY";

	/**
	 * List order fixes the index mapping used by getRadioButtonByRes and onClick: 0 is the default
	 * background and 1 to 3 are the numbered ones.
	 */
	private ArrayList<RadioButton> mRadioBoxs = new ArrayList<RadioButton>();

	private TopBarView mTopBarView;

	private void addListener() {
		for (int i = 0; i < mRadioBoxs.size(); i++) {
			mRadioBoxs.get(i).setOnClickListener(this);
		}
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, ConversationBackgroundSelectionActivity.class);
	}

	/**
	 * Falls back to sms_compose_bg when nothing has been saved yet.
	 */
	public static int getBgConfig(Context context) {
		SharedPreferences sp = ApplicationUtils.getSettingNamePreferences(context);
		int res = sp.getInt(BG_KEY, R.drawable.sms_compose_bg);
		return res;
	}

	/**
	 * Returns the drawable for the first checked button. If no button is checked, the result is 0,
	 * and that 0 is then saved.
	 */
	private int getBgRes() {
		int res = 0;
		for (int i = 0; i < mRadioBoxs.size(); i++) {
			if (mRadioBoxs.get(i).isChecked()) {
				switch (mRadioBoxs.get(i).getId()) {
				
				case R.id.check_conv_bg_default:
					res = R.drawable.sms_compose_bg;
					break;
				case R.id.check_conv_bg_01:
					res = R.drawable.conv_bg_01;
					break;	
				case R.id.check_conv_bg_02:
					res = R.drawable.conv_bg_02;
					break;	
				case R.id.check_conv_bg_03:
					res = R.drawable.conv_bg_03;
					break;	
				default:
					break;
				}
				break;
			}
		}

		return res;
	}

	/**
	 * An unknown resource id selects the first (default) button, so a stale saved value still
	 * checks a button.
	 */
	private RadioButton getRadioButtonByRes(int res) {
		RadioButton radioBox = mRadioBoxs.get(0);
		switch (res) {
		case R.drawable.sms_compose_bg:
			radioBox = mRadioBoxs.get(0);
			break;
		case R.drawable.conv_bg_01:
			radioBox = mRadioBoxs.get(1);
			break;		
		case R.drawable.conv_bg_02:
			radioBox = mRadioBoxs.get(2);
			break;		
		case R.drawable.conv_bg_03:
			radioBox = mRadioBoxs.get(3);
			break;		
		default:
			break;
		}

		return radioBox;
	}

	/**
	 * Checks the saved choice and clears every other button, so exactly one starts out selected.
	 */
	private void initSelected() {
		int bgRes = getBgConfig(this);
		RadioButton selectBtn = getRadioButtonByRes(bgRes);
		selectBtn.setChecked(true);
		for (int i = 0; i < mRadioBoxs.size(); i++) {
			if (mRadioBoxs.get(i).getId() != selectBtn.getId()) {
				mRadioBoxs.get(i).setChecked(false);
			}
		}
	}

	private void initTopbar() {
		mTopBarView = (TopBarView) this.findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle(getString(R.string.top_bar_conv_backgrout_setting));
	}

	private void initView() {
		mRadioBoxs.add((RadioButton) this
				.findViewById(R.id.check_conv_bg_default));
		mRadioBoxs.add((RadioButton) this.findViewById(R.id.check_conv_bg_01));
		mRadioBoxs.add((RadioButton) this.findViewById(R.id.check_conv_bg_02));
		mRadioBoxs.add((RadioButton) this.findViewById(R.id.check_conv_bg_03));

		// The surrounding row layouts are clickable too, and onClick relays those clicks to the
		// matching radio button.
		findViewById(R.id.layout_conv_bg_default).setOnClickListener(this);
		findViewById(R.id.layout_conv_bg_01).setOnClickListener(this);
		findViewById(R.id.layout_conv_bg_02).setOnClickListener(this);
		findViewById(R.id.layout_conv_bg_03).setOnClickListener(this);
		
		initTopbar();
	}

	private void saveConfig(int res) {
		SharedPreferences.Editor editor = ApplicationUtils.getSettingNamePreferences(this)
				.edit();
		editor.putInt(BG_KEY, res);
		editor.commit();
	}

	/**
	 * Both the system back key and the top-bar left button end here, so leaving the screen always
	 * saves the choice and sets RESULT_OK.
	 */
	@Override
	public void onBackPressed() {
		int bgRes = getBgRes();
		saveConfig(bgRes);

		Intent intent = new Intent();
		intent.putExtra(BG_KEY, bgRes);
		this.setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_conv_bg_default:
			mRadioBoxs.get(0).performClick();
			break;
		case R.id.layout_conv_bg_01:
			mRadioBoxs.get(1).performClick();
			break;
		case R.id.layout_conv_bg_02:
			mRadioBoxs.get(2).performClick();
			break;
		case R.id.layout_conv_bg_03:
			mRadioBoxs.get(3).performClick();
			break;
		case R.id.btn_top_bar_left:
			this.onBackPressed();
			break;
		default:
			// Any id not matched above is a radio button. Android has already checked the clicked
			// button, so this loop unchecks the rest. For example, a click on index 2 clears
			// buttons 0, 1 and 3.
			for (int i = 0; i < mRadioBoxs.size(); i++) {
				RadioButton radioBox = mRadioBoxs.get(i);
				if (v.getId() != radioBox.getId()) {
					radioBox.setChecked(false);
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conv_background_selection);

		initView();
		addListener();
		initSelected();
	}

}
