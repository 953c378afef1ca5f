/*
 * Shows an SMS verification code in a floating window at the top of the screen, with copy and
 * close buttons and an ad WebView. A single instance, created with the first context passed to
 * getInstance, inflates its layout, registers a broadcast receiver and builds its window
 * parameters once. show2 fills in the texts, attaches the window if it is not already showing,
 * loads an ad, schedules dismissal after 60 seconds and opens the permission guide once. The
 * showing flag pairs addView with removeView. The copy and close buttons detach the window and
 * mark the message's thread read, which needs the message stored by show2.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.OpenPermissionGuideActivity;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.feiliao.ErrorReporter;
import com.chinamobile.contacts.im.mms2.model.Message;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.utils.AdWebLoader;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseToast;

/**
 * 短信验证码弹出条
 * 
 */
@SuppressLint("NewApi")
public class NotificationManagerPopVerification implements View.OnClickListener {
    private static String[] verificationKeywords = { "验证码", "校验码", "激活码", "密码" };
    private WindowManager windowManager;
    private View popupView;
    private Context context;
    private Button copyButton;
    private TextView contentView;
    private ImageView closeButton;
    private TextView fromView;
    private TextView flagView;
    private SmsMessage message;
    /**
     * True while popupView is attached to the window manager; show2 adds the view only when this
     * is false.
     */
    private boolean showing = false;
    private WebView adWebView;
    private String verifyCode;
    /**
     * Created lazily without locking; contexts passed on later calls are ignored.
     */
    private static NotificationManagerPopVerification instance;
    private final String tag = NotificationManagerPopVerification.class.getSimpleName();
    private WindowManager.LayoutParams windowParams;
    private Handler handler = new Handler();


    public static NotificationManagerPopVerification
            getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationManagerPopVerification(context);
        }
        return instance;
    }

    /**
     * On the window-notification action, calls onDismissed, whose body here is empty.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.chinamobile.contact.im.windownNotfication")) {
                onDismissed();
            }
        }
    };

    private NotificationManagerPopVerification(Context context) {
        Context original = this.context;
        this.context = context;
        windowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        if (showing) {
            showing = false;
            windowManager.removeView(popupView);
            try {
				EventTracker.onPause(original);
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.report(
						"AspMobclickAgent", e.toString());
			}
        }
        // Runs last, so the views and window parameters exist before show2 can use them.
        init();
    }

    /**
     * Does nothing for a null message. A non-null one must be an SmsMessage, or the cast throws.
     * Without a channel name, the sender is cut to five characters plus "...", so "abcdefgh" shows
     * as "abcde...".
     */
    public void show2(Message message, String verifyCode, String channelCtiy,
            String isrcid) {
        LogUtils.info("su", "initdate--verifycode->" + verifyCode
                + "channelName--> " + channelCtiy + "title--->" + isrcid);
        if (message != null) {
            this.message = (SmsMessage) message;
            this.verifyCode = verifyCode;
            contentView.setText(verifyCode);
            if (!TextUtils.isEmpty(channelCtiy)) {
                fromView.setText("【" + channelCtiy + "】给您发来：");
            } else {
                String from = message.getFrom();
                fromView.setText(from.substring(0, Math.min(5, from.length())) + "...");
            }
            flagView.setText("验证码" + " :");
            sendStatistic(88);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = ApplicationUtils.dip2px(context, 5);
            params.topMargin = ApplicationUtils.dip2px(context, 5);

            // Repeated calls while showing only refresh the texts and keep the same attached view.
            if (!showing) {
                showing = true;
                windowManager.addView(popupView, windowParams);
            }
            AdWebLoader.loadAd(adWebView,
                    "012", context);

            try {
            	EventTracker.onResume(context);
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.report(
						"AspMobclickAgent", e.toString());
			}
            // Every call posts its own 60,000 ms dismissal; dismiss catches the exception thrown
            // when the view is already detached.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 60000);
            
            // The guide opens at most once, because the shown flag is saved in AppConfig right
            // after it starts.
            if (!AppConfig.isPermissionGuideShown(context))
            {
                Intent i = OpenPermissionGuideActivity.createIntent(context);
                context.startActivity(i);
                AppConfig.setPermissionGuideShown(context, true);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.close:
            sendStatistic(0);
            showing = false;
            // Unlike dismiss, these removeView calls are not wrapped in a try, so they expect the
            // view to be attached.
            windowManager.removeView(popupView);
            markThreadRead(true);
            try {
				EventTracker.onEvent(context, "sms_ver_code_dialog_close");
				EventTracker.onPause(context);
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.report(
						"AspMobclickAgent", e.toString());
			}	
            break;
        case R.id.bt_copy:
            ClipboardManager cmb = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies only the code; the toast joins the label text ("验证码 :") with the code.
            cmb.setText(verifyCode);
            BaseToast.makeText(context,
                    "已复制" + flagView.getText() + verifyCode, Toast.LENGTH_SHORT).show();
            
            showing = false;
            windowManager.removeView(popupView);
            markThreadRead(true);
            try {
				EventTracker.onEvent(context, "sms_ver_code_dialog_copy");
				EventTracker.onPause(context);
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.report(
						"AspMobclickAgent", e.toString());
			}
            break;
        default:
            break;
        }
    }
    
    private void markThreadRead(boolean isRead) {
        // Targets the thread of the last shown message, limited by "_id=" to that message's id,
        // and sets read and seen to 1.
        Uri threadUri = ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, message.getThreadId());
        ContentValues values = new ContentValues();
        values.put("read", 1);
        values.put("seen", 1);
        try {
            context.getContentResolver().update(threadUri, values, "_id=" + message.getId(), null);
        } catch (Exception e) {
            e.printStackTrace();
            // If the first update throws, it retries with read only; an exception from the retry
            // reaches the caller.
            ContentValues cv = new ContentValues();
            cv.put("read", 1);
            context.getContentResolver().update(threadUri, cv, "_id=" + message.getId(), null);
        }
    }

    private void init() {
        initViews();
        
        initWindowParams();
    }

    private void initWindowParams() {
        windowParams = new WindowManager.LayoutParams();
        windowParams.type = 2010;
        windowParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so keyboard focus stays with the app below and
        // touches outside the strip reach other windows.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.gravity = Gravity.TOP;
        windowParams.width = WindowManager.LayoutParams.FILL_PARENT;
        // A full-width strip 80 dp high, pinned to the top.
        windowParams.height = ApplicationUtils.dip2px(context, 80);
        windowParams.windowAnimations = R.style.call_show_anim;
    }


    /**
     * Empty here; called only by the broadcast receiver.
     */
    protected void onDismissed() {

    }

    private void initViews() {
        popupView = View.inflate(context, R.layout.notification_verification_code, null);
        contentView = (TextView) popupView.findViewById(R.id.tv_content);
        fromView = (TextView) popupView.findViewById(R.id.tv_from);
        flagView = (TextView) popupView.findViewById(R.id.tv_flag);
        copyButton = (Button) popupView.findViewById(R.id.bt_copy);
        copyButton.setOnClickListener(this);
        closeButton = (ImageView) popupView.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        // If registering the receiver fails, the failure is logged and the popup is still built.
        try {
            IntentFilter filter = new IntentFilter("com.chinamobile.contact.im.windownNotfication");
            this.context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            LogUtils.debug(tag, " " + e.getMessage());
        }
        adWebView = (WebView) popupView.findViewById(R.id.ad_webview);
        adWebView.getSettings().setDefaultTextEncodingName("utf-8");
    }

    private void sendStatistic(int tjreportType) {
        Intent intent = new Intent(
                "com.chinamobile.contacts.im.MainProcessAction");
        // Sends the tj code to the main process through a broadcast: 88 when a code is shown and 0
        // when the popup is closed.
        intent.putExtra("extra_action", 4);
        intent.putExtra("tj", tjreportType);
        context.sendBroadcast(intent);
    }

    /**
     * 关闭pop
     */
    public void dismiss() {
        // Any failure, such as removing a view that is not attached, is caught and reported, so
        // calling this when nothing is shown is tolerated.
        if (windowManager != null) {
            try {
                showing = false;
                windowManager.removeView(popupView);
                EventTracker.onPause(context);
            } catch (Exception e) {
            	e.printStackTrace();
				ErrorReporter.report(
						"AspMobclickAgent", e.toString());
			}
        }
    }
    
    public void dismissAndMarkRead() {
        dismiss();
        // markThreadRead needs a message from an earlier show2; without one its exception is
        // caught and logged.
        try {
            showing = false;
            markThreadRead(true);
        }catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("AAAAAAA", e.getMessage());
        }
    }
}
