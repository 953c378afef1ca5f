/*
 * Lets the user pick one of four in-call screen themes with radio buttons and saves the choice as
 * an int in the settings shared preferences. initView collects the buttons in the order default,
 * 01, 02, 03, so each list index equals its theme constant, and wires the surrounding rows.
 * initSelected reads the stored value and checks the matching button. A row click is forwarded to
 * its button. A button click logs an analytics event, unchecks the other buttons, derives the
 * theme from the checked one and saves it. getIncallThemeConfig is static so other code can read
 * the stored theme.
 */
package com.chinamobile.contacts.im.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.GlobalConfig;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.view.TopBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 通话界面主题
 * */
@SuppressLint("InlinedApi")
public class SettingCallThemeActivity extends Activity implements View.OnClickListener{

	/**
	 * Key shared by saveThemeConfig and getIncallThemeConfig.
	 */
	private static final String INCAll_SCREEN_THEME_KEY = "INCALL_SCREEN_THEME";

	public static final int INCAll_SCREEN_THEME_DEFAULT = 0;
	public static final int INCAll_SCREEN_THEME_1 = 1;
	public static final int INCAll_SCREEN_THEME_2 = 2;
	public static final int INCAll_SCREEN_THEME_3 = 3;

	
	private TopBarView mTopBarView;

	/**
	 * getRadioButtonByTheme indexes this list by theme number, so reordering the adds in initView
	 * breaks the mapping.
	 */
	private ArrayList<RadioButton> mRadioBoxs = new ArrayList<RadioButton>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_setting_custom_call_preview);
		// initView must fill mRadioBoxs before addListener and initSelected, which loop over and
		// index into it.
		initView();
		addListener();
		initSelected();
	}
	private void addListener(){
		for(int i=0; i<mRadioBoxs.size(); i++){
			mRadioBoxs.get(i).setOnClickListener(this);
		}
	}
	
	/**
	 * Returns the theme of the first checked button; with none checked, or with the default button
	 * checked, it returns 0. Example: check_conv_bg_02 checked gives 2.
	 */
	private int getIncallTheme(){
		int themeTag = INCAll_SCREEN_THEME_DEFAULT;
		for(int i=0; i<mRadioBoxs.size(); i++){
			if(mRadioBoxs.get(i).isChecked()){
				switch(mRadioBoxs.get(i).getId()){
				case R.id.check_conv_bg_01:
					themeTag = INCAll_SCREEN_THEME_1;
					break;
				case R.id.check_conv_bg_02:
					themeTag = INCAll_SCREEN_THEME_2;
					break;
				case R.id.check_conv_bg_03:
					themeTag = INCAll_SCREEN_THEME_3;
					break;
				default:
					themeTag = INCAll_SCREEN_THEME_DEFAULT;
					break;
				}
				break;
			}
		}
		return themeTag;
	}
	
	private RadioButton getRadioButtonByTheme(int theme){
		// A stored value outside 0 to 3, such as 7, falls back to the default button at index 0.
		RadioButton tempButton = mRadioBoxs.get(0);
		switch(theme){
		case INCAll_SCREEN_THEME_DEFAULT:
			tempButton = mRadioBoxs.get(0);
			break;
		case INCAll_SCREEN_THEME_1:
			tempButton = mRadioBoxs.get(1);
			break;
		case INCAll_SCREEN_THEME_2:
			tempButton = mRadioBoxs.get(2);
			break;
		case INCAll_SCREEN_THEME_3:
			tempButton = mRadioBoxs.get(3);
			break;
		default:
			break;
		}
		return tempButton;
	}
	
	public static int getIncallThemeConfig(Context context){
		int mode = MODE_PRIVATE;
		// MODE_PRIVATE is 0, so adding MODE_MULTI_PROCESS above API 10 makes the file be reloaded
		// when another process has changed it.
		if(ApplicationUtils.getSystemVersion()>Build.VERSION_CODES.GINGERBREAD_MR1){
			mode += MODE_MULTI_PROCESS;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				GlobalConfig.SETTING_NAME, mode);
		int themeConfig = preferences.getInt(INCAll_SCREEN_THEME_KEY, INCAll_SCREEN_THEME_DEFAULT);
		return themeConfig;
	}
	
	private void initSelected(){
		RadioButton tempButton = getRadioButtonByTheme(getIncallThemeConfig(this));
		// The other buttons are cleared explicitly, so after this exactly one is shown checked.
		tempButton.setChecked(true);
		for(int i=0; i<mRadioBoxs.size(); i++){
			if(mRadioBoxs.get(i).getId()!=tempButton.getId()){
				mRadioBoxs.get(i).setChecked(false);
			}
		}
		
	}
	
	private void initTopbar() {
		mTopBarView = (TopBarView)findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle(getString(R.string.setting_call_theme));
	}
	
	private void initView(){
		mRadioBoxs.add((RadioButton)findViewById(R.id.check_conv_bg_default));
		mRadioBoxs.add((RadioButton)findViewById(R.id.check_conv_bg_01));
		mRadioBoxs.add((RadioButton)findViewById(R.id.check_conv_bg_02));
		mRadioBoxs.add((RadioButton)findViewById(R.id.check_conv_bg_03));
		
		findViewById(R.id.layout_conv_bg_default).setOnClickListener(this);
		findViewById(R.id.layout_conv_bg_01).setOnClickListener(this);
		findViewById(R.id.layout_conv_bg_02).setOnClickListener(this);
		findViewById(R.id.layout_conv_bg_03).setOnClickListener(this);
		
		initTopbar();
	}

	private void saveThemeConfig(int theme){
		// Reading opens GlobalConfig.SETTING_NAME directly, so a saved theme is only seen there if
		// getSettingNamePreferences opens that same file.
		Context  content = App.getAppContext().getApplicationContext();
		SharedPreferences sp = ApplicationUtils.getSettingNamePreferences(content);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(INCAll_SCREEN_THEME_KEY, theme);
		editor.commit();
	}
	
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_bar_left:
			onBackPressed();
			return;
		// performClick toggles the button and re-enters onClick with the button's id, which does
		// the save; returning here avoids a second save.
		case R.id.layout_conv_bg_default:
			mRadioBoxs.get(0).performClick();
			return;
		case R.id.check_conv_bg_default:
			MobclickAgent.onEvent(this, "incomeSkin_default");
			break;
		case R.id.layout_conv_bg_01:
			mRadioBoxs.get(1).performClick();
			return;
		case R.id.check_conv_bg_01:
			MobclickAgent.onEvent(this, "incomeSkin_one");
			break;
		case R.id.layout_conv_bg_02:
			mRadioBoxs.get(2).performClick();
			return;
		case R.id.check_conv_bg_02:
			MobclickAgent.onEvent(this, "incomeSkin_second");
			break;
		case R.id.layout_conv_bg_03:
			mRadioBoxs.get(3).performClick();
			return;
		case R.id.check_conv_bg_03:
			MobclickAgent.onEvent(this, "incomeSkin_third");
			break;
		default:
			break;
		}
		// The clicked RadioButton has already checked itself, so unchecking the rest leaves only
		// it checked for getIncallTheme.
		for (int i = 0; i < mRadioBoxs.size(); i++) {
			RadioButton rbtn = mRadioBoxs.get(i);
			if (v.getId() != rbtn.getId())
				rbtn.setChecked(false);
		}
		saveThemeConfig(getIncallTheme());
		Log.w("long", "onclick:theme = "+getIncallThemeConfig(this));
	}

}
