/*
 * Introduction screen for applying for a secondary number. A tap on apply checks the network, then
 * the login, and only then shows a progress dialog and looks up the numbers on Main.executor. The
 * worker stores the result in otherNumBeans and sends an empty message to mHandler. On the thread
 * that created the activity, the handler dismisses the dialog and shows one of three things: a
 * number choice dialog, the wait dialog, or an error toast. The tariff link opens its own screen
 * and ignores taps that come too fast.
 */
package com.chinamobile.contacts.im.mobilecard.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mobilecard.OtherNumBean;
import com.chinamobile.contacts.im.mobilecard.controller.GainVirtualNumberController;
import com.chinamobile.contacts.im.setting.SpecifictariffActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.OneCardUtils;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.List;

/**
 * 业务介绍页面
 *
 */
public class BusinessIntroductionActivity extends ICloudActivity implements View.OnClickListener {
	private IcloudActionBar mIcloudActionBar;
	private Button mApplay_deputy_btn;
	private TextView mSpecificTariff;
	private Context mContext;
	/**
	 * Set on the worker thread just before it messages mHandler, and read only in handleMessage;
	 * null until the first lookup ends.
	 */
	private List<OtherNumBean> otherNumBeans;
	private String actionTitle;
	private ProgressDialog progressDialog;
	/**
	 * Created with the activity, so it runs on that thread's looper; the message's what value is
	 * never checked.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			// The lookup can end after the user has left; the progress dialog is still dismissed
			// above, but no further dialog or toast is shown.
			if(!BusinessIntroductionActivity.this.isFinishing()) {
				// A non-empty result always wins. For example, two beans give a choice dialog
				// listing both; a null or empty result falls through to the stored token check.
				if (otherNumBeans != null && otherNumBeans.size() > 0) {
					OneCardUtils.showOtherNumDialog(mContext, otherNumBeans, "申请副号",null);
				} else {
					String gbicToken = AppPrefs2.getGbicToken(mContext);
					if (!TextUtils.isEmpty(gbicToken)) {
						showGbicDialog(gbicToken);
					} else {
						BaseToast.makeText(mContext, "申请出现异常，请稍后重试!", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.business_introduction);
		// Optional extra; when it is null or empty, initActionBar falls back to the default title.
		actionTitle = getIntent().getStringExtra("title");
		initActionBar();
		initView();
	}

	private void initActionBar() {
		mIcloudActionBar = this.getIcloudActionBar();
		mIcloudActionBar.setNavigationMode(2);
		if (TextUtils.isEmpty(actionTitle)) {
			mIcloudActionBar.setDisplayAsUpTitle("我的副号");
		} else {
			mIcloudActionBar.setDisplayAsUpTitle(actionTitle);
		}
		mIcloudActionBar.setDisplayAsUpBack(R.drawable.iab_back, BusinessIntroductionActivity.this);
		mIcloudActionBar.setDisplayAsUpTitleBtn("", null);
	}

	private void initView() {
		mApplay_deputy_btn = (Button) findViewById(R.id.applay_deputy_btn);
		mApplay_deputy_btn.setOnClickListener(this);
		mSpecificTariff = (TextView) findViewById(R.id.specific_tariff);
		mSpecificTariff.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			this.onBackPressed();
			break;
		case R.id.applay_deputy_btn:
			EventTracker.trackEvent(mContext, "introduce_applySubPhone");
			// Checks go in this order: network, then login, then the lookup. A failed check shows
			// a toast or the login screen and starts no query.
			if(AppUtils.isNetworkAvailable(mContext)) {
				if(AccountUtils.isLoggedIn(mContext)) {
					showProgessDialog(mContext,"加载中...");
					// The lookup runs off the UI thread; its only way back is the message to
					// mHandler.
					Main.executor.execute(new Runnable() {
						@Override
						public void run() {//独立线程中查询副号
							otherNumBeans = GainVirtualNumberController.getVirtualNumber();
							mHandler.sendEmptyMessage(1);
						}
					});
				} else {
					// After logging in, the user has to tap apply again, because nothing resumes
					// the lookup.
					Intent intent = new Intent().setClass(mContext, SettingNewLoginMainActivity.class);
					startActivity(intent);
				}
			} else {
				BaseToast.makeText(mContext, "网络不给力,请检查网络设置", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.specific_tariff:
			// Taps that AppUtils.isFastClick(1000) flags return early, so the tariff screen is not
			// opened twice.
			if (AppUtils.isFastClick(1000)) {
				return;
			}
			startActivity(new Intent().setClass(mContext, SpecifictariffActivity.class));
			break;

		default:
			break;
		}
	}


	/**
	 * Shown when the worker found no numbers to choose from but an application token (gbic) is
	 * stored: the application is already on its way, so the user is told to wait instead of
	 * applying again. (No screen of the app writes this token today.)
	 */
	private void showGbicDialog(String gbicToken) {
		HintsDialog dialog = new HintsDialog(mContext, HintsDialog.STYLE_SINGLE_BUTTON, "申请副号",
				"副号申请正在办理中，请稍后在副号管理中查看结果");
		dialog.setButton(null, R.string.ok);
		dialog.show();
	}
}
