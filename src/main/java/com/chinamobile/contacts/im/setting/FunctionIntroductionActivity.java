/*
 * Shows an introduction image and title for a plug-in type taken from the launching intent, plus a
 * login button. onCreate must set up the action bar and views before readIntent, which writes the
 * title and image onto them. Tapping login opens SettingNewLoginMainActivity with extras chosen by
 * plug-in type, then closes this screen. The back area just finishes.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class FunctionIntroductionActivity extends ICloudActivity implements
		View.OnClickListener {

	private IcloudActionBar actionBar;
	private Context context;
	private Button loginButton;
	private ImageView contentView;
	private String pluginUri;
	private String title;
	/**
	 * Defaults to 0 when the extra is missing; 0 matches no image case and takes the generic login
	 * branch.
	 */
	private int pluginType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_introduction);
		context = this;

		// readIntent writes to actionBar and contentView, so both init calls must come first.
		initActionBar();
		initViews();
		readIntent();
		setListeners();
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitleIBActionVisibility(View.VISIBLE);
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
	}

	private void initViews() {
		loginButton = (Button) findViewById(R.id.btn_login);
		contentView = (ImageView) findViewById(R.id.iv_plugin_content);
	}

	private void readIntent() {
		Intent intent = getIntent();
		// Either string is null if its extra is absent; the title goes to the action bar and the
		// login intent as is.
		pluginUri = intent.getStringExtra("plugins_intent_uri");
		title = intent.getStringExtra("title");
		pluginType = intent.getIntExtra("pluginType", 0);

		actionBar.setDisplayAsUpTitle(title);

		showPluginImage();
	}

	private void setListeners() {
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			finish();
			break;
		case R.id.btn_login:
			goToLogin();
			// Finishing right after starting login means back from the login screen does not
			// return here.
			finish();
			break;
		}
	}

	private void showPluginImage() {
		// Types with no case, such as 0 or 10, keep whatever image the layout defines.
		switch (pluginType) {
		case 7: // 隐私空间
			contentView
					.setImageResource(R.drawable.plugin_intr_privacy_space);
			break;
		case 4: // 企业黄页
			contentView
					.setImageResource(R.drawable.plugin_intr_enterprise_contact);
			break;
		case 1: // contact backup
			contentView
					.setImageResource(R.drawable.plugin_intr_contact_backup);
			break;
		case 5: // contact recycle bin
			contentView
					.setImageResource(R.drawable.plugin_intr_contact_recyle_bin);
			break;
		case 2: // 多卡切换
			contentView.setImageResource(R.drawable.plugin_intr_mult_card);
			break;
		case 6: // message recycle bin
			contentView
					.setImageResource(R.drawable.plugin_intr_message_recyle_bin);
			break;
		case 3: // voice mail
			contentView.setImageResource(R.drawable.plugin_intr_voice_mail);
			break;
		case 9: // sms backup
			contentView.setImageResource(R.drawable.plugin_intr_sms_backup);
			break;
		case 8: // time machine
			contentView.setImageResource(R.drawable.plugin_intr_time_machine);
			break;
		}
	}

	private void goToLogin() {

		Intent intent = new Intent(this, SettingNewLoginMainActivity.class);
		// Types 2, 4 and 7 pass only a loginSource tag. Every other type forwards the plug-in URI
		// and title plus a position: 1 for types 6 and 9, and 0 otherwise, e.g. type 5 gets
		// position 0.
		if (pluginType == 2) { // 多卡切换
			intent.putExtra("loginSource", "simm_login");
		} else if (pluginType == 4) { // 企业黄页
			intent.putExtra("loginSource", "enterprise_login");
		} else if (pluginType == 7) { // 隐私空间
			intent.putExtra("loginSource", "private_space_login");
		} else {
			intent.putExtra("plugins_intent_uri", pluginUri);
			intent.putExtra("title", title);

			if (pluginType == 6
					|| pluginType == 9) { // 备份短信，短信回收箱
				intent.putExtra("position", 1);
			} else {
				intent.putExtra("position", 0);
			}

		}
		startActivity(intent);
	}
}
