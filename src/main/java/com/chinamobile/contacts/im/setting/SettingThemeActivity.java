/*
 * Lets the user pick one of four app themes shown as radio buttons and stores the choice under
 * ICLOUD_THEME in the settings preferences. The buttons sit in mRadioBoxs in the same order as the
 * theme constants 0 to 3, so a theme value also serves as a list index. On create the saved
 * theme's button is checked. A click checks one button and unchecks the rest; if the checked theme
 * differs from the saved one, it sends a local refresh broadcast, shows a progress dialog and
 * saves the new value. The activity finishes itself once paused.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.TopBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SettingThemeActivity extends Activity implements View.OnClickListener{
    /**
     * Indexed by theme value: 0 is the default, 1 to 3 are the other backgrounds, and
     * ICLOUD_THEME_4 has no button.
     */
    private ArrayList<RadioButton> mRadioBoxs = new ArrayList<RadioButton>();
    private LocalBroadcastManager  lbm;
    private BroadcastReceiver mReceiver;
    private TopBarView mTopBarView;
    private ProgressDialog pDialog;
    
    public final static int ICLOUD_THEME_DEFAULT = 0;
    public final static int ICLOUD_THEME_JEAN = 1;
    public final static int ICLOUD_THEME_SPRING = 2;
    public final static int ICLOUD_THEME_3 = 3;
    public final static int ICLOUD_THEME_4 = 4;
    
    /**
     * Action of the local broadcast sent when the theme changes; the receiver here listens for it
     * while the screen is shown.
     */
    public final static String ICLOUD_REFRESH_THEME = "refresh_icloud_theme";
    private final static String ICLOUD_THEME_KEY = "ICLOUD_THEME";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_setting_custom_theme_preview);
        initView();
        // Must run before the registerReceiver call below, which uses lbm and mReceiver.
        initvar();
        addListener();
        initSelected();
        lbm.registerReceiver(mReceiver, new IntentFilter(ICLOUD_REFRESH_THEME));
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

    private void initTopbar(){
        mTopBarView = (TopBarView)findViewById(R.id.top_bar);
        mTopBarView.setButtonLeft("返回",this);
        mTopBarView.setTitle("皮肤切换");
    }

    private void initvar(){
    	lbm = LocalBroadcastManager.getInstance(this);
    	mReceiver = new RefreshAppThemeBroadcast();
    }

    private void addListener(){
    	for(int index = 0; index < mRadioBoxs.size(); index++){
    		mRadioBoxs.get(index).setOnClickListener(this);
    	}
    }
    
    /**
     * Registered for ICLOUD_REFRESH_THEME; its onReceive takes no action.
     */
    private class RefreshAppThemeBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

		}
    	
    }
    
    /**
     * Unknown values, such as ICLOUD_THEME_4, fall back to the default button.
     */
    private RadioButton getRadioButtonByTheme(int theme){
    	RadioButton rb = mRadioBoxs.get(ICLOUD_THEME_DEFAULT);
    	switch(theme){
    	case ICLOUD_THEME_DEFAULT:
    	    rb = mRadioBoxs.get(ICLOUD_THEME_DEFAULT);
    		break;
    	case ICLOUD_THEME_JEAN:  
    	    rb = mRadioBoxs.get(ICLOUD_THEME_JEAN);
    		break;
    	case ICLOUD_THEME_SPRING:
    		rb = mRadioBoxs.get(ICLOUD_THEME_SPRING);
    		break;
    	case ICLOUD_THEME_3:
    		rb = mRadioBoxs.get(ICLOUD_THEME_3);
    		break;
    	default:
    		break;
    	}
    	return rb;
    }
    
    /**
     * Returns ICLOUD_THEME_DEFAULT when nothing has been saved.
     */
    public static int getAppThemeConfig(Context context) {
		SharedPreferences sh = ApplicationUtils.getSettingNamePreferences(context);
		int returnInt = sh.getInt(ICLOUD_THEME_KEY, ICLOUD_THEME_DEFAULT);
		return returnInt;
    }
    
    private void initSelected(){
    	int config = getAppThemeConfig(this);
    	RadioButton rb = getRadioButtonByTheme(config);
    	rb.setChecked(true);
    	for(int index = 0; index < mRadioBoxs.size(); index++){
    		RadioButton bt = mRadioBoxs.get(index);
    		if(bt.getId() != rb.getId()){
    			bt.setChecked(false);
    		}
    	}
    }
    
    /**
     * Maps the first checked button to its theme; with no button checked it returns the default.
     */
    private int getAppTheme(){
    	int backgroud = ICLOUD_THEME_DEFAULT;
    	for(int index = 0; index < mRadioBoxs.size(); index++){
    		RadioButton rb = mRadioBoxs.get(index);
    		if(rb.isChecked()){
    			switch(rb.getId()){
    			case R.id.check_conv_bg_default:
    				backgroud = ICLOUD_THEME_DEFAULT;
    				break;
    			case R.id.check_conv_bg_01:
    				backgroud = ICLOUD_THEME_JEAN;
    				break;
    			case R.id.check_conv_bg_02:
    				backgroud = ICLOUD_THEME_SPRING;
    				break;
    			case R.id.check_conv_bg_03:
    				backgroud = ICLOUD_THEME_3;
    				break;
    			}
    			break;
    		}
    	}
    	return backgroud;
    }
    
    private void refreshThemeBroadcast(){
    	lbm.sendBroadcast(new Intent(ICLOUD_REFRESH_THEME));
    	pDialog = new ProgressDialog(this,"皮肤切换中...");
    	pDialog.show();
    }

    private void saveThemeConfig(int theme){
    	SharedPreferences sp = ApplicationUtils.getSettingNamePreferences(App.getAppContext().getApplicationContext());
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putInt(ICLOUD_THEME_KEY, theme);
    	// commit writes to storage before returning.
    	editor.commit();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(pDialog != null)
    		pDialog.dismiss();
    	lbm.unregisterReceiver(mReceiver);
    	finish();
    }
    
    /**
     * Leaving the screen dismisses the dialog, stops listening and finishes the activity, so
     * coming back starts a new instance.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	if(pDialog != null)
    		pDialog.dismiss();
    	lbm.unregisterReceiver(mReceiver);
    	finish();
    }
    
	/**
	 * Clicks on a row layout forward to that row's radio button and return; performClick re-enters
	 * here with the button's id. For a RadioButton, performClick checks it, and one already
	 * checked stays checked, so the clicked button is checked by the time this runs.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_conv_bg_default:
			mRadioBoxs.get(0).performClick();
			return;
		case R.id.check_conv_bg_default:
			MobclickAgent.onEvent(this, "skin_default");
			break;
		case R.id.layout_conv_bg_01:
			mRadioBoxs.get(1).performClick();
			return;
		case R.id.check_conv_bg_01:
			MobclickAgent.onEvent(this, "skin_one");
			break;
		case R.id.layout_conv_bg_02:
			mRadioBoxs.get(2).performClick();
			return;
		case R.id.check_conv_bg_02:
			MobclickAgent.onEvent(this, "skin_cecond");
			break;
		case R.id.layout_conv_bg_03:
			mRadioBoxs.get(3).performClick();
			return;
		case R.id.check_conv_bg_03:
			MobclickAgent.onEvent(this, "skin_third");
			break;
		case R.id.btn_top_bar_left:
	    	onBackPressed();
			return;
		}
		// Unchecks every other button so that getAppTheme sees only the clicked one.
		for(int index = 0; index < mRadioBoxs.size(); index++){
    		RadioButton rb = mRadioBoxs.get(index);
    		if(v.getId() != rb.getId()){
    			rb.setChecked(false);
    		}
    	}
		// Example: the saved theme is 0 and the user taps the third row; the button at index 2 is
		// checked, getAppTheme returns 2, which differs from 0, so the broadcast is sent and 2 is
		// saved. Tapping the already saved theme changes nothing.
		if(getAppTheme() != getAppThemeConfig(this)){
			refreshThemeBroadcast();
			saveThemeConfig(getAppTheme());
		}
		Log.w("long", "onclick:theme = " + getAppTheme());		
	}

}
