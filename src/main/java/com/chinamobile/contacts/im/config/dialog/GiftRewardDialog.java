/*
 * Shows a single shared dialog with a PopupInfo's title, scrollable content and next-step button
 * text. getInstance reuses the existing dialog for the same context, only refreshing its texts,
 * and rebuilds it when the context changes. Showing it records the time that PopupConfigRequest
 * uses for its 24-hour throttle. The next-step button opens the link in the in-app browser with
 * session, device, version and channel parameters added, then dismisses. The quit button dismisses
 * and notifies the listener. The checkbox state is written to settings on every change.
 */
package com.chinamobile.contacts.im.config.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.config.PopupConfigRequest.PopupInfo;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 话费赠送、赠送话费弹出框
 */
@NBSInstrumented
public class GiftRewardDialog extends Dialog implements View.OnClickListener {
    private static GiftRewardDialog instance;
    private PopupInfo info;
    private Context context;
    private DialogListener listener = null;

    TextView titleView;
    TextView contentView;
    Button nextButton;
    Button quitButton;
    CheckBox notShowCheckBox;

    /**
     * The statistics event fires once per constructed instance, not once per show, because reused
     * instances skip this constructor.
     */
    private GiftRewardDialog(Context context, PopupInfo info) {
        super(context, R.style.Dialog);
        this.context = context;
        ClickStatistics.onEvent(this.context, "Login_window_pops");
        this.info = info;
        initViews();
        setCanceledOnTouchOutside(false);
    }

    public static GiftRewardDialog getInstance(final Context context, PopupInfo info,
            final DialogListener listener) {
        // A new dialog is needed when none exists yet or a different non-null context is given. It
        // returns null only if that case lacks a context or info. A null context with an existing
        // instance reuses that instance.
        if (instance == null || (context != null && instance.context != context)) {
            if (context == null || info == null)
                return null;
            instance = new GiftRewardDialog(context, info);
        } else {
            instance.info = info;
            instance.refreshViews();
        }
        // The listener is replaced on every call, including with null.
        instance.listener = listener;
        return instance;
    }

    /**
     * Views are looked up once per instance; later updates go through refreshViews.
     */
    private void initViews() {
        setContentView(R.layout.dialog_multi_call_gift_reward);
        nextButton = (Button) findViewById(R.id.btn_next_step);
        nextButton.setOnClickListener(this);
        nextButton.setText(info.getText());
        quitButton = (Button) findViewById(R.id.btn_quit_dialog);
        quitButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title_info);
        titleView.setText(info.getTitle());
        contentView = (TextView) findViewById(R.id.tv_content_msg);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setText(info.getContent());
        notShowCheckBox = (CheckBox) findViewById(R.id.ad_notshow_checkbox);
        notShowCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        SettingsPrefs.logAdActionChecked(context, isChecked);
                    }
                });
    }

    /**
     * Unchecking the box here fires its change listener when it was checked, which writes false to
     * settings.
     */
    private void refreshViews() {
        try {
            nextButton.setText(info.getText());
            titleView.setText(info.getTitle());
            contentView.setText(info.getContent());
            notShowCheckBox.setChecked(false);
        } catch (Exception e) {
            Logger2.info("gyptest",
                    "GiftRewardDialog initData e:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_next_step:
                ClickStatistics.onEvent(context, "Login_window_pops");
                // The browser is started before dismissing, using this dialog's context.
                this.openBrowser();
                dismiss();
                break;
            case R.id.btn_quit_dialog:
                dismiss();
                if (listener != null)
                    listener.onQuit();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Uses '&' when the link already has a query string and '?' otherwise. For example, a link
     * ending in "?a=1" becomes "?a=1&token=...&endpointId=...&version=...&channel=...". Without a
     * query it becomes "?token=...&endpointId=...&version=...&channel=...".
     */
    public void openBrowser() {

        StringBuilder sb = new StringBuilder();
        if (info.getLink().contains("?")) {
            sb.append(info.getLink());
            sb.append("&token=");
            sb.append(LoginPrefs.getSession(context));
            sb.append("&endpointId=");
            sb.append(ApplicationUtils2.getSavedDeviceId(context));
            sb.append("&version=");
            sb.append(ApplicationUtils2.getVersionName(context));
            sb.append("&channel=");
            sb.append(ApplicationUtils2.getMobileChannel(context));
        } else {
            sb.append(info.getLink());
            sb.append("?token=");
            sb.append(LoginPrefs.getSession(context));
            sb.append("&endpointId=");
            sb.append(ApplicationUtils2.getSavedDeviceId(context));
            sb.append("&version=");
            sb.append(ApplicationUtils2.getVersionName(context));
            sb.append("&channel=");
            sb.append(ApplicationUtils2.getMobileChannel(context));
        }
        Intent intent = BrowserActivity.createIntent(context, sb.toString(),
                info.getTitle());
        context.startActivity(intent);
    }

    @Override
    public void show() {
        try {
            // The context must be an Activity. Any other context throws here, the exception is
            // caught, and nothing is shown.
            if (((Activity) context).isFinishing())
                return;
            // Time is recorded only when the dialog actually appears, so the 24-hour window starts
            // from display, not from fetching.
            if (!instance.isShowing()) {
                recordShowTime();
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored per username as a decimal millisecond string, the format getLastRequestTime parses.
     */
    public void recordShowTime() {
        long now = System.currentTimeMillis();
        SettingsPrefs.setMultiCallGiftRewardShowTime(context,
                LoginPrefs.getUsername(context), Long.toString(now));
    }

    public interface DialogListener {
        public void onQuit();
    }
}
