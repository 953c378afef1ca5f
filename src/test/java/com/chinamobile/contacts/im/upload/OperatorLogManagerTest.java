package com.chinamobile.contacts.im.upload;

import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;

import android.content.Context;

import com.chinamobile.contacts.im.prefs.DialerPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandIns;

/** Operation logs: sent at most once a day, and removed once the server has taken them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class OperatorLogManagerTest {

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Test
    public void theLogsAreSentAgainOnceADayHasPassed() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        // the log service, which no stand-in has: it takes every upload
        StandIns.forTests().route("/pim/jsonrpc_api.php",
                request -> StandIns.Reply.json("{\"result\":{\"status\":1}}"), "log/call/upload");
        OperatorLogManager.insertLog(ctx, "1");
        DialerPrefs.setOperatorLogUpLoadTime(ctx, System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);

        OperatorLogManager.uploadLogs(ctx);
        waitFor(() -> OperatorLogManager.queryMaxId(ctx) == 0);
    }
}
