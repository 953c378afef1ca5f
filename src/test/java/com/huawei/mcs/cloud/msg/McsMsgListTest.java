package com.huawei.mcs.cloud.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.api.McloudSdk;
import com.huawei.mcs.McsSdk;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.base.config.McsConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandIns;
import server.mcloud.MessageBoxServer;

/**
 * The cloud SMS recycle bin list (SmsRecycleFragment's call, which McloudMsgSdk hands to
 * McsMsgSdk.listMsg): McloudSdk is initialised as the app does, the login's values are set, and
 * listMsg with boxtype trash reads the trash box of the message box stand-in. The plain Application stands in for App.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class McsMsgListTest {
    private static final String ACCOUNT = "13800000000";

    private static final String SYS_ID = "1001";

    private static MessageBoxServer server;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = StandIns.forTests().messageBox;
            server.setAccount(ACCOUNT, SYS_ID);
        }
        // the SDK is a singleton that an earlier test class may have set up on its own application
        org.robolectric.util.ReflectionHelpers.setStaticField(McloudSdk.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(McsConfig.class, "configMap").clear();
        McloudSdk.getInstance().init(RuntimeEnvironment.getApplication(), null);
        McsConfig.setString("user_account", ACCOUNT);
        McsConfig.setString("user_sysid", SYS_ID);
        McsConfig.setString("user_token", "token-1");
        // the address the login reply hands out
        McsConfig.setString("addr_rif", server.baseUrl());
    }

    @Test
    public void listsTrashNewestFirst() throws Exception {
        server.addSms(MessageBoxServer.TRASH, "10086", "20240101090000", "first");
        server.addSms(MessageBoxServer.TRASH, "10010", "20240102090000", "second");
        server.addSms(MessageBoxServer.INBOX, "10000", "20240103090000", "inbox only");

        Result r = list();

        assertEquals(McsEvent.success, r.event);
        assertEquals(2, r.nodes.size());
        assertEquals("second", r.nodes.get(0).content);
        assertEquals("10010", r.nodes.get(0).sender);
        assertEquals("first", r.nodes.get(1).content);
        assertEquals("getUniMsg", server.lastCommand());
    }

    @Test
    public void serverErrorCodeEndsInError() throws Exception {
        McsConfig.setString("user_account", "13900000000");
        Result r = list();
        assertEquals(McsEvent.error, r.event);
        assertTrue(r.nodes.isEmpty());
    }

    private Result list() throws InterruptedException {
        final Result r = new Result();
        final CountDownLatch done = new CountDownLatch(1);
        McsMsgListener listener = new McsMsgListener() {
            @Override
            public int onMcsMsgEvent(Object sender, McsOperation operation, McsEvent event,
                    McsParam param, McsMsgNode[] nodes) {
                if (nodes != null) {
                    Collections.addAll(r.nodes, nodes);
                }
                if (event == McsEvent.success || event == McsEvent.error) {
                    r.event = event;
                    done.countDown();
                }
                return 0;
            }
        };
        McsOperation op = new McsSdk().mcsMsgApi().listMsg(listener, 1, 20, McsMsgNode.Order.date_Reverse, null,
                listener);
        op.option(Collections.singletonMap("boxtype", "trash"));
        op.exec();
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        return r;
    }

    private static class Result {
        McsEvent event;
        final List<McsMsgNode> nodes = new ArrayList<McsMsgNode>();
    }
}
