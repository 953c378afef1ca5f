/*
 * Shows the alumni_creat_error layout under the title "创建校友录", and its back button closes the
 * screen. initAll, initStub and initExtra do nothing, and onTouch returns false, so touches it
 * receives are not consumed.
 */
package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class AlumniCreatError extends ICloudActivity implements View.OnClickListener,View.OnTouchListener{
	
	private IcloudActionBar actionBar;
	
	public static Intent createIntent(Context context){
		Intent intent = new Intent(context, AlumniCreatError.class);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alumni_creat_error);
		this.initAll();
		initExtra();
		initActionBar();
	}

	private void initAll() {
		initStub();
	}

	private void initStub() {
		
		
		
	}
	
	private void initExtra() {
		
		
	}

	private void initActionBar() {
		this.actionBar = getIcloudActionBar();
		this.actionBar.setNavigationMode(2);
		this.actionBar.setDisplayAsUpTitle("创建校友录");
		this.actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		this.actionBar.setDisplayAsUpTitleBtn("",null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.iab_back_area:
			finish();
			break;
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

	
}
