package com.chinamobile.im.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.zentezo.yellowpage.utils.JavaScriptInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A web page pays an order through the payment SDK and hears back the app's pay status. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class PayManagerTest {

    @Test
    public void aPaidOrderIsReportedToThePageAsSuccess() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class,
                BrowserActivity.createIntent(ctx, ServerUrls.storeUrl + "order", "支付")).setup().get();
        WebView web = page.findViewById(R.id.webview);
        JavaScriptInterface js = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("contact");

        PayTask.setNextResultStatus("9000");
        js.callContactInteractionInterface(26, new JSONObject().put("ActionID", "pay-1")
                .put("payMethod", "alipayinfofromh5").put("payInfo", "out_trade_no=42&total_fee=1.00").toString());
        String prefix = "javascript:javaScriptCallBack('26',";
        for (int i = 0; i < 100 && !String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(prefix); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(prefix));
        JSONObject answer = new JSONObject(url.substring(prefix.length(), url.length() - 1));
        assertEquals("pay-1", answer.getString("ActionID"));
        assertEquals(100, answer.getInt("status"));
    }
}
