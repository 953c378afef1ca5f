/*
 * Shows an HTML agreement read from the app assets, with accept and decline buttons and a
 * do-not-prompt checkbox. onCreate loads the asset through readAgreementHtml and renders it with
 * Html.fromHtml. It wires both buttons to onClick and keeps the checkbox in step with
 * PrivacyPrefs, both when the screen opens and on each change. Accepting records the agreement and
 * opens LoadingPage or Main, depending on the "activity_name" extra. Declining stops
 * TrusteeService, clears the accepted flag, sends the user to the home screen and kills the
 * process.
 */
package com.chinamobile.contacts.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.common.PrivacyPrefs;
import com.chinamobile.contacts.im.service.TrusteeService;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AgreementForFirst extends ICloudActivity implements OnClickListener, OnCheckedChangeListener{
	public static boolean agreed = false;
	private TextView agreementText;
	private CheckBox doNotPromptBox;
	private IcloudActionBar actionBar;
	private Context activityContext;
	private Button positiveButton;
	private Button negativeButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both inherited flags are assigned before super.onCreate runs, so anything the base
		// onCreate reads from them already sees false.
		needUM = false;
		needAgreement = false;
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.agreementforfirst);
		activityContext = AgreementForFirst.this;
		agreementText = (TextView)findViewById(R.id.agreement);
		// readAgreementHtml returns an empty string when the asset cannot be opened, which leaves
		// the text view blank.
		String readHtml = readAgreementHtml(activityContext);
		// the result of this lookup is not used
		int index = readHtml.indexOf("本《协议》");
		agreementText.setText(Html.fromHtml(readHtml));
		
		positiveButton = (Button)findViewById(R.id.dialog_btn_positive);
		positiveButton.setOnClickListener(this);
		negativeButton = (Button)findViewById(R.id.dialog_btn_negative);
		negativeButton.setOnClickListener(this);
		
		doNotPromptBox = (CheckBox)findViewById(R.id.donotprompt);
		doNotPromptBox.setOnCheckedChangeListener(this);
		// The listener is attached first, so restoring a stored true value fires onCheckedChanged,
		// which writes that same value back.
		doNotPromptBox.setChecked(PrivacyPrefs.isDoNotPrompt(this));
		setupActionBar();
	}
	
	private void setupActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("欢迎使用和通讯录");
	}
	
	/**
	 * Copies extras, action and data onto a new Main intent only when each is non-null, and copies
	 * the flags unconditionally.
	 */
	private Intent buildMainIntent(Intent intent){
		Intent tmpIntent = new Intent(this,Main.class);
		Bundle intentBundle = intent.getExtras();
		if (intentBundle != null) {
			tmpIntent.putExtras(intentBundle);
		}
		if (intent.getAction()!= null) {
			tmpIntent.setAction(intent.getAction());
		}
		if (intent.getData() != null) {
			tmpIntent.setData(intent.getData());
		}
		tmpIntent.setFlags(intent.getFlags());
		
		return tmpIntent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn_positive:
			agreed = true;
			AppPrefs2.setAgreementAccepted(this, true);
			Intent intent = null;
			// A missing extra gives null, and "LoadingPage".equals(null) is false, so Main is the
			// default target.
			if ("LoadingPage".equals(getIntent().getStringExtra("activity_name"))) {
				intent = new Intent(activityContext, LoadingPage.class);
			}else{
			    intent = new Intent(activityContext, Main.class);
			}
			buildMainIntent(getIntent());
			// activityContext is this activity, so the start call still goes through it after
			// finish has been requested.
			finish();
			((Activity)activityContext).startActivity(intent);
			break;
		case R.id.dialog_btn_negative:
			// Decline order: stop the service, clear the accepted flag, show the home screen, then
			// kill this process.
			stopService(new Intent(AgreementForFirst.this, TrusteeService.class));
			AppPrefs2.setAgreementAccepted(AgreementForFirst.this, false);
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			android.os.Process.killProcess(android.os.Process.myPid());
			PrivacyPrefs.setDoNotPrompt(activityContext,false);
			
			backCallback = new BackCallback() {
				@Override
				public void onResult(ArrayList<Long> results) {
					moveTaskToBack(true);
				}
			};
			backCallback.onResult(null);
			break;
		}
	}
	
	private BackCallback backCallback = null;
	/**
	 * Single-method callback; both callers here pass null and only move the task to the back.
	 */
	public interface BackCallback{
		void onResult(ArrayList<Long> results);
	}
	
	@Override
	public void onBackPressed() {
		backCallback = new BackCallback() {
			@Override
			public void onResult(ArrayList<Long> results) {
				moveTaskToBack(true);
			}
		};
		backCallback.onResult(null);
	}
	
	/**
	 * Reads agreement.htm from assets as GB2312 and joins the lines without separators. On
	 * IOException it prints the trace and returns what was read so far, or "" if open failed.
	 */
	public String readAgreementHtml(Context context){
		String Result="";
		try {
			InputStream is = context.getAssets().open("agreement.htm");
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(is,"gb2312"));
			String line="";
			while((line = bufReader.readLine()) != null){
				Result += line;
			}
			bufReader.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Result;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle is persisted immediately, with no separate save step.
		PrivacyPrefs.setDoNotPrompt(this,isChecked);
	}
}
