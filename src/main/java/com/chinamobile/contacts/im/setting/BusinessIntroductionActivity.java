/*
 * Screen that introduces the secondary-number service and lets the user apply for it. The action
 * bar title comes from the "title" extra, with a default if it is empty. A tariff link opens the
 * tariff page, with repeated taps suppressed. The apply button logs an analytics event and then
 * checks in order for a network and for a login. Only when both pass does it show a progress
 * dialog and run a QueryTask on Main.executor; otherwise it opens the login screen or shows a
 * network toast.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mobilecard.OtherNumBean;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.FastClickUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.umeng.analytics.AspMobclickAgent;

import java.util.List;

public class BusinessIntroductionActivity extends ICloudActivity implements
		View.OnClickListener {

	private IcloudActionBar actionBar;

	private Button applyButton;
	private TextView tariffView;

	private String title;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the click handlers, which build intents and toasts from it.
		context = this;
		setContentView(R.layout.business_introduction);
		title = getIntent().getStringExtra("title");
		initActionBar();
		initViews();
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		// A missing or empty extra falls back to the default title.
		if (TextUtils.isEmpty(title)) {
			actionBar.setDisplayAsUpTitle("和多号");
		} else {
			actionBar.setDisplayAsUpTitle(title);
		}
		// This activity receives the back click; onClick maps iab_back_area to onBackPressed.
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	private void initViews() {
		applyButton = (Button) findViewById(R.id.applay_deputy_btn);
		applyButton.setOnClickListener(this);
		tariffView = (TextView) findViewById(R.id.specific_tariff);
		tariffView.setOnClickListener(this);
	}

	public void onClick(View arg0) {
		Intent intent;
		switch (arg0.getId()) {
		// 了解详细资费
		case R.id.specific_tariff:
			// isFastClick returning true means a repeated tap, so no second tariff screen opens.
			if (!FastClickUtils.isFastClick()) {
				intent = new Intent().setClass(context,
						SpecifictariffActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.applay_deputy_btn:// 申请办理和多号
			AspMobclickAgent.onEvent(context, "introduce_applySubPhone");
			if (ApplicationUtils.isNetworkAvailable(context)) {
				// A user who is not logged in goes to the login screen and must tap apply again
				// afterwards; the query does not resume on its own.
				if (LoginInfoSP.isLogin(context)) {
					showProgessDialog(context, "加载中...");
					Main.executor.execute(new QueryTask(this));
				} else {
					intent = new Intent().setClass(context,
							SettingNewLoginMainActivity.class);
					startActivity(intent);
				}
			} else {
				BaseToast.makeText(context, "网络不给力,请检查网络设置",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.iab_back_area:
			onBackPressed();
			break;

		default:
			break;
		}

	}
	
	

	/**
	 * Created when the activity is constructed, so it binds to the main thread's Looper.
	 * InfoHandler and QueryTask both receive this activity.
	 */
	Handler handler = new InfoHandler(this);
	List<OtherNumBean> otherNumbers;
}
