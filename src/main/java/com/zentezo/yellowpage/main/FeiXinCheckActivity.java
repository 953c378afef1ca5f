/*
 * Query screen whose kind is set by the caller through the "type" extra. It shares the
 * progress-dialog, background-task and fail/retry layout of the other query screens. Unlike them
 * it has no fallback for title or number, and it uses the plain Activity base. When type is
 * "yecx", the data-flow part of the result is hidden. The work runs as a FeiXinQueryTask on
 * AppTasks.executor and fills the package-private fields and views.
 */
package com.zentezo.yellowpage.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.yellowpage.data.DataModel;
import com.zentezo.yellowpage.statistics.StatisticsLogger;

public class FeiXinCheckActivity extends Activity {

	private TextView titleView;
	private LinearLayout backLayout;
	private String title;
	String phoneNumber;
	String balanceFlow;
	String balanceFlowName;

	String balanceFlowUnit;
	String dataPackageSum;
	String dataPackageUsed;
	String outOfPackageUsed;
	String queryResult;
	String type;
	LinearLayout resultLayout;
	LinearLayout failLayout;
	ProgressDialog progressDialog;
	Button checkFailButton;
	TextView phoneNumberView;
	TextView balanceFlowView;
	TextView balanceFlowNameView;
	TextView balanceFlowUnitView;

	TextView dataPackageSumView;
	TextView dataPackageUsedView;
	TextView outOfPackageUsedView;
	DataModel dataModel;
	private LinearLayout flowResultLayout;

	Handler mainHandler = new FeiXinCheckHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The white window background is set before the layout is inflated.
		this.getWindow().setBackgroundDrawableResource(android.R.color.white);
		setContentView(LayoutRes.asp_yp_feixin_check_layout);
		initData();
		initViews();
		// Runs after initViews, so the views exist before the query starts.
		queryFeiXin();
		StatisticsLogger.logEvent("detailpage_inquiry", type,
				"secondpage", null);

	}

	/**
	 * Opens the blocking dialog first, then hands this activity to a FeiXinQueryTask on the shared
	 * executor.
	 */
	final void queryFeiXin() {
		showProgressDialog();
		AppTasks.executor.execute(new FeiXinQueryTask(this));
	}

	private void initData() {
		Intent intent = getIntent();
		// No default here; a missing title leaves the heading empty.
		title = intent.getExtras().getString("title");
		phoneNumber = intent.getExtras().getString("phoneNumber");
		// phoneNumber must be present in the extras: there is no device or stored fallback, and a
		// null value makes startsWith throw.
		if (phoneNumber.startsWith("+86")) {
			phoneNumber = phoneNumber.substring(3, phoneNumber.length());
		}
		// type may be null. The "yecx".equals comparison below still works with null and then
		// keeps the flow section visible.
		type = intent.getExtras().getString("type");

	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(IdRes.layout_back);
		backLayout.setOnClickListener(new FeiXinBackClickListener(this));
		checkFailButton = (Button) findViewById(IdRes.bt_check_fail);
		checkFailButton.setOnClickListener(new FeiXinRetryClickListener(this));

		failLayout = (LinearLayout) findViewById(IdRes.layout_fail);

		resultLayout = (LinearLayout) findViewById(IdRes.layout_feixin_result);

		// Hidden until a query result arrives; INVISIBLE keeps its space in the layout.
		resultLayout.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(IdRes.tv_title);
		titleView.setText(title);

		phoneNumberView = (TextView) findViewById(IdRes.tv_phone_number);
		balanceFlowView = (TextView) findViewById(IdRes.tv_balanceflow);
		balanceFlowNameView = (TextView) findViewById(IdRes.tv_balanceflow_name);
		balanceFlowUnitView = (TextView) findViewById(IdRes.tv_balanceflow_unit);

		flowResultLayout = (LinearLayout) findViewById(IdRes.layout_feixin_flow_result);
		// 余额查询时不显示流量结果
		if ("yecx".equals(type)) {
			// Only the flow block is hidden; the rest of the result layout is unaffected.
			flowResultLayout.setVisibility(View.INVISIBLE);
		}

		dataPackageSumView = (TextView) findViewById(IdRes.tv_dataPackageSum);
		dataPackageUsedView = (TextView) findViewById(IdRes.tv_dataPackageUsed);
		outOfPackageUsedView = (TextView) findViewById(IdRes.tv_outOfPackageUsed);

	}

	private void showProgressDialog() {

		// Not cancelable, so it stays until code dismisses progressDialog.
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

}
