/*
 * Shows a full-screen reminder with a backup image and a cancel label. Tapping the image asks the
 * activity held in the static mainContext to open SettingNewLoginSuccess, then closes this screen;
 * cancel just closes it.
 */
package com.chinamobile.contacts.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.setting.SettingNewLoginSuccess;

/***
 * 点击大图后进入的一键备份提醒界面
 */
public class BackBigPictureActivity extends Activity  implements View.OnClickListener{

	/**
	 * Must hold a running Activity before the backup image is tapped, because onClick casts it to
	 * Activity. The new screen's result, with request code 99, goes back to that activity, not to
	 * this one.
	 */
	public static Context mainContext;
	private ImageView mBackup;
	private TextView mCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.backup_big_picture);
		mBackup = (ImageView)findViewById(R.id.backup);
		mCancel = (TextView)findViewById(R.id.cancel);
		mBackup.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}
	
	 @Override
	 public void onClick(View v) {
		 switch (v.getId()) {
		 case R.id.backup:
			 Intent intent = new Intent().setClass(mainContext, SettingNewLoginSuccess.class);
			 ((Activity)mainContext).startActivityForResult(intent, 99);
			 finish();
			 break;
		 case R.id.cancel:
			 finish();
			 break;
		 }
	 }
}
