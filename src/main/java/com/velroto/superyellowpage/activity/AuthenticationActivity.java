/*
 * Runs a two-step phone verification screen: request a code for a mobile number, then submit the
 * six-digit code. Clicks are validated on the UI thread, which stores the number in the shared
 * Constant.TELNUM and starts a background thread that calls AuthenticationApi. That thread reports
 * back through Handler messages, which re-enable buttons, show toasts, drive a 60-second resend
 * countdown or close the screen. The number field is prefilled from the device line number when
 * one is available, and authApi must be created in initEvent before any click reaches a worker
 * thread.
 */
package com.velroto.superyellowpage.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.superyellowpage.AuthenticationApi;
import com.velroto.superyellowpage.entity.AuthenticationBean;
import com.velroto.superyellowpage.entity.RegisterBean;
import com.velroto.superyellowpage.http.NetUtil;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class AuthenticationActivity extends BaseActivity {

	static final String TAG = AuthenticationActivity.class.getSimpleName();

	Button registerButton;

	Button authButton;

	EditText codeEdit;

	EditText telNumEdit;

	AuthenticationApi authApi;

	/**
	 * Passed as expertCode to registerAccount; the interface doc gives 1 as the
	 * dynamic-verification-code mode.
	 */
	int registerType = 1;
	/**
	 * Reset to 60 on each MSG_CODE_SENT and decremented once per timer tick; the timer is
	 * cancelled when it reaches zero.
	 */
	int countdownSeconds = 60;
	Timer countdownTimer;

	/**
	 * Worker threads send the CODE and AUTH codes; the countdown timer task sends MSG_COUNTDOWN.
	 */
	private static final int MSG_CODE_SENT = 1;
	private static final int MSG_CODE_FAILED = 2;
	private static final int MSG_AUTH_SUCCESS = 3;
	private static final int MSG_AUTH_FAILED = 4;
	private static final int MSG_COUNTDOWN = 5;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public final void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			default:
				break;
			case MSG_CODE_SENT:
				registerButton.setEnabled(false);
				// The timer task only posts a message, and the Handler does the decrement and
				// relabelling. This keeps view access off the Timer thread.
				TimerTask task = new TimerTask() {
					public void run() {

						Message message = new Message();
						message.what = MSG_COUNTDOWN;
						handler.sendMessage(message);
					}
				};

				countdownSeconds = 60;
				
				// A daemon Timer with zero delay, so the first tick arrives at once and shows 59.
				countdownTimer = new Timer(true);
				countdownTimer.schedule(task, 0, 1000);

				Toast.makeText(getApplicationContext(), "正在下发验证码，请注意查收！",
						Toast.LENGTH_LONG).show();

				break;

			case MSG_COUNTDOWN:

				// Example: ticks show 59 down to 10 as written, then 9 is padded to "09秒后重新发送".
				// The sixtieth tick reaches 0, which restores the "重新发送" label and background and
				// re-enables the button.
				countdownSeconds--;
				if (countdownSeconds == 0) {
					registerButton.setText("重新发送");
					registerButton.setEnabled(true);
					registerButton.setBackgroundResource(VelrotoResourceMap
							.getDrawableId(getApplicationContext(),
									"velroto_superyellowpage_btn_common_bg"));
					
					countdownTimer.cancel();
				} else {
					if(countdownSeconds < 10){
						registerButton.setText("0"+countdownSeconds+"秒后重新发送");
					}else{
						registerButton.setText(countdownSeconds + "秒后重新发送");
					}
				}

				break;

			case MSG_CODE_FAILED:

				// Re-enables the button that the click handler disabled, so the user can request a
				// code again.
				registerButton.setEnabled(true);

				registerButton.setBackgroundResource(VelrotoResourceMap
						.getDrawableId(getApplicationContext(),
								"velroto_superyellowpage_btn_common_bg"));

				Toast.makeText(getApplicationContext(), "下发验证码失败，请重试！",
						Toast.LENGTH_SHORT).show();

				break;

			// Success only closes the screen.
			case MSG_AUTH_SUCCESS:
				Object object = msg.obj;
				finish();
				break;

			case MSG_AUTH_FAILED:
				authButton.setEnabled(true);

				authButton.setBackgroundResource(VelrotoResourceMap
						.getDrawableId(getApplicationContext(),
								"velroto_superyellowpage_btn_common_bg"));

				Toast.makeText(getApplicationContext(), "验证失败，请重试！",
						Toast.LENGTH_SHORT).show();

				break;
			}
		};
	};

	/**
	 * Shared by three views and dispatched on the tags set in initListener. The phone field is
	 * read fresh on every click.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		public final void onClick(View v) {

			String telNum = telNumEdit.getText().toString();

			switch ((Integer) (v.getTag())) {

			// Request-code path: network, then non-empty, then mobile format. The number is stored
			// in Constant.TELNUM before startRegistration because the worker thread reads that
			// static field. The button stays disabled until the Handler reports the result.
			case 1:
				if(NetUtil.hasNetwork(getApplicationContext())){
					if (telNum != null && telNum.length() > 0) {
						if (Utils.isMobiPhoneNum(telNum)) {
							Constant.TELNUM = telNum;
							startRegistration();
							registerButton.setEnabled(false);
							registerButton
									.setBackgroundResource(VelrotoResourceMap
											.getDrawableId(
													getApplicationContext(),
													"velroto_superyellowpage_btn_disenable"));
	
						} else {
							Toast.makeText(getApplicationContext(),
									"手机号格式不合法,请重新输入", Toast.LENGTH_LONG).show();
							// An invalid number clears the field so it can be re-entered.
							telNumEdit.setText(null);
						}
					} else {
						Toast.makeText(
								getApplicationContext(),
								VelrotoResourceMap
										.getStringId(
												getApplicationContext(),
												"velroto_superyellowpage_enter_tel"),
								Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
				}

				break;
				
			// Checks run in order: number non-empty and in mobile format, code non-empty, code
			// exactly 6 characters, then network. Only then does authentication start. Example:
			// code "12345" gives "请输入正确的验证码".
			case 2:

				if (telNum != null && !"".equals(telNum)){
					
					if (Utils.isMobiPhoneNum(telNum)) {
						Constant.TELNUM = telNum;
						String code = codeEdit.getText().toString();
						// Reads the same field as telNum a second time.
						String telNumBitts = telNumEdit.getText().toString();
						if(telNumBitts == null || "".equals(telNumBitts)){
							Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
							break;
						}
						if (code != null && !"".equals(code)) {
							if (code != null && code.length() == 6) {
								if(NetUtil.hasNetwork(getApplicationContext())){
									Constant.TELNUM = telNumBitts;
									startAuthentication(code);
									// Stays disabled until MSG_AUTH_FAILED re-enables it; success
									// closes the screen instead.
									authButton.setEnabled(false);
									authButton
											.setBackgroundResource(VelrotoResourceMap
													.getDrawableId(
															getApplicationContext(),
															"velroto_superyellowpage_btn_disenable"));
									Toast.makeText(getApplicationContext(), "校验中，请稍后...", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(getApplicationContext(), "请输入正确的验证码",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), "请输入验证码",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(),
									"手机号格式不合法,请重新输入", Toast.LENGTH_LONG).show();
						telNumEdit.setText(null);
					}
				}else{
					Toast.makeText(
							getApplicationContext(),
							VelrotoResourceMap
									.getStringId(
											getApplicationContext(),
											"velroto_superyellowpage_enter_tel"),
							Toast.LENGTH_LONG).show();
				}
				
				break;

			// Tapping the content area exits with the same animation pair as the back key.
			case 3:

				finish();

				overridePendingTransition(VelrotoResourceMap.getAnimId(
						getApplicationContext(),
						"velroto_superyellowpage_back_left_in"),
						VelrotoResourceMap.getAnimId(getApplicationContext(),
								"velroto_superyellowpage_back_right_out"));
				break;

			default:
				break;
			}
		};
	};

	private RelativeLayout contentLayout;

	private TextView titleView;

	@Override
	protected final void initView() {
		setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(),
				"velroto_superyellowpage_activity_authentication"));

	}

	@Override
	protected final void initData() {

		
		codeEdit = (EditText) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_superyellowpage_et_code"));
		telNumEdit = (EditText) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_superyellowpage_et_telnum"));
		authButton = (Button) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_superyellowpage_bt_auth"));
		registerButton = (Button) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_superyellowpage_bt_register"));
		titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(),
				"velroto_superyellowpage_tv_topbar_title"));
		contentLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(),
				"velroto_superyellowpage_rl_content"));
		
		
		// getLine1Number can return null or empty. In that case the field stays blank and
		// Constant.TELNUM keeps its previous value.
		TelephonyManager mTm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String srcNumber = mTm.getLine1Number();
		String localPhone;
		if (srcNumber != null && srcNumber.length() > 0) {
			localPhone = Utils.trimTelNum(srcNumber);
		} else {
			localPhone = null;
		}

		if (localPhone != null && localPhone.length() > 0) {
			Constant.TELNUM = localPhone;
			telNumEdit.setText(Constant.TELNUM);
		}
			
	}

	@Override
	protected final void initListener() {

		// The tags here must match the cases in clickListener, and the views must already be bound
		// by initData.
		registerButton.setOnClickListener(clickListener);
		authButton.setOnClickListener(clickListener);
		contentLayout.setOnClickListener(clickListener);

		registerButton.setTag(1);
		authButton.setTag(2);
		contentLayout.setTag(3);

	}

	@Override
	protected final void initEvent() {
		// Both worker threads call authApi, so registration or authentication can only start after
		// this assignment.
		authApi = VelrotoApiFactory
				.createAuthenticationApi(getApplicationContext());

		titleView.setText(VelrotoResourceMap.getStringId(
				getApplicationContext(), "velroto_superyellowpage_register_title"));
		
		
	}

	
	/**
	 * The stored number is passed as both the auth_id and supplier_account arguments, together
	 * with the code. Status 0 means success; a null bean or any other status is treated as
	 * failure. The message is obtained from the handler so that it is delivered there.
	 */
	private void startAuthentication(final String code) {
		new Thread(new Runnable() {
			public final void run() {
				AuthenticationBean authbean = authApi.authenticateAccount(
						Constant.API_KEY, Constant.TELNUM,
						Constant.TELNUM, code);

				Message message = handler.obtainMessage();

				if (authbean != null && authbean.getStatus() == 0) {
					Log.i(TAG, "验证手机号" + Constant.TELNUM + "成功"
							+ "auth_id:" + authbean.getAuthId());
					message.obj = authbean;
					message.what = MSG_AUTH_SUCCESS;
				} else {
					message.what = MSG_AUTH_FAILED;
					Log.i(TAG, "验证电话号码失败");
				}
				
				handler.sendMessage(message);
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key by returning true and closes with the custom animation; other keys
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

			overridePendingTransition(VelrotoResourceMap.getAnimId(
					getApplicationContext(),
					"velroto_superyellowpage_back_left_in"),
					VelrotoResourceMap.getAnimId(getApplicationContext(),
							"velroto_superyellowpage_back_right_out"));

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Same lookup as in initData: returns the number passed through Utils.trimTelNum, or null when
	 * the line number is null or empty.
	 */
	private String getLocalPhoneNumber() {

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		String localPhoneNumber = telephonyManager.getLine1Number();

		if (localPhoneNumber != null && localPhoneNumber.length() > 0) {
			localPhoneNumber = Utils.trimTelNum(localPhoneNumber);

			return localPhoneNumber;
		} else {
			return null;
		}
	}

	/**
	 * Runs the network call off the UI thread and reads Constant.TELNUM when the thread runs.
	 * Status 0 sends MSG_CODE_SENT to start the countdown. A null bean or nonzero status sends
	 * MSG_CODE_FAILED, which re-enables the button.
	 */
	private void startRegistration() {
		new Thread(new Runnable() {
			public final void run() {
				RegisterBean registerBean = authApi.registerAccount(
						Constant.API_KEY, Constant.TELNUM, registerType);

				if (registerBean != null && registerBean.getStatus() == 0) {
					Log.i(TAG, "注册成功，正在下发验证码到手机号为：" + Constant.TELNUM
							+ "的手机上，请注意查收");
					handler.sendEmptyMessage(MSG_CODE_SENT);
				} else {
					Log.i(TAG, "注册失败");
					handler.sendEmptyMessage(MSG_CODE_FAILED);
				}
			}
		}).start();
	}
	
}
