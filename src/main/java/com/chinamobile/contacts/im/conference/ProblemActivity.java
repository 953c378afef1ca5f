/*
 * Shows the conference_problem_activity layout under an action bar whose only working control is a
 * back area that finishes the activity.
 */
package com.chinamobile.contacts.im.conference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class ProblemActivity extends ICloudActivity implements View.OnClickListener{
	private IcloudActionBar actionBar;
	
	/**
	 * The screen reads no extras, so callers need only a context to build the launch intent.
	 */
	public static Intent newIntent(Context context){
		return new Intent(context,ProblemActivity.class);
	}
	private void initActionBar(){
		//初始化actionbar
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("常见问题");
		// Passing this as the listener sends the back tap to onClick, where iab_back_area is
		// matched.
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_problem_activity);
		initActionBar();
	}
	
}
