/*
 * Non-cancelable system-alert dialog that picks its content view from the commandid in params and
 * hands itself to that view, which later queues params with the callback on the business thread. A
 * HomeKeyReceiver bound to this dialog listens for system-dialog closes. homeRegistered tracks
 * whether that receiver is registered, so onStart and onStop register and release it at most once
 * each.
 */
package com.cmcc.sso.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cmcc.sso.service.IPCCallback;
import com.cmcc.sso.service.core.BusinessThread;

public final class CommandDialog extends Dialog {
	public BusinessThread businessThread;
	public Bundle params;
	public IPCCallback callback;
	public Window window;
	public Context context;
	HomeKeyReceiver homeReceiver;
	/**
	 * True only between a registration and the matching release in onStop.
	 */
	private boolean homeRegistered;

	public CommandDialog(Context context, BusinessThread businessThread,
			Bundle params, IPCCallback callback) {
		super(context);
		this.context = context;
		this.businessThread = businessThread;
		this.params = params;
		this.callback = callback;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window = this.getWindow();
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		this.setCanceledOnTouchOutside(false);
		// The back key and outside taps cannot close it; only the views' own buttons or the home
		// key end it.
		this.setCancelable(false);
		View view = null;
		switch (this.params.getInt("commandid", -1)) {
		case 4:
			QuickLoginView quickLoginPage = new QuickLoginView(this);
			view = quickLoginPage.getRootView();
			break;
		case 5:
			LoginPage loginPage = new LoginPage(this);
			view = loginPage.getRootView();
			break;
		case 6:
			CaptchaPage captchaPage = new CaptchaPage(this);
			view = captchaPage.getRootView();
			break;
		case 10:
			SmsResetDialog smsResetDialog = new SmsResetDialog(this);
			view = smsResetDialog.getRootView();
			break;
		case 11:
			SmsRegisterDialog smsRegisterDialog = new SmsRegisterDialog(this);
			view = smsRegisterDialog.getRootView();
			break;
		case 15:
			TempSmsLoginView tempSmsLoginView = new TempSmsLoginView(this);
			view = tempSmsLoginView.getRootView();
			break;
		case 16:
			SimCardView simCardView = new SimCardView(this);
			view = simCardView.getRootView();
			break;
		default:
			// A missing id reads as -1 and lands here; rewriting it to 5 keeps the forwarded
			// params in step with the LoginPage shown.
			this.params.putInt("commandid", 5);
			LoginPage loginPage2 = new LoginPage(this);
			view = loginPage2.getRootView();
			break;
		}
		this.setContentView(view);
		IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		homeReceiver = new HomeKeyReceiver(this);
		// Registered on each onCreate; released on stop and registered again on a later start.
		window.getContext().registerReceiver(homeReceiver, homeFilter);
		homeRegistered = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Skipped before onCreate has built the receiver, and while the receiver is still
		// registered.
		if (homeReceiver != null && !homeRegistered) {
			window.getContext().registerReceiver(homeReceiver,
					new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			homeRegistered = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (homeRegistered) {
			// The flag is cleared first, so a failed release is not retried.
			homeRegistered = false;
			try {
				window.getContext().unregisterReceiver(homeReceiver);
			} catch (IllegalArgumentException e) {
				// Already unregistered by the home-key path.
			}
		}
	}

}
