/*
 * Shows a static introduction page from its layout. The OK button and the action bar's back area
 * share one click handler, which closes the screen whichever was pressed.
 */
package com.chinamobile.contacts.im.conference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class IntroductionActivity extends ICloudActivity implements OnClickListener {
	private IcloudActionBar actionBar;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, IntroductionActivity.class);
        return intent;
    }
    
    private void setupActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("业务介绍");
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}
    
	@Override
	public void onClick(View v) {
		// The view id is not checked, since every view registered here should close the page.
		finish();
	}
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conference_introduction_activity);
        setupActionBar();
        findViewById(R.id.ok_btn).setOnClickListener(this);
    }

   
}
