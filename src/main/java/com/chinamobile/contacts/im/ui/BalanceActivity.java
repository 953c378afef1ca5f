/*
 * Shows the signed-in user's number, account balance and data-plan usage, and refreshes them from
 * a payment service. onCreate first renders cached values through initVar. initBalance then
 * fetches balance and data figures on Main.executor, and getBalance and getFlow parse the JSON
 * replies and store them through AccountUtils. Afterwards the worker posts UPDATE_BALANCE to
 * mHandler, which on the UI thread dismisses the progress dialog, re-renders from that cache and
 * updates the balance notification. The network results reach the screen through the stored
 * AccountUtils values, and the action-bar refresh button repeats the same cycle.
 */
package com.chinamobile.contacts.im.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.web.PaymentApi;
import com.chinamobile.contacts.im.security.AesEncryptor;
import com.chinamobile.contacts.im.manager.BalanceNotifier;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.CircleProgressView;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.math.BigDecimal;

import org.json.JSONObject;

public class BalanceActivity extends ICloudActivity implements View.OnClickListener {

	private TextView tvBalance;
	private TextView tvFlow;
	private TextView tvNumber;
	/**
	 * Holds the digits after the decimal point of the balance, shown beside tvBalance, which ends
	 * with the dot.
	 */
	private TextView tvBalanceDot;
	/**
	 * Holds the fractional digits of used traffic plus its unit letter, or just the unit when the
	 * value is shown whole.
	 */
	private TextView tvFlowDot;
	/**
	 * Image beside the balance, hidden when the cached balance is the "--" placeholder.
	 */
	private ImageView tvY;
	private TextView tvFlowDesc;

	private IcloudActionBar iActionBar;

	/**
	 * Ring whose progress is the remaining-data percentage from AccountUtils; hidden when the plan
	 * total is unknown.
	 */
	private CircleProgressView mView;

	/**
	 * Spinner shown only for manual refreshes from onClick; the UPDATE_BALANCE handler dismisses
	 * it.
	 */
	private ProgressDialog dialog;

	/**
	 * The one message mHandler acts on, sent once per background refresh.
	 */
	private static final int UPDATE_BALANCE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_balance);
		initActionBar();
		// Must run before initVar, which writes into these views without null checks.
		initViews();
		// Fills the screen from cached values so something is shown before the background refresh
		// finishes.
		initVar();
		refleshBalance();
	}

	private void initActionBar() {
		iActionBar = getIcloudActionBar();
		iActionBar.setNavigationMode(3);
		iActionBar.setDisplayAsUpTitle("查询充值");
		iActionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		iActionBar.setDisplayAsUpTitleIBMoreVisibility(View.GONE);
		// Registers this activity as the listener, so refresh taps arrive in onClick.
		iActionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_refresh,
				BalanceActivity.this);
	}

	private void initViews() {
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		tvBalance = (TextView) findViewById(R.id.tvBalance);
		tvFlow = (TextView) findViewById(R.id.tvFlow);
		tvFlowDesc = (TextView) findViewById(R.id.tvFlowDesc);
		tvBalanceDot = (TextView) findViewById(R.id.tvBalanceDot);
		tvFlowDot = (TextView) findViewById(R.id.tvFlowDot);
		tvY = (ImageView) findViewById(R.id.tvY);
		mView = (CircleProgressView) findViewById(R.id.circleProgressbar);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在查询...");
		// Not cancelable, so it stays up until the handler dismisses it after the refresh
		// completes.
		dialog.setCancelable(false);
		String mUserNum = AccountUtils.getMobile(this);
		tvNumber.setText(mUserNum);
	}

	/**
	 * Renders cached account data into the views, with "--" as the placeholder for an unknown
	 * value. Any exception, such as a non-numeric traffic string, is caught and printed, leaving
	 * the views updated only up to the failing step.
	 */
	private void initVar() {
		try {
			String mUserNum = AccountUtils.getMobile(this);
			tvNumber.setText(mUserNum);

			String sYuebufen = null;
			String sYue = null;
			String accoutBalance = AccountUtils.getBalance(this);
			if ("--".equals(accoutBalance)) {
				tvBalance.setText("--");
				tvY.setVisibility(View.GONE);
			} else {
				tvY.setVisibility(View.VISIBLE);
				// Splits at the dot: "12.50" shows "12." in tvBalance and "50" in tvBalanceDot.
				// Without a dot, tvBalanceDot keeps whatever it held before.
				if (accoutBalance.contains(".")) {
					sYue = accoutBalance.split("\\.")[0];
					sYuebufen = accoutBalance.split("\\.")[1];
					tvBalance.setText(sYue + ".");
					tvBalanceDot.setText(sYuebufen);
				} else {
					tvBalance.setText(accoutBalance);
				}
			}

			String sTrafficAll = AccountUtils.getTrafficAll(this);
			String sTrafficOver = AccountUtils.getTrafficOver(this);
			String sTrafficUse = AccountUtils.getTrafficUse(this);
			String sMoreUse = AccountUtils.getExceededTraffic(this);

			String sTraffic = null;

			// getTrafficPercent is an int, so the bands are above 15, 5 to 15, 1 to 4, and zero or
			// below; the last band shows the exceeded and total megabytes in red.
			if(AccountUtils.getTrafficPercent(this) >15){
				tvFlowDesc.setText("流量充足，请放心使用");
				tvFlowDesc.setTextColor(Color.parseColor("#999999"));
			}else if(AccountUtils.getTrafficPercent(this) >=5){
				tvFlowDesc.setText("流量紧张，请规划使用");
				tvFlowDesc.setTextColor(Color.parseColor("#999999"));
			}else if(AccountUtils.getTrafficPercent(this) >0){
				tvFlowDesc.setText("流量不足，请购买使用");
				tvFlowDesc.setTextColor(Color.parseColor("#999999"));
			}else{
				tvFlowDesc.setText("已超" + sMoreUse + "M" + "," + "共" + sTrafficAll + "M");
				tvFlowDesc.setTextColor(Color.parseColor("#FB4846"));
			}

			// An unknown plan total hides both the ring and the description text just chosen
			// above.
			if ("--".equals(sTrafficAll)) {
				tvFlow.setText("--");
				mView.setProgress(-1);
				tvFlowDot.setText("");
				tvFlowDesc.setVisibility(View.GONE);
				mView.setVisibility(View.GONE);
			} else {
				mView.setVisibility(View.VISIBLE);
				tvFlowDesc.setVisibility(View.VISIBLE);
				// Used traffic is in megabytes; "--" leaves tvFlow unchanged, while the ring is
				// still updated below.
				if (!"--".equals(sTrafficUse)) {
					double syll = Double.parseDouble(sTrafficUse);
					// From 1000 up to 9999.5 MB the value is rounded half-up to a whole number:
					// 1234.6 shows "1235" with the unit "M".
					if (syll >= 1000 && syll < 9999.5) {
						BigDecimal b = new BigDecimal(syll);
						b = b.setScale(0, BigDecimal.ROUND_HALF_UP);
						sTraffic = b.toString();
						tvFlow.setText(sTraffic);
						tvFlowDot.setText("M");
					} else if (syll >= 9999.5) {
						// 超过约 10000M 时按 G 显示
						String sTrafficUseGB = String.valueOf((syll / 1024));
						// Converted at 1024 MB per G and kept to two decimals: 10240 MB gives
						// "10." and "00G".
						BigDecimal b = new BigDecimal(sTrafficUseGB);
						b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
						sTraffic = b.toString();
						if (sTraffic.contains(".")) {
							tvFlow.setText(sTraffic.split("\\.")[0] + ".");
							tvFlowDot.setText(sTraffic.split("\\.")[1] + "G");
						} else {
							tvFlow.setText(sTraffic);
							tvFlowDot.setText("G");
						}
					} else {
						// Below 1000 MB the value keeps two decimals, rounded half-up: "12.345"
						// shows "12." and "35M".
						BigDecimal b = new BigDecimal(sTrafficUse);
						b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
						sTraffic = b.toString();
						if (sTraffic.contains(".")) {
							tvFlow.setText(sTraffic.split("\\.")[0] + ".");
							tvFlowDot.setText(sTraffic.split("\\.")[1] + "M");
						} else {
							tvFlow.setText(sTrafficUse);
						}
					}
				}
				int sMixProgress = AccountUtils.getTrafficPercent(this);
				// Only the exact text "0.0" forces an empty ring; any other value, including "--",
				// shows the stored percentage.
				if("0.0".equals(sTrafficUse)){
					mView.setProgress(0);
				}else{					
					mView.setProgress(sMixProgress);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refleshBalance() {
		initBalance();
	}

	/**
	 * Runs both network requests on Main.executor, off the UI thread. The message is sent even
	 * when the user is not logged in or the requests return nothing, so the dialog is dismissed
	 * and the cached values are re-rendered.
	 */
	private void initBalance() {
		Main.executor.execute(new Runnable() {

			@Override
			public void run() {
				if (AccountUtils.isLoggedIn(BalanceActivity.this)) {
					String sMobile = AccountUtils.getMobile(BalanceActivity.this);
					getBalance(sMobile);
					getFlow(sMobile);
				}
				mHandler.sendEmptyMessage(UPDATE_BALANCE);
			}
		});
	}

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it is bound to
	 * the main looper and may touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case UPDATE_BALANCE:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Re-reads what getBalance and getFlow have just saved.
				initVar();
				// The balance notification shows the values just cached.
				BalanceNotifier.updateBalanceNotification(BalanceActivity.this, true,
						AccountUtils.getBalance(BalanceActivity.this), "");
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Encrypts the mobile number, signs it with an MD5 over a fixed prefix plus the encrypted
	 * value, and queries the balance. If encryption throws, the plain number is sent and signed
	 * instead. The reply's result.balance is rounded to a whole number (12.6 becomes "13") and
	 * cached in both rounded and raw form. initBalance ignores the return value.
	 */
	private String getBalance(String mobile) {
		String balance = "--";
		// 加密的手机号
		String sResult = mobile;

		try {
			sResult = AesEncryptor.encryptString(mobile,
					"AES_KEY_16_BYTES");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String sMD5 = AppUtils.md5("SIGN_SALT" + sResult);
		PaymentApi api = new PaymentApi();
		String ret = api.getBalance(sResult,
				sMD5);
		if (!TextUtils.isEmpty(ret)) {
			try {
				JSONObject retObj = new JSONObject(ret);
				JSONObject resultObj = retObj.getJSONObject("result");
				balance = resultObj.getString("balance");
				// A non-numeric balance makes parseDouble throw, which skips both saves and keeps
				// the previous cached values.
				if (balance != null) {
					balance = String.valueOf(""
							+ (int) Math.round(Double.parseDouble(balance)));
				}
				// 缓存返回的余额至本地
				AccountUtils.saveBalance(this, balance);
				AccountUtils.saveRawBalance(this,
						resultObj.getString("balance"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return balance;
	}

	/**
	 * Uses the same encryption and signing as getBalance, then caches the data-package figures
	 * from result. The percentage is the rounded amount left times 100 divided by the rounded
	 * total, in integer arithmetic: 256.4 left of 1024 gives 256*100/1024 = 25. A total that
	 * rounds to 0 stores 0.
	 */
	private String getFlow(String mobile) {
		String result = "--";
		// 加密的手机号
		String sResult = mobile;
		try {
			sResult = AesEncryptor.encryptString(mobile,
					"AES_KEY_16_BYTES");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String sMD5 = AppUtils.md5("SIGN_SALT" + sResult);

		PaymentApi api = new PaymentApi();
		String ret = api.getFlow(sResult,
				sMD5);
		if (!TextUtils.isEmpty(ret)) {
			try {
				JSONObject retObj = new JSONObject(ret);
				JSONObject resultObj = retObj.getJSONObject("result");
				result = resultObj.getString("dataPackageLeft");
				String sTrafficAll = resultObj
						.getString("dataPackageSum");
				String sTrafficOver = resultObj
						.getString("outOfPackageUsed");
				int mTrafficLeft = (int) Math.round(Double
						.parseDouble(result));
				// Saved before the total is parsed, so a bad dataPackageSum leaves this value
				// updated while the rest of the cache keeps its earlier values.
				AccountUtils.saveTrafficLeft(this, result);
				int mAllTraffic = (int) Math.round(Double
						.parseDouble(sTrafficAll));
				if (mAllTraffic != 0) {
					AccountUtils.saveTrafficPercent(this, mTrafficLeft * 100 / mAllTraffic);
				}else{
					AccountUtils.saveTrafficPercent(this, 0);
				}
				AccountUtils.saveOutOfPackageUsed(this, sTrafficOver);
				AccountUtils.saveDataPackageUsed(this,
						resultObj.getString("dataPackageUsed"));
				AccountUtils.saveDataPackageLeft(this,
						resultObj.getString("dataPackageLeft"));
				AccountUtils.saveDataPackageSum(this,
						resultObj.getString("dataPackageSum"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Posts a JSON-RPC 2.0 configure/pmsGet request with channel, app version, client id and
	 * device id to the config URL, using the current time as the request id. The reply and any
	 * exception are discarded.
	 */
	@SuppressWarnings("unused")
	private void getSwiche(Context context) {
		try {
			JSONObject mJO = new JSONObject();
			mJO.put("id", System.currentTimeMillis());
			mJO.put("jsonrpc", "2.0");
			mJO.put("method", "configure/pmsGet");
			JSONObject mJPs = new JSONObject();
			mJPs.put("from", ApplicationUtils2.getMobileChannel(context));
			mJPs.put("version", AppUtils.getVersionName(context));
			mJPs.put("client_id", "4");
			mJPs.put("device_id", AppUtils.getDeviceId(context));
			mJO.put("params", mJPs);
			com.chinamobile.contacts.im.sync.manager.SyncNetwork
					.postRequest(
							context,
							new String[] { ServerUrls.CONFIG_URL,
									mJO.toString() });
		} catch (Exception ex) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			finish();
			break;
		case R.id.iab_ib_action:
			// Without a network the refresh is not started, and a 2000 ms toast is shown instead.
			if (AppUtils.isNetworkAvailable(BalanceActivity.this)) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
				// The dialog is shown before the refresh starts, so the handler's dismiss finds it
				// showing.
				refleshBalance();
			} else {
				BaseToast.makeText(BalanceActivity.this,
						"网络不给力，请检查网络设置",
						2000).show();
			}
			break;
		default:
			break;
		}
	}

}
