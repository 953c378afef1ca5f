/*
 * Shows a screen with one install button and a bottom bar, where any bottom-bar button just closes
 * the screen. Pressing install stores a true "is_isstall_plug_in" flag in shared preferences and
 * then branches on the "login" flag in the setting preferences. If that flag is set, it opens
 * SettingPowerNotesMainActivity and finishes. If not, it starts SettingNewLoginSuccess for a
 * result, and onActivityResult continues the flow from there. On result code 1 the current
 * account's user name goes through ApplicationUtils.isCMCCPhone, which decides between a success
 * toast plus the main screen and a refusal toast that just closes this screen.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.GlobalConfig;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.BottomBarView;

public class PowerNotesPlugInActivity extends Activity implements
		BottomBarView.OnBottomBarClickListener,View.OnClickListener{
	private Button mInstallBtn;
	/**
	 * Builds an explicit intent to this activity that carries no extras.
	 */
	public static Intent createIntent(Context context , boolean p)
	{
		return new Intent().setClass(context, PowerNotesPlugInActivity.class);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_power_notes);
		mInstallBtn = (Button)findViewById(R.id.intpower_notes_btn);
		mInstallBtn.setOnClickListener(this);
		BottomBarView bar = (BottomBarView)findViewById(R.id.setting_bottom_bar);
		bar.setOnBottomBarClickListener(this);
	}
	@Override
	public void onBarButtonClick(int index) {
		finish();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.intpower_notes_btn:
			switchToUI();
			break;
		default:
			break;
		}
	}
	private void switchToUI()
	{
		// The flag is written before the login check, so it stays set even if login later fails or
		// is cancelled; commit() writes it synchronously.
		ApplicationUtils.getSharedPreferences(this, GlobalConfig.SETTING_INSTALL_NAME,MODE_PRIVATE).edit().putBoolean("is_isstall_plug_in", true).commit();
        if(!ApplicationUtils.getSettingNamePreferences(this).getBoolean("login", false)){
			Intent  intent = new Intent().setClass(this, SettingNewLoginSuccess.class);
			// Request code 0x63 must match the case in onActivityResult, or the login result is
			// ignored.
			startActivityForResult(intent, 0x63);
		}else{
			Intent intent = new Intent().setClass(this, SettingPowerNotesMainActivity.class);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so Back from the main screen does
			// not return here.
			finish();					
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode)
		{
		case 0x63:
			// Only result code 1 is handled; any other code, including a cancel, leaves this
			// screen open with no message.
			if(resultCode ==1)
			{
				boolean ret = ApplicationUtils.isCMCCPhone(ContactAccessor.getAuth(this).getUsername());
				if(ret)
				{
					BaseToast.makeText(PowerNotesPlugInActivity.this, "登录成功", 1000).show();
					Intent intent = new Intent().setClass(this, SettingPowerNotesMainActivity.class);
					startActivity(intent);
					finish();
				}else
				{
					BaseToast.makeText(PowerNotesPlugInActivity.this, "非移动账号,无法获取日程!", 1000).show();
					PowerNotesPlugInActivity.this.finish();
				}
			}
			break;
			default:
				break;
		}
	}
}
