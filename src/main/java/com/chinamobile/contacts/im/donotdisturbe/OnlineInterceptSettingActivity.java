/*
 * Screen that loads the cloud interception settings for five call categories from a server and
 * writes each change back. onCreate builds the views, then loadSettings shows a progress dialog
 * and fetchSettings sends a signed JSON-RPC "incall/gettransferset" request through
 * DisturbeRequestUtil. Its callback sets each checkbox from the array entry whose ytype matches,
 * and each of its three callbacks closes the dialog. Tapping a row toggles that row's checkbox,
 * and saveSetting sends "incall/transferset" with the row's ytype and "1" or "0". The checkboxes
 * are the only state that loading and saving share.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.donotdisturbe.intercept.DisturbeRequestUtil;
import com.chinamobile.contacts.im.setting.SettingVoiceMailActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row mirrors one server ytype: 10 crank, 11 fraud, 12 ad, 13 agent, 14 insurance; state "1"
 * is on, "0" off.
 */
public class OnlineInterceptSettingActivity extends ICloudActivity implements View.OnClickListener {

	/**
	 * Holds this activity as the Context for dialogs, toasts, intents and requests, including
	 * inside the anonymous callbacks.
	 */
	private Activity activity;

	private IcloudActionBar actionBar;
	
	private View crankLayout;

	private View fraudLayout;
	
	private View agentLayout;

	private View adLayout;
	
	private View insuranceLayout;
	
	private View voiceMailLayout;
	
	private TextView applyEntrance;
	
	private CheckBox crankCheckBox;

	private CheckBox fraudCheckBox;

	private CheckBox agentCheckBox;

	private CheckBox adCheckBox;
	
	private CheckBox insuranceCheckBox;

	private int loadState;
	
	private final int stateOn = 1;
	
	private final int stateOff = 2;
	
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		
		this.setContentView(R.layout.activity_online_intercept_setting);

		initActionBar();
		initViews();
		// Must run after initViews, because the fetch callback writes to the checkbox fields that
		// initViews looks up.
		loadSettings();
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("智能云拦截");
		// This activity is the listener for both action bar buttons; onClick handles them under
		// iab_tv_finish and iab_back_area.
		actionBar.setDisplayAsUpTitleIBFinish("拦截记录", this);
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
	}

	private void initViews() {
		//骚扰电话
		this.crankLayout = findViewById(R.id.online_intercept_setting_crank_ly);
		//诈骗电话
		this.fraudLayout = findViewById(R.id.online_intercept_setting_fraud_ly);
		//代理商
		this.agentLayout = findViewById(R.id.online_intercept_setting_agent_ly);
		//广告营销
		this.adLayout = findViewById(R.id.online_intercept_setting_ad_ly);
		//保险
		this.insuranceLayout = findViewById(R.id.online_intercept_setting_insurance_ly);
		
		this.crankCheckBox = (CheckBox) findViewById(R.id.online_intercept_setting_crank_cb);
		this.fraudCheckBox = (CheckBox) findViewById(R.id.online_intercept_setting_fraud_cb);
		this.agentCheckBox = (CheckBox) findViewById(R.id.online_intercept_setting_agent_cb);
		this.adCheckBox = (CheckBox) findViewById(R.id.online_intercept_setting_ad_cb);
		this.insuranceCheckBox = (CheckBox) findViewById(R.id.online_intercept_setting_insurance_cb);

		// Clicks are taken on the whole row layout rather than the checkbox, so onClick toggles
		// the box itself before saving.
		this.crankLayout.setOnClickListener(this);
		this.fraudLayout.setOnClickListener(this);
		this.agentLayout.setOnClickListener(this);
		this.adLayout.setOnClickListener(this);
		this.insuranceLayout.setOnClickListener(this);
		
		findViewById(R.id.online_intercept_intro_btn)
				.setOnClickListener(this);
		
		voiceMailLayout = findViewById(R.id.online_intercept_setting_apply_voice_mail_ly);
		voiceMailLayout.setOnClickListener(this);
		applyEntrance = (TextView) findViewById(R.id.online_intercept_setting_apply_entrance);
		applyEntrance.setOnClickListener(this);
		// The voice-mail apply row starts hidden, but its click handler is still wired.
		voiceMailLayout.setVisibility(View.GONE);
	}

	
	private void loadSettings(){
		// loading and loadState are only set here; the fetch callbacks never read or reset them.
		loading = true;
		loadState = 0;
		// The same dialog instance is passed to fetchSettings so that whichever callback fires can
		// dismiss it.
		ProgressDialog loadingDialog = new ProgressDialog(activity, "获取设置...");
		loadingDialog.show();
		fetchSettings(loadingDialog);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iab_back_area:
			finish();
			break;
		case R.id.iab_tv_finish:
			EventTracker.onEvent(activity, "disturbe_yun_record");
			// Opens the main do-not-disturb screen with extra "type" set to 2; that screen reads
			// and acts on the value.
			Intent intent = new Intent(activity,DonotDistrubeMainActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.online_intercept_setting_crank_ly:
			// The box toggles before the request and is not rolled back if saving fails, so the UI
			// can differ from the server until the next load.
			crankCheckBox.toggle();
			// After toggle, isChecked is the new state. A box that was off becomes checked, so
			// saveSetting("10", "1") is sent and the "on" event is recorded.
			if(crankCheckBox.isChecked()){
				EventTracker.onEvent(activity, "disturbe_yun_calls_on");
				saveSetting("10", "1");
			}else{
				EventTracker.onEvent(activity, "disturbe_yun_calls_off");
				saveSetting("10", "0");
			}
			break;
		case R.id.online_intercept_setting_fraud_ly:
			fraudCheckBox.toggle();
			if(fraudCheckBox.isChecked()){
				EventTracker.onEvent(activity, "disturbe_yun_fraud_on");
				saveSetting("11", "1");
			}else{
				EventTracker.onEvent(activity, "disturbe_yun_fraud_off");
				saveSetting("11", "0");
			}
			break;
		case R.id.online_intercept_setting_agent_ly:
			// Row order here differs from ytype order: agent is 13 and ad is 12, so each row's
			// ytype must be kept in step with the mapping in the class comment.
			agentCheckBox.toggle();
			if(agentCheckBox.isChecked()){
				EventTracker.onEvent(activity, "disturbe_yun_agency_on");
				saveSetting("13", "1");
			}else{
				EventTracker.onEvent(activity, "disturbe_yun_agency_off");
				saveSetting("13", "0");
			}
			break;
		case R.id.online_intercept_setting_ad_ly:
			adCheckBox.toggle();
			if(adCheckBox.isChecked()){
				EventTracker.onEvent(activity, "disturbe_yun_AD_on");
				saveSetting("12", "1");
			}else{
				EventTracker.onEvent(activity, "disturbe_yun_AD_off");
				saveSetting("12", "0");
			}
			break;
		case R.id.online_intercept_setting_insurance_ly:
			insuranceCheckBox.toggle();
			if(insuranceCheckBox.isChecked()){
				EventTracker.onEvent(activity, "disturbe_yun_insurance_on");
				saveSetting("14", "1");
			}else{
				EventTracker.onEvent(activity, "disturbe_yun_insurance_off");
				saveSetting("14", "0");
			}
			break;
		case R.id.online_intercept_intro_btn:
			startActivity(new Intent(activity, OnlineInterceptIntroActivity.class));
			break;
		// The hidden row and the apply text both open the voice-mail setting screen.
		case R.id.online_intercept_setting_apply_voice_mail_ly:
		case R.id.online_intercept_setting_apply_entrance:
			startActivity(new Intent(activity, SettingVoiceMailActivity.class));
			break;
		}
	}
	
	private void fetchSettings(final ProgressDialog loadingDialog) {
		JSONObject params = new JSONObject();
		
		// The request is built with empty params; the command name alone selects the operation.
		String signedRequest = DisturbeRequestUtil.buildJsonRpcRequest(OnlineInterceptSettingActivity.this.activity, "incall/gettransferset", params);
		
		DisturbeRequestUtil.sendRequest(activity, ServerUrls.DISTURBE_URL, signedRequest, new DisturbeRequestUtil.ResponseCallback() {

			@Override
			public void onResult(String response) {
				LogUtils2.d("king", "setIntercept onSuccess " + response);
				try {
					// The response must be a JSON array; a non-array response ends in the catch,
					// leaving the boxes unchanged.
					JSONArray jsonArray = new JSONArray(response);
					// Entries are applied in array order, so a repeated ytype lets the later entry
					// win. For example, [{"ytype":"10","state":"1"},{"ytype":"10","state":"0"}]
					// leaves the crank box unchecked.
					for(int i = 0;i < jsonArray.length();i++){
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						// optString returns "" when the key is missing, so an entry without a
						// ytype matches no branch and changes nothing.
						String ytype = jsonObj.optString("ytype");
						if("10".equals(ytype)){
							String state = jsonObj.optString("state");
							// Any state other than "1", including a missing one, unchecks the box.
							// Entries with an unknown ytype are ignored.
							if("1".equals(state)){
								crankCheckBox.setChecked(true);
							}else{
								crankCheckBox.setChecked(false);
							}
						}else if("11".equals(ytype)){
							String state = jsonObj.optString("state");
							if("1".equals(state)){
								fraudCheckBox.setChecked(true);
							}else{
								fraudCheckBox.setChecked(false);
							}
						}else if("13".equals(ytype)){
							String state = jsonObj.optString("state");
							if("1".equals(state)){
								agentCheckBox.setChecked(true);
							}else{
								agentCheckBox.setChecked(false);
							}
						}else if("12".equals(ytype)){
							String state = jsonObj.optString("state");
							if("1".equals(state)){
								adCheckBox.setChecked(true);
							}else{
								adCheckBox.setChecked(false);
							}
						}else if("14".equals(ytype)){
							String state = jsonObj.optString("state");
							if("1".equals(state)){
								insuranceCheckBox.setChecked(true);
							}else{
								insuranceCheckBox.setChecked(false);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Dismissed in finally so the dialog closes even when parsing fails.
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onError(String errorCode, String message) {
				// The error and no-network paths show the same toast and leave every box as
				// initViews found it in the layout.
				loadingDialog.dismiss();
				BaseToast.makeText(activity, "获取设置失败", Toast.LENGTH_SHORT).show();
				LogUtils2.d("king", "setIntercept onFail " + errorCode + message);
			}

			@Override
			public void onNoNetwork() {
				loadingDialog.dismiss();
				BaseToast.makeText(activity, "获取设置失败", Toast.LENGTH_SHORT).show();
			}
			
		});
		
	}
	
	/**
	 * Sends one ytype/state pair; failures are only logged and the checkbox is not reverted.
	 */
	private void saveSetting(String type,String state){
		JSONObject params = new JSONObject();
		// The catch only logs the exception, and the request is built and sent in either case.
		try{
			params.put("ytype", type);
			params.put("state", state);
		}catch(JSONException e){
			e.printStackTrace();
		}
		// Unlike the load request, the params carry the row's pair. For example, switching the ad
		// box off sends {"ytype":"12","state":"0"}.
		String request = DisturbeRequestUtil.buildJsonRpcRequest(activity, "incall/transferset", params);
		DisturbeRequestUtil.sendRequest(activity, ServerUrls.DISTURBE_URL, request, new DisturbeRequestUtil.ResponseCallback() {
			
			@Override
			public void onResult(String result) {
				LogUtils2.d("king", "setIntercept onSuccess " + result);
			}

			// No network is silent here, while the load path shows a toast for the same case.
			@Override
			public void onNoNetwork() {
			}
			
			@Override
			public void onError(String errorCode, String errorMsg){
				LogUtils2.d("king", "setIntercept onFail " + errorCode + errorMsg);
			}
		});
	}
}
