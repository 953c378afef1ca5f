package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.zentezo.yellowpage.utils.JavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The in-app browser that the app's pages, ads and help links open in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class BrowserActivityTest {

    private static String loaded(BrowserActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void showsThePageUnderItsTitle() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent i = BrowserActivity.createIntent(ctx, "https://help.example/wap/waphelp.php", "帮助说明");
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, i).setup().get();
        assertEquals("https://help.example/wap/waphelp.php", loaded(page));
        assertEquals("帮助说明", page.getIcloudActionBar().getDisplayAsUpTitle());
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheSessionToken() {
        Context ctx = RuntimeEnvironment.getApplication();
        LoginPrefs.setLoggedIn(ctx, true);
        String own = ServerUrls.BASE_URL + "/wap/activity.php?id=3";
        BrowserActivity ownPage = Robolectric.buildActivity(BrowserActivity.class,
                BrowserActivity.createIntent(ctx, own, "活动")).setup().get();
        assertEquals(own + "&token=" + com.chinamobile.contacts.im.data.ContactAccessor.getAuth(ctx).getToken(), loaded(ownPage));

        BrowserActivity adPage = Robolectric.buildActivity(BrowserActivity.class,
                BrowserActivity.createIntent(ctx, "https://ad.example/x", "广告")).setup().get();
        assertEquals("https://ad.example/x", loaded(adPage));

        Intent fixed = BrowserActivity.createIntent(ctx, own, "协议").putExtra("add_user_info", false);
        assertEquals(own, loaded(Robolectric.buildActivity(BrowserActivity.class, fixed).setup().get()));
    }

    @Test
    public void aPageOpenedFromTheSplashGoesOnIntoTheAppWhenClosed() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreed(ctx, true);
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class,
                BrowserActivity.createIntent(ctx, "https://ad.example/x", "广告", 1)).setup().get();
        page.finish();
        assertEquals(Main.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        BrowserActivity plain = Robolectric.buildActivity(BrowserActivity.class,
                BrowserActivity.createIntent(ctx, "https://ad.example/x", "广告")).setup().get();
        plain.finish();
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    /** The page's JS bridge: a number the page asks to dial is called and the page is told so. */
    @Test
    public void aNumberThePageAsksToDialIsCalled() {
        Context ctx = RuntimeEnvironment.getApplication();
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class,
                BrowserActivity.createIntent(ctx, ServerUrls.BASE_URL + "/wap/service.php", "客服")).setup().get();
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.webview))
                .getJavascriptInterface("contact");

        bridge.callContactInteractionInterface(BrowserHandle.JS_ACTION_CALL_DIAL, "{\"ActionID\":\"7\",\"phone\":\"10086\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getData().toString());
        assertEquals("javascript:javaScriptCallBack('16',{\"ActionID\":\"7\",\"code\":\"0\"})", loaded(page));
    }
}
