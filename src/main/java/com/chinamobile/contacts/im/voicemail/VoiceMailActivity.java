/*
 * Offers voicemail subscription or routes the user onward, picking a screen from intent extras.
 * initViews reads state, is_temp_user and the free-experience flag: state 0, or a temp user with
 * that flag, shows the offer layout, and other launches either redirect (when from_call_log_tips
 * is set) or show the network-error layout. Offer clicks go straight to SettingVoiceMailActivity.
 * Temp users with the flag first run GiveExperienceTask, whose JSON-RPC reply drives an
 * ExperienceCallback that opens the settings screen and stores voicemail state 2. The retry button
 * repeats the network, login and carrier checks used by the call-log redirect.
 */
package com.chinamobile.contacts.im.voicemail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.call.net.callback.ExperienceCallback;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.setting.SettingVoiceMailActivity;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMailActivity extends ICloudActivity implements
		View.OnClickListener {

	/**
	 * Set to this activity by initContext, which onCreate runs before initViews because initViews
	 * uses it for the network and login checks.
	 */
	private Context context;

	// view
	private RelativeLayout netErrorLayout;
	private RelativeLayout noOpenLayout;
	private TextView openExplainText;
	private Button openButton;
	private Button closeButton;
	private Button againButton;

	// data
	private int state;
	private IcloudActionBar actionBar;

	// state for tempUser
	private boolean isTempUser = false;
	/**
	 * Comes from AppPrefs2.hasFreeExperience rather than a server query; together with isTempUser
	 * it selects the free-trial path.
	 */
	private boolean isSubscribed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voicemail_main);
		initActionBar();
		initContext();
		initViews();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void initContext() {
		context = this;
	}

	private void initViews() {
		netErrorLayout = (RelativeLayout) findViewById(R.id.voicemail_net_error_rl);
		noOpenLayout = (RelativeLayout) findViewById(R.id.voicemail_no_open);
		openExplainText = (TextView) noOpenLayout
				.findViewById(R.id.voicemail_open_explain);
		openButton = (Button) findViewById(R.id.voicemail_open_btn);
		openButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.voicemail_close_btn);
		closeButton.setOnClickListener(this);
		againButton = (Button) findViewById(R.id.voicemail_agin_btn);
		againButton.setOnClickListener(this);
		// A missing extra gives -1, which is not 0, so the offer layout then depends only on the
		// temp-user case.
		state = getIntent().getIntExtra("state", -1);
		isTempUser = getIntent().getBooleanExtra("is_temp_user", false);
		isSubscribed = AppPrefs2.hasFreeExperience(this);
		if (state == 0 || (isTempUser && isSubscribed)) {
			netErrorLayout.setVisibility(View.GONE);
			noOpenLayout.setVisibility(View.VISIBLE);
			// The explanation text is replaced only when the free-experience flag is off;
			// otherwise the layout's own text remains.
			if (!isSubscribed) {
				openExplainText
						.setText("语音信箱，在您漏接电话时，将来电自动转至语音信箱进行留言，您可随时通过客户端（或拨打12599）收听、收看留言。");
			}
			if (isTempUser && isSubscribed) {
				openButton.setText("免费体验");
			} else {
				openButton.setText("马上订购(3元/月)");
			}
		} else {
			// 从通话记录tips页面跳转过来的，直接跳转到和留言设置界面
			boolean fromCallLogTips = getIntent().getBooleanExtra(
					"from_call_log_tips", false);
			// Only launches from the call-log tips redirect; without a network the error layout is
			// shown and the activity stays open so againButton can retry.
			if (fromCallLogTips) {
				if (AppUtils.isNetworkAvailable(context)) {
					if (AccountUtils.isLoggedIn(context)) {
						String operator = AccountUtils.getOperator(context);
						// "CM" -> 中国移动，跳转到和留言页面；非中国移动，不支持{查询与设置}，弹Toast提示。
						if ("CM".equals(operator)) {
							Intent intent = new Intent(context,
									SettingVoiceMailActivity.class);
							startActivity(intent);
							finishNoAnim();
						} else {
							BaseToast.makeText(context, "和留言目前只支持中国移动用户！",
									Toast.LENGTH_LONG).show();
							finishNoAnim();
						}
					} else {
						Intent intent = new Intent(context,
								SettingNewLoginMainActivity.class);
						startActivity(intent);
						finishNoAnim();
					}
				} else {
					netErrorLayout.setVisibility(View.VISIBLE);
					noOpenLayout.setVisibility(View.GONE);

				}
			} else {
				// Any other launch outside the offer case lands on the error layout, whatever the
				// network state.
				netErrorLayout.setVisibility(View.VISIBLE);
				noOpenLayout.setVisibility(View.GONE);
			}
		}
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("语音信箱");
		actionBar.setDisplayAsUpTitleIBActionVisibility(View.VISIBLE);
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			onBackPressed();
			break;
		case R.id.voicemail_open_btn:
			EventTracker.onEvent(context, "VoiceMail_buy_now");
			ClickStatistics.record(context, "VOICE_MAIL_BUY_NOW");
			// Declared final so the success callback can start it; isVoiceMail is set for both
			// paths.
			final Intent intent = new Intent(VoiceMailActivity.this,
					SettingVoiceMailActivity.class);
			intent.putExtra("isVoiceMail", true);
			// Temp users with the flag must first be granted the free experience by the server;
			// everyone else goes straight to the settings screen.
			if (isTempUser && isSubscribed) {
				if (AppUtils.isNetworkAvailable(context)) {
					intent.putExtra("free_using", true);
					GiveExperienceTask task = new GiveExperienceTask(this,
							new ExperienceCallback() {
								@Override
								public void onSuccess(JSONObject parseJson) {
									EventTracker.onEvent(context,
											"voiceMail_freeExperience_click");
									startActivity(intent);
									String op = AccountUtils.getMobile(VoiceMailActivity.this);
									if (!TextUtils.isEmpty(op)) {
										// State 2 is stored per mobile number and is skipped when
										// no number is available.
										AppPrefs2.setVoiceMailState(context, op, 2);
									}
									BaseToast.makeText(context, "开通成功",
											Toast.LENGTH_SHORT).show();
									finishNoAnim();
								}

								@Override
								public void onFailure() {
								}
							});
					// Lets a server error message be toasted when the reply has no result object.
					task.setShowError(true);
					task.executeOnMainExecutor(new String[0]);
				} else {
					netErrorLayout.setVisibility(View.VISIBLE);
					noOpenLayout.setVisibility(View.GONE);
					BaseToast.makeText(context, "请求失败，请重新请求", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				startActivity(intent);
				finishNoAnim();
			}
			break;
		case R.id.voicemail_agin_btn:
			if (AppUtils.isNetworkAvailable(context)) {
				if (AccountUtils.isLoggedIn(context)) {
					String operator = AccountUtils.getOperator(context);
					// "CM" -> 中国移动，跳转到和留言页面；非中国移动，不支持{查询与设置}，弹Toast提示。
					if ("CM".equals(operator)) {
						Intent intent2 = new Intent(context,
								SettingVoiceMailActivity.class);
						startActivity(intent2);
						finishNoAnim();
					} else {
						// Unlike the call-log path, a user on another carrier stays on this screen
						// after the toast.
						BaseToast.makeText(context, "和留言目前只支持中国移动用户！",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Intent intent2 = new Intent(context,
							SettingNewLoginMainActivity.class);
					startActivity(intent2);
					finishNoAnim();
				}
			} else {
				BaseToast.makeText(context, "网络不给力,请检查网络设置",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.voicemail_close_btn:
			EventTracker.onEvent(this, "voicemail_close_order");
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Static, so it holds no implicit activity reference. The activity is reached only through
	 * contextRef for result toasts, while appContext serves the start toast and request building.
	 */
	public static class GiveExperienceTask extends
			MainExecutorTask {

		private ExperienceCallback callback;
		private WeakReference<Context> contextRef;
		private Context appContext;
		private boolean showError = false;

		@Override
		protected Object doInBackground(Object[] params) {
			// The String[] passed to executeOnMainExecutor arrives here, but requestExperience
			// does not read it.
			return requestExperience((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((String) result);
		}

		public GiveExperienceTask(Context context, ExperienceCallback callback) {
			super();
			contextRef = new WeakReference<Context>(context);
			appContext = context.getApplicationContext();
			this.callback = callback;
		}

		public void setShowError(boolean showError) {
			this.showError = showError;
		}

		@Override
		protected void onPreExecute() {
			BaseToast.makeText(appContext, "正在发送请求…", Toast.LENGTH_SHORT)
					.show();
		}

		/**
		 * Builds a JSON-RPC 2.0 vmessage/give/experience body carrying the current auth session
		 * and device details, posts it synchronously and returns the raw reply. If a put throws
		 * JSONException, the partly filled body is still sent.
		 */
		protected String requestExperience(String... params) {

			String url = ServerUrls.VOICE_MAIL_URL;
			JSONObject postData = new JSONObject();
			JSONObject jsonPara = new JSONObject();
			try {
				postData.put("id", AppUtils.generateId(4));
				postData.put("jsonrpc", "2.0");
				postData.put("method", "vmessage/give/experience");
				jsonPara.put("session", ContactAccessor.getAuth(appContext)
						.getSession());
				jsonPara.put("client_id", "4");
				jsonPara.put("from", AppUtils.getFrom(appContext));
				jsonPara.put("version", AppUtils.getVersionName(appContext));
				jsonPara.put("device_id", AppUtils.getDeviceId(appContext));

				postData.put("params", jsonPara);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 请求体含 session，日志中不输出
			LogUtils2.d("voicemail", "postData " + url);
			String result = SyncNetwork.postRequest(
					appContext, new String[] { url, postData.toString() });
			LogUtils2.d("voicemail", "result " + result);
			return result;
		}

		// 执行完后的回调方法
		@SuppressWarnings("deprecation")
		protected void handleResult(String result) {
			super.onPostExecute(result);
			// Returns quietly once the activity context has been collected, so no toast or
			// callback runs for a closed screen.
			Context context = contextRef.get();
			if (context == null) {
				return;
			}
			// An empty reply ends silently, with no callback and no error toast, even when
			// showError is set.
			if (TextUtils.isEmpty(result)) {
				return;
			}
			try {
				JSONObject jsonBody = new JSONObject(result);
				JSONObject result1 = jsonBody.optJSONObject("result");
				// Any result object counts as success, whatever it contains; otherwise
				// error.message is toasted only when showError is set, and a missing message is
				// caught below.
				if (result1 != null) {
					callback.onSuccess(result1);
				} else {
					// 请求失败提示
					JSONObject error = jsonBody.optJSONObject("error");
					if (showError && error != null) {
						BaseToast.makeText(context,
								error.getString("message"), Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
