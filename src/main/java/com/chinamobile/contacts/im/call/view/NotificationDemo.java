/*
 * Test screen whose buttons each post one kind of notification through NotificationHelper. Each
 * post carries sample text and, in most cases, an intent naming the screen to open along with
 * extras for it. onClick switches on the clicked view's id to choose the case. The helper is
 * fetched once in onCreate, while two cases fetch it again through getInstance. The lifecycle
 * overrides only call super.
 */
package com.chinamobile.contacts.im.call.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.DonotDistrubeMainActivity;
import com.chinamobile.contacts.im.manager.NotificationHelper;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;

/**
 * DEMO for notification test
 */
public class NotificationDemo extends ICloudActivity implements View.OnClickListener {
    /**
     * Set in onCreate; every onClick case except button9 and button10 uses this field.
     */
    private NotificationHelper notificationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_demo);

        getIcloudActionBar().setNavigationMode(3);
        getIcloudActionBar().setDisplayAsUpTitle("你妹啊");

        notificationHelper = NotificationHelper.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.button1: {
                // Buttons 1 and 2 both open Main with tagId "sms_shortcut"; they differ only in
                // which helper method posts the text.
                Intent intent = new Intent(this, Main.class);
                intent.putExtra("tagId", "sms_shortcut");
                notificationHelper.showUnreadSms(intent, "收到新信息");
                break;
            }
            case R.id.button2: {
                Intent intent = new Intent(this, Main.class);
                intent.putExtra("tagId", "sms_shortcut");
                notificationHelper.showSmsSendFailed(intent, "信息发送失败");
                break;
            }
            case R.id.button3: {
                // Opens DonotDistrubeMainActivity with extras type 2 and fromNotify true; the
                // count in the text is sample content.
                Intent intent = new Intent(this, DonotDistrubeMainActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("fromNotify", true);
                notificationHelper.showSpamIntercept(intent, "防打扰拦截99个来电!");
                break;
            }
            case R.id.button4: {
                // Also posted through showSpamIntercept to DonotDistrubeMainActivity, but with the
                // tagId extra instead of type and fromNotify.
                Intent intent = new Intent(this, DonotDistrubeMainActivity.class);
                intent.putExtra("tagId", "sms_shortcut");
                notificationHelper.showSpamIntercept(intent, "信息下载失败");
                break;
            }
            case R.id.button5: {
                String url = "http://ifanr.com";
                // BrowserActivity.createIntent wraps the URL and title, and the result is posted
                // through the ring-download-failed method.
                Intent intent = BrowserActivity.createIntent(this, url, "世界杯主题活动点击查看");
                notificationHelper.showColorRingDownloadFailed(intent, "世界杯主题活动点击查看");
                break;
            }

            case R.id.button6: {
                // Buttons 6 and 7 pass only text and no intent.
                notificationHelper.showVersionUpdate("新版本发布啦！");
                break;
            }
            case R.id.button7: {
                notificationHelper.showVoiceMail("收到新的语音留言");
                break;
            }
            case R.id.button9: {
                Intent intent = new Intent(this, Main.class);
                // Main gets extra FeiliaoKicked set to "1", posted through showNotificationWithId.
                intent.putExtra("FeiliaoKicked", "1");
                NotificationHelper.getInstance(this).showNotificationWithId(intent, "手机号已在另一台手机上启用");
                break;
            }
            
            case R.id.button10: {// 网络信息发送失败
                Intent intent = new Intent(this, ComposeMessageActivity.class);
                intent.putExtra("thread_id", 8);
                // NEW_TASK lets the activity start in a new task; CLEAR_TOP closes any activities
                // above an existing ComposeMessageActivity before it receives thread_id 8.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NotificationHelper.getInstance(this).showSmsSendFailed(intent, "网络信息发送失败");
                break;
            }

            case R.id.button11: {// 自动同步完成
                Intent intent = new Intent(this, Main.class);
                // Main is opened with tab_action "TAB_INDEX_SYNC" and posted through
                // showSyncNotification.
                intent.putExtra("tab_action", "TAB_INDEX_SYNC");
                notificationHelper.showSyncNotification(intent, "自动同步完成");
                break;
            }
        }
    }

}
