package com.chinamobile.contacts.im.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.setting.BrowserHandle;
import com.zentezo.yellowpage.utils.JavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A page's share request opens the share dialog; "more" hands the text to the system's share chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class ShareDialogTest {

    @Test
    public void moreSharesThePagesTextThroughTheSystemChooser() {
        Context ctx = RuntimeEnvironment.getApplication();
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class,
                BrowserActivity.createIntent(ctx, ServerUrls.activityUrl, "活动")).setup().get();
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.webview))
                .getJavascriptInterface("contact");

        bridge.callContactInteractionInterface(BrowserHandle.JS_ACTION_SHARE, "{\"ActionID\":\"5\",\"title\":\"通讯录\","
                + "\"content\":\"一起来用通讯录\",\"url\":\"https://ad.example/x\",\"shareChannel\":7,\"more\":1,\"cancel\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("一起来用通讯录", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
