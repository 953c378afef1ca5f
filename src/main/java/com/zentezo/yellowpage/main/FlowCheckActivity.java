/*
 * Shows the remaining mobile data for one phone number. The number comes from the intent, then the
 * device line number, then PhoneNumberHelper, and a leading "+86" is removed. onCreate binds the
 * views and opens a blocking progress dialog, then runs a FlowQueryTask with this activity on
 * AppTasks.executor. The remaining amount is shown in a CircularWaveProgressView, and the package
 * totals are shown in text views. These, along with progress and queryResult, are package-private
 * so same-package classes can update them. startQueryThread is a second entry point that runs a
 * FlowQueryRunnable with a query string on a new thread of its own.
 */
package com.zentezo.yellowpage.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.yellowpage.data.DataModel;
import com.zentezo.yellowpage.statistics.StatisticsLogger;
import com.zentezo.yellowpage.utils.DensityUtils;
import com.zentezo.yellowpage.utils.PhoneNumberHelper;
import com.zentezo.yellowpage.view.CircularWaveProgressView;

public class FlowCheckActivity extends BaseActivity {

	private TextView titleView;
	private LinearLayout backLayout;
	private String title;
	String phoneNumber;
	String residualFlow;
	String balanceFlowName;
	String dataPackageSum;
	String dataPackageUsed;
	String outOfPackageUsed;
	String type;
	RelativeLayout resultLayout;
	LinearLayout failLayout;
	CircularWaveProgressView residualFlowView;
	ProgressDialog progressDialog;
	Button checkFailButton;
	TextView phoneNumberView;
	private TextView balanceFlowNameView;
	String queryResult;
	TextView dataPackageSumView;
	TextView dataPackageUsedView;
	TextView outOfPackageUsedView;
	DataModel dataModel;
	private LinearLayout flowResultLayout;
	private Button flowPayButton;
	/**
	 * Starts at 0; classes in the same package read and update it.
	 */
	float progress = 0;

	Handler mainHandler = new FlowCheckHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.asp_yp_feixin_flow_check_layout);
		// initData must run before initViews, because initViews shows title and phoneNumber.
		initData();
		initViews();
		queryFlow();
		// type is already "llcx" here, since initData sets it.
		StatisticsLogger.logEvent("detailpage_inquiry", type,
				"secondpage", null);

	}

	final void queryFlow() {
		showProgressDialog();
		AppTasks.executor.execute(new FlowQueryTask(this));
	}

	private void initData() {
		Intent intent = getIntent();
		// The launching intent must carry extras, because getExtras() returns null when there are
		// none.
		title = intent.getExtras().getString("title");
		if (TextUtils.isEmpty(title)) {
			title = "流量查询";
		}
		phoneNumber = intent.getExtras().getString("phoneNumber");
		// 未传入号码时先读取本机号码，再读取本地记录的号码
		if (TextUtils.isEmpty(phoneNumber)) {
			TelephonyManager phoneManager = (TelephonyManager) AppTasks.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = phoneManager.getLine1Number();

			if (TextUtils.isEmpty(phoneNumber)) {
				PhoneNumberHelper phoneHelper = PhoneNumberHelper.getInstance();
				phoneNumber = phoneHelper.getPhoneNumber();
			}
		}
		// If no number was found, an alert is shown whose confirm button goes to
		// FlowNoNumberConfirmListener. Otherwise the country code is removed, e.g.
		// "+8612345678901" becomes "12345678901".
		if (TextUtils.isEmpty(phoneNumber)) {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("当前手机号码无法获取，请致电运营商查询！").setPositiveButton("确定", new FlowNoNumberConfirmListener(this))
					.show();
		} else if (phoneNumber.startsWith("+86")) {
			phoneNumber = phoneNumber.substring(3, phoneNumber.length());
		}
		// A fixed type used for the statistics event in onCreate.
		type = "llcx";

	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(IdRes.layout_back);
		backLayout.setOnClickListener(new FlowBackClickListener(this));
		checkFailButton = (Button) findViewById(IdRes.bt_check_fail);
		checkFailButton.setOnClickListener(new FlowRetryClickListener(this));

		failLayout = (LinearLayout) findViewById(IdRes.layout_fail);
		resultLayout = (RelativeLayout) findViewById(IdRes.layout_feixin_result);
		// INVISIBLE keeps the result area's space while it waits for data.
		resultLayout.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(IdRes.tv_title);
		titleView.setText(title);

		phoneNumberView = (TextView) findViewById(IdRes.tv_phone_number);
		phoneNumberView.setText(phoneNumber);
		balanceFlowNameView = (TextView) findViewById(IdRes.tv_balanceflow_name);

		flowResultLayout = (LinearLayout) findViewById(IdRes.layout_feixin_flow_result);

		dataPackageSumView = (TextView) findViewById(IdRes.tv_dataPackageSum);
		dataPackageUsedView = (TextView) findViewById(IdRes.tv_dataPackageUsed);
		outOfPackageUsedView = (TextView) findViewById(IdRes.tv_outOfPackageUsed);
		flowPayButton = (Button) findViewById(IdRes.bt_flow_pay);
		flowPayButton.setOnClickListener(new FlowPayClickListener(this));

		residualFlowView = (CircularWaveProgressView) findViewById(IdRes.layout_residual_flow);
		// The text size is 40 dp, converted to pixels by DensityUtils so that it follows screen
		// density.
		residualFlowView.setTextSize(DensityUtils.dpToPx(this, 40.0F));

	}

	private void showProgressDialog() {

		// Not cancelable, so the user cannot close it; code must dismiss progressDialog.
		progressDialog = ProgressDialog.show(this, null, "正在查询中，请稍后...", false,
				false);
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the module's own exit animation instead of the default transition.
		overridePendingTransition(AnimRes.asp_yp_activity_finish_in,
				AnimRes.asp_yp_activity_finish_out);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every activity started from this screen uses the module's enter animation.
		overridePendingTransition(AnimRes.asp_yp_activity_start_in,
				AnimRes.asp_yp_activity_start_out);
	}

	/**
	 * Each call starts a new Thread instead of using AppTasks.executor. The runnable receives this
	 * activity and the given query string.
	 */
	final void startQueryThread(String queryString) {
		new Thread(new FlowQueryRunnable(this, queryString)).start();
	}

}
