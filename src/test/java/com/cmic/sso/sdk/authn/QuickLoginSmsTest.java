package com.cmic.sso.sdk.authn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.chinamobile.contacts.im.login.auth.LoginManager;
import com.chinamobile.icloud.im.sync.model.SyncInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The login screen's SMS-code request goes through LoginManager into the quick-login SDK
 * (AuthnHelper init, then sendSMS). With no sign-in server set the SDK answers with a failure that
 * reaches the app's callback as an error with a message, not a crash or silence.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class QuickLoginSmsTest {

    @Test
    public void smsCodeRequestWithoutServerReportsFailure() throws Exception {
        final BlockingQueue<SyncInfo> results = new ArrayBlockingQueue<SyncInfo>(4);
        LoginManager manager = LoginManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setCallback(new LoginManager.LoginCallback() {
            public void onMessage(String message) {
            }

            public void onResult(int type, SyncInfo info) {
                results.add(info);
            }
        });
        manager.requestSmsCode(1, "13812345678");

        SyncInfo info = results.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer from the SDK", info);
        assertEquals(0, info.getPageSize());
        assertEquals("请求超时：请检查网络配置", info.getNetworkErrorMsg());
    }
}
