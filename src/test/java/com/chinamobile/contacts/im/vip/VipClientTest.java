package com.chinamobile.contacts.im.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.icloud.im.sync.model.SyncInfo;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandIns;
import server.pim.PimServer;

/** VIP membership: the member check asks the server; buying stays with the operator. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VipClientTest {
    private PimServer server;
    private Context ctx;
    private Message answer;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void startServer() throws Exception {
        server = StandIns.forTests().pim;
        server.addSession("s-9");
        ctx = RuntimeEnvironment.getApplication();
    }

    /** Runs one VIP request (1 get, 2 open) for the session and returns the message it answers with. */
    private Message ask(int type) throws Exception {
        answer = null;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer = Message.obtain(msg);
            }
        };
        SyncInfo info = new SyncInfo();
        info.setSession("s-9");
        VipClient.VipRequestTask task = new VipClient.VipRequestTask(type, ctx);
        task.setCallback(handler.obtainMessage(7));
        task.executeOnMainExecutor(new String[]{ServerUrls.pimRpcUrl, VipClient.getInstance().buildRequestJson(ctx, info, type)});
        for (int i = 0; i < 250 && answer == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(answer);
        return answer;
    }

    @Test
    public void aSignedInUserIsNotAMemberAndOpeningIsRefused() throws Exception {
        Message status = ask(1);
        assertEquals(7, status.what);
        assertEquals(Boolean.FALSE, status.obj);

        Message open = ask(2);
        assertEquals(88100, open.what);
        assertEquals(Boolean.FALSE, open.obj);
        assertEquals("暂不能开通会员", open.getData().getString("message"));
    }
}
