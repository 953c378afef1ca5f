/*
 * Hosts a single OneCardSettingfgment inside R.id.container behind the app's action bar. The
 * action bar's title can come from the launching intent. onCreate sets the layout and configures
 * the action bar, then adds the fragment. The back control calls onBackPressed.
 */
package com.chinamobile.contacts.im.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class ACardMoreNumberActivity extends ICloudActivity {

	private IcloudActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_acardmorenumber_activity);
		initActionBar();
		// When the activity is recreated, the fragment manager restores the fragment it already
		// holds. Adding a fragment only when there is no saved state keeps exactly one instance in
		// the container.
		if (savedInstanceState == null) {
			initFragment();
		}
	}

	private void initActionBar(){
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		String titleName = getIntent().getStringExtra("title_name");
		// A missing or empty title_name extra leaves the title unset here, and the rest of the
		// action bar is still configured.
		if(!TextUtils.isEmpty(titleName)){
			actionBar.setDisplayAsUpTitle(titleName);
		}
		actionBar.setDisplayAsUpBack(R.drawable.iab_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}

				});

		actionBar.setDisplayAsUpTitleBtn("", null);

	}

	private void initFragment(){
		try{
			OneCardSettingfgment fragment = new OneCardSettingfgment();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.container, fragment);
			ft.commit();
		}catch(Exception e){

		}
	}

}
