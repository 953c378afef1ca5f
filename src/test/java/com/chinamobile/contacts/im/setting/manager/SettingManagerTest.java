package com.chinamobile.contacts.im.setting.manager;

import static com.chinamobile.contacts.im.login.SignInSteps.signInFromTheCloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.LoginPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIns;

/**
 * The bound-mobile check: signed in through the login screen, the check asks the server
 * (user/mobile/exist) and keeps the number's network that it answers with.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

    private static final String NUMBER = "13812345678";

    @BeforeClass
    public static void standIns() {
        StandIns.forTests();
    }

    @Test
    public void theMobileCheckKeepsTheServersAnswer() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        signInFromTheCloudTab(ctx, NUMBER);
        StandIns.forTests().route("/pim/jsonrpc_api.php", request -> StandIns.Reply.json(
                "{\"jsonrpc\":\"2.0\",\"id\":\"1\",\"result\":{\"mobile_exist\":\"1\",\"mobile\":\"" + NUMBER
                        + "\",\"mobile_net\":\"2\"}}"), "user/mobile/exist");

        SettingManager.checkMobileExist(LoginPrefs.getSession(ctx), NUMBER);
        waitFor(() -> "2".equals(LoginPrefs.getMobileNet(ctx)));
    }
}
