/*
 * Shows the account balance for one phone number. onCreate first resolves the title and number
 * from the launching intent, then binds the views and starts the query: a blocking progress dialog
 * opens and a BalanceQueryTask receives this activity on the shared AppTasks.executor. The
 * package-private fields (balanceText, balanceResult, progressDialog, resultLayout, failLayout and
 * the views) can be read and written by the task, handler and listener classes of the same
 * package. Back, retry and pay clicks each go to their own listener object.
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
import com.zentezo.yellowpage.utils.PhoneNumberHelper;

public class BalanceCheckActivity extends BaseActivity {

	private TextView titleView;
	TextView balanceView;
	private String title;
	String balanceText;
	private LinearLayout backLayout;
	String phoneNumber;
	String type;
	RelativeLayout resultLayout;
	LinearLayout failLayout;
	String balanceResult;
	ProgressDialog progressDialog;
	Button checkFailButton;
	TextView phoneNumberView;
	DataModel queryHandler;
	private Button payButton;

	/**
	 * Created together with the activity instance and given a reference to it.
	 */
	Handler mainHandler = new BalanceCheckHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.asp_yp_feixin_balance_check_layout);
		// initData must run before initViews, because initViews puts title and phoneNumber on
		// screen.
		initData();
		initViews();
		queryBalance();
		// type is already "yecx" here, since initData sets it.
		StatisticsLogger.logEvent("detailpage_inquiry", type,
				"secondpage", null);

	}

	/**
	 * The dialog is shown before the task is submitted, so it is already up when the background
	 * work starts. The task gets this activity to reach its fields.
	 */
	final void queryBalance() {
		showProgressDialog();
		AppTasks.executor.execute(new BalanceQueryTask(this));
	}

	private void initData() {
		Intent intent = getIntent();
		// The launching intent must carry extras: getExtras() returns null when there are none,
		// and this call would then throw.
		title = intent.getExtras().getString("title");
		// A missing or empty title falls back to the default heading.
		if (TextUtils.isEmpty(title)) {
			title = "余额查询";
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
		// Checked again after both lookups. If no number was found, an alert is shown whose
		// confirm button goes to BalanceNoNumberConfirmListener. Otherwise a leading country code
		// is removed, e.g. "+8612345678901" becomes "12345678901".
		if (TextUtils.isEmpty(phoneNumber)) {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("当前手机号码无法获取，请致电运营商查询！").setPositiveButton("确定", new BalanceNoNumberConfirmListener(this))
					.show();
		} else if (phoneNumber.startsWith("+86")) {
			phoneNumber = phoneNumber.substring(3, phoneNumber.length());
		}
		type = "yecx";
		
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(IdRes.layout_back);
		backLayout.setOnClickListener(new BalanceBackClickListener(this));
		checkFailButton = (Button) findViewById(IdRes.bt_check_fail);
		checkFailButton.setOnClickListener(new BalanceRetryClickListener(this));

		failLayout = (LinearLayout) findViewById(IdRes.layout_fail);
		resultLayout = (RelativeLayout) findViewById(IdRes.layout_feixin_result);
		// INVISIBLE rather than GONE, so the result area keeps its layout space while it is
		// hidden.
		resultLayout.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(IdRes.tv_title);
		titleView.setText(title);

		phoneNumberView = (TextView) findViewById(IdRes.tv_phone_number);
		phoneNumberView.setText(phoneNumber);

		balanceView = (TextView) findViewById(IdRes.tv_balance_account);
		payButton = (Button) findViewById(IdRes.bt_balance_pay);
		payButton.setOnClickListener(new BalancePayClickListener(this));

	}

	private void showProgressDialog() {
		// The last argument (cancelable false) means the user cannot dismiss the dialog; it stays
		// until code dismisses progressDialog.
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
