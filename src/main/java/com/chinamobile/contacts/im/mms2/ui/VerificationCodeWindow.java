/*
 * Singleton overlay window for an SMS that carries a code. getInstance builds it once.
 * Construction inflates the view, wires the copy and close buttons, registers a dismiss receiver
 * and prepares top-aligned 80dp layout params. The close and copy buttons remove the view, mark
 * the message's thread read and record a click statistic. dismiss removes the view only, and
 * dismissSafely also marks the thread read.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.provider.Telephony;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.feiliao.FeiliaoLogger;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 新消息显示窗口
 */
@SuppressLint("NewApi")
@NBSInstrumented
public class VerificationCodeWindow implements View.OnClickListener {
	private View view;
	private TextView contentView;
	private SmsMessage message;
	private boolean isShowing = false;
	private WindowManager windowManager;
	private WebView adWebView;
	/* 新消息 */
	private WindowManager.LayoutParams layoutParams;
	private TextView fromView;
	private TextView flagView;
	private ImageView closeView;
	private Button copyButton;
	private String code;
	private static String[] VERIFICATION_KEYWORDS = { "验证码", "校验码", "激活码", "密码"};

	private final String tag = VerificationCodeWindow.class.getSimpleName();

	private Context context;
	private Handler handler = new Handler();
	/**
	 * Built once from the first context passed to getInstance. Later contexts are ignored.
	 */
	private static VerificationCodeWindow instance;

	public static VerificationCodeWindow getInstance(Context context) {
		if (instance == null) {
			instance = new VerificationCodeWindow(context);
		}
		return instance;
	}

	private VerificationCodeWindow(Context context) {
		Context orginalContext = this.context;
		this.context = context;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (isShowing) {
			isShowing = false;
			windowManager.removeView(view);

			try {
				ClickStatistics.flush(orginalContext);
			} catch (Exception e) {
				e.printStackTrace();
				FeiliaoLogger.logError("AspMobclickAgent", e.toString());
			}
		}
		initWindow();
	}

	// 初始化新消息view 参数
	private void initViews() {
		// 转换资源id为view
		view = View.inflate(context, R.layout.notification_verification_code,
				null);
		// 短信内容
		contentView = (TextView) view.findViewById(R.id.tv_content);
		// 短信发件人号码
		fromView = (TextView) view.findViewById(R.id.tv_from);
		// 验证码标志
		flagView = (TextView) view.findViewById(R.id.tv_flag);
		// 复制按钮
		copyButton = (Button) view.findViewById(R.id.bt_copy);
		copyButton.setOnClickListener(this);
		// 窗口关闭按钮
		closeView = (ImageView) view.findViewById(R.id.close);
		closeView.setOnClickListener(this);
		// Registration failure is only logged, and the window still builds.
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.chinamobile.contact.im.windownNotfication");
			context.registerReceiver(windowReceiver, intentFilter);
		} catch (Exception e) {
			Logger2.debug(tag, " " + e.getMessage());
		}
		adWebView = (WebView) view.findViewById(R.id.ad_webview);
		// Removes JavaScript bridges that older WebView versions add by default.
		adWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		adWebView.removeJavascriptInterface("accessibility");
		adWebView.removeJavascriptInterface("accessibilityTraversal");
		WebSettings webSettings = adWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.close:
			// close sends the main-process broadcast with tj 0 before removing the window.
			sendActionBroadcast(0);
			isShowing = false;
			windowManager.removeView(view);
			markThreadRead(true);
			try {
				ClickStatistics.onEvent(context, "sms_ver_code_dialog_close");
				ClickStatistics.flush(context);
			} catch (Exception e) {
				e.printStackTrace();
				FeiliaoLogger.logError("AspMobclickAgent", e.toString());
			}
			break;
		case R.id.bt_copy:
			ClipboardManager clippBoard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Puts the code on the clipboard. The toast joins the flag label and the code.
			clippBoard.setText(code);
			BaseToast.makeText(context, "已复制" + flagView.getText() + code, Toast.LENGTH_SHORT)
					.show();
			isShowing = false;
			windowManager.removeView(view);
			markThreadRead(true);
			try {
				ClickStatistics.onEvent(context, "sms_ver_code_dialog_copy");
				ClickStatistics.flush(context);
			} catch (Exception e) {
				e.printStackTrace();
				FeiliaoLogger.logError("AspMobclickAgent", e.toString());
			}
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	// 接受关闭窗口通知
	private BroadcastReceiver windowReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.chinamobile.contact.im.windownNotfication")) {
				onDismiss();
			}
		}
	};

	protected void onDismiss() {
		
	}

	/**
	 * Updates the message's thread URI with read and seen, limited to _id equal to the message id.
	 * On failure it retries with read alone, and that retry is not guarded.
	 */
	private void markThreadRead(boolean read) {
		Uri threadIdUri = ContentUris.withAppendedId(
				Telephony.Threads.CONTENT_URI, message.getThreadId());
		ContentValues values = new ContentValues();
		values.put("read", 1);
		values.put("seen", 1);
		try {
			context.getContentResolver().update(threadIdUri,
					values, "_id=" + message.getId(), null);
		} catch (Exception e) {
			e.printStackTrace();
			ContentValues readNow = new ContentValues(1);
			readNow.put("read", 1);
			context.getContentResolver().update(threadIdUri,
					readNow, "_id=" + message.getId(), null);
		}
	}

	// 初始化 窗口对象
	private void initWindow() {
		initViews();
		setupLayoutParams();
	}

	// 窗口对象
	@SuppressWarnings("deprecation")
	private void setupLayoutParams() {
		layoutParams = new WindowManager.LayoutParams();
		// TYPE_SYSTEM_ERROR draws above other apps. Not focusable and not touch-modal, so touches
		// outside the window reach the app underneath.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.gravity = Gravity.TOP;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = ApplicationUtils2.dpToPx(context, 80.0F);
		//弹出的动画
		layoutParams.windowAnimations = R.style.call_show_anim;
	}

	/**
	 * Sends the main-process action broadcast with extra_action 4 and the given tj.
	 */
	private void sendActionBroadcast(int tj) {
		Intent lIntent = new Intent("com.chinamobile.contacts.im.MainProcessAction");
		int extra_action = 4;
		lIntent.putExtra("extra_action", extra_action);
		lIntent.putExtra("tj", tj);
		context.sendBroadcast(lIntent);
	}

	/**
	 * removeView sits in a try, so removing a view that is not attached is logged instead of
	 * crashing.
	 */
	public void dismiss() {
		if (windowManager != null) {
			// 关闭窗口模块
			try {
				isShowing = false;
				windowManager.removeView(view);
				ClickStatistics.flush(context);
			} catch (Exception e) {
				e.printStackTrace();
				FeiliaoLogger.logError("AspMobclickAgent", e.toString());
			}
		}
	}
	/**
	 * Also marks the thread read after dismissing, and any failure there is logged.
	 */
	public void dismissSafely() {
		dismiss();
		try {
			isShowing = false;
			markThreadRead(true);
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error("AAAAAAA",e.getMessage());
		}
	}

}
