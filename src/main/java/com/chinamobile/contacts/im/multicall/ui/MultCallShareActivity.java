/*
 * Shows a transparent pop-up after a multi-party call with the call length in minutes and what it
 * would have cost, plus buttons to close it or share an image. onCreate records this showing in
 * AdPrefs and rounds the call length from the intent up to whole minutes. It then builds the
 * views, the auto-close handler and the HTML text, in that order. The screen closes from the close
 * button, from a timer set in fillShareContent, or from a MultiCallEvent of type 106 delivered on
 * the main thread.
 */
package com.chinamobile.contacts.im.multicall.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.AdPrefs;
import com.chinamobile.contacts.im.multicall.event.MultiCallEvent;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通话结束后的邀请分享界面
 */
public class MultCallShareActivity extends Activity implements View.OnClickListener {
    private View closeButton;
    private Button shareButton;
    private TextView shareText;
    private Handler autoCloseHandler;
    private int duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_mult_call_share);
        // Touches outside the window do not close it, so it ends only through the button, the
        // timer or the event.
        setFinishOnTouchOutside(false);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Each creation adds one to the stored display count and stores the current time as the
        // latest display time.
        AdPrefs.setMultCallShareDialogCurrDisplayCount(MultCallShareActivity.this, (AdPrefs.getMultCallShareDialogCurrDisplayCount(MultCallShareActivity.this) + 1));
        AdPrefs.setMultCallShareDialogCurrDisplayTime(MultCallShareActivity.this, System.currentTimeMillis());

        // The extra holds seconds; a missing extra gives 0, and any negative value is clamped to
        // 0.
        duration = getIntent().getIntExtra("duation", 0);
        if (duration <= 0) {
            duration = 0;
        } else {
            // 秒数换算为分钟，不足一分钟按一分钟计
            int tempDuration = duration / 60;
            int second = duration % 60;
            duration = tempDuration;
            if (second > 0) {
                duration++;
            }
        }
        initViews();
        // Must run before fillShareContent, which schedules the auto-close only when the handler
        // already exists.
        setupAutoCloseHandler();
        fillShareContent();
    }

    /**
     * 设置自动关闭功能的handler
     */
    private void setupAutoCloseHandler() {
        // Any message closes the screen; fillShareContent sends what 0, and onDestroy removes it.
        autoCloseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LogUtils.d("gyptest", "mAutoClose disimss1");
                finish();
            }
        };
    }

    private void initViews() {
        shareText = (TextView) findViewById(R.id.multcall_share_text);
        closeButton = findViewById(R.id.multcall_share_close);
        shareButton = (Button) findViewById(R.id.shareBtn);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }


    /**
     * 填充分享的内容
     */
    private void fillShareContent() {
        // The template carries {$1} for the minutes and {$2} for the charge, and each is replaced
        // with a bold blue HTML fragment.
        String shareText = AdPrefs.getMultCallShareDialogText(this);
        String minutes = "<strong><font color=\"#02B6FF\">";
        int dura = duration;
        if (dura >= 0) {
            minutes += duration;
        } else {
            minutes += "--";
        }
        minutes += "分钟</font></strong>";

        String price = AdPrefs.getMultCallShareDialogPrice(this);
        if (TextUtils.isEmpty(price)) {
            price = "0";
        }
        // The charge is the price per minute times the rounded minutes: price "0.1" and 3 minutes
        // give 0.30000000000000004, which the #.## format prints as "0.3". An empty price counts
        // as "0", and an unparseable one leaves charges at 0.
        double charges = 0;
        try {
            charges = Double.valueOf(price) * duration;
        } catch (Exception e) {
            // 价格无法解析时按0计算
        }

        String charge = "<strong><font color=\"#02B6FF\">";
        // A negative price gives a negative charge, which is shown as "--" instead of a number.
        if (charges < 0) {
            charge += "--";
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            charge += df.format(charges);
        }

        charge += "元话费</font></strong>";

        // Both fragments already end with 分钟 or 元话费, so the unit text after each placeholder is
        // removed first to avoid printing it twice. Only one charge form is stripped, and the 元话费
        // form wins when both appear.
        shareText = shareText.replace("{$1}分钟", "{$1}");
        if (shareText.indexOf("{$2}元话费") >= 0) {
            shareText = shareText.replace("{$2}元话费", "{$2}");
        } else if (shareText.indexOf("{$2}话费") >= 0) {
            shareText = shareText.replace("{$2}话费", "{$2}");
        }

        shareText = shareText.replace("{$1}", minutes);
        shareText = shareText.replace("{$2}", charge);

        Spanned showText;
        // The two-argument fromHtml exists from API 24, so older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            showText = Html.fromHtml(shareText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            showText = Html.fromHtml(shareText);
        }
        this.shareText.setText(showText);

        // The close time is in seconds: 5 schedules finish after 5000 ms, and zero or a negative
        // value turns auto-close off.
        int closetime = AdPrefs.getMultCallShareDialogCloseTime(this);
        if (closetime > 0 && autoCloseHandler != null) {
            autoCloseHandler.sendEmptyMessageDelayed(0, closetime * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (autoCloseHandler != null) {
            // Drops a pending auto-close so finish is not called after the screen has been
            // destroyed.
            autoCloseHandler.removeMessages(0);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultCallMessageEvent(MultiCallEvent event) {
        if (event.type == 106) {
            finish();
            LogUtils.d("gyptest", "MultCallShareActivity onMultCallMessageEvent close");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.multcall_share_close:
                finish();
                break;
            case R.id.shareBtn:
                //统计邀请好友
                EventTracker.onEvent(this, "call_end_Share");
                // Sharing leaves the screen open; the bundled picture is decoded on every tap and
                // passed to AppUtils.shareImage.
                AppUtils.shareImage(MultCallShareActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.multcallshare_pic));
                break;
        }
    }
}
