package com.huawei.mcs.cloud.msg;

import static org.junit.Assert.assertArrayEquals;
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
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.data.MsgCtn;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgReq;
import com.huawei.mcs.cloud.msg.request.AddMsg;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.component.net.http.Request;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.util.ReflectionHelpers;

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

    @Test
    public void contentEntryWithAnAmpersandInItsNameReadsBack() throws Exception {
        MsgCtn ctn = new MsgCtn();
        ctn.name = "Tom & Jerry.jpg";
        ctn.url = "http://127.0.0.1/f?id=1&size=2";

        MsgCtn read = new XmlParser().parseXmlString(MsgCtn.class, "<msgCtn>" + ctn.pack() + "</msgCtn>");

        assertEquals("Tom & Jerry.jpg", read.name);
        assertEquals("http://127.0.0.1/f?id=1&size=2", read.url);
    }

    @Test
    public void mmsBackupSendsItsPduAsItStands() throws Exception {
        // the start of an MMS PDU (m-send-req), as the backup reads it from the phone
        byte[] pdu = {(byte) 0x8c, (byte) 0x80, (byte) 0x98, '1', '2', 0, (byte) 0x8d, (byte) 0x92};
        McsMsgNode node = new McsMsgNode();
        node.id = "7";
        node.msgType = McsMsgNode.MsgType.mms;
        node.boxType = McsMsgNode.BoxType.inbox;
        node.sender = "10086";
        node.receiver = ACCOUNT;
        node.time = "20240101090000";
        node.content = "彩信";
        node.attachment = pdu;
        // as BackupMsg.subSendMms builds the request
        UniMsg uniMsg = new UniMsg();
        DBHandler.getInstance().msgNode2UniMsg(node, uniMsg, true);
        AddMsgReq req = new AddMsgReq();
        req.uniMsg = uniMsg;
        AddMsg addMsg = new AddMsg("msg0", null);
        addMsg.attachment = node.attachment;
        addMsg.input = req;

        ReflectionHelpers.callInstanceMethod(addMsg, "preSend");
        Request request = ReflectionHelpers.callInstanceMethod(addMsg, "createHttpRequest");

        byte[] body = request.getBody();
        byte[] end = ("\r\n--" + "---------------------------7d9950509b4" + "--").getBytes(StandardCharsets.UTF_8);
        int at = body.length - end.length - pdu.length;
        assertArrayEquals(pdu, Arrays.copyOfRange(body, at, at + pdu.length));
        assertTrue(new String(body, StandardCharsets.UTF_8).contains("<ttl><![CDATA[彩信]]></ttl>"));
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
