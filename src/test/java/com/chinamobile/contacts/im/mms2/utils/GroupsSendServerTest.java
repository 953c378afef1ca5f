package com.chinamobile.contacts.im.mms2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Telephony.Sms;

import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.prefs.LoginPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.StandIns;
import server.pimrpc.PimRpcServer;

/** Cloud group SMS (stand-in server under stubs/server/pimrpc): sent numbers and failures land in the SMS store, the quota shrinks. */
@RunWith(RobolectricTestRunner.class)
public class GroupsSendServerTest {

    private PimRpcServer server;
    private Context context;
    private final String[] response = new String[2];

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StandIns.forTests().pimRpc;
        server.setMonthlyQuota(5);
        FakeTelephonyProvider.install();
        LoginPrefs.setLoggedIn(context, true);
        LoginPrefs.setSession(context, "session-1");
        // The helper keeps the first caller's context for good; an earlier test's app must not leak in.
        java.lang.reflect.Field single = GroupsSendUtils.class.getDeclaredField("mGroupsUtils");
        single.setAccessible(true);
        single.set(null, null);
    }

    private void waitForResponse(int action) throws Exception {
        for (int i = 0; i < 200 && response[action] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private int typeOf(String address) {
        Cursor c = context.getContentResolver().query(Sms.CONTENT_URI, new String[] { Sms.TYPE }, "address = ?",
                new String[] { address }, null);
        c.moveToFirst();
        int type = c.getInt(0);
        c.close();
        return type;
    }

    @Test
    public void groupMessageIsSentThroughTheCloudAndUsesTheQuota() throws Exception {
        GroupsSendUtils utils = GroupsSendUtils.getInstance(context);
        utils.setGroupsHttpListener(new GroupsSendUtils.GroupsSendListener() {
            public void doGroupsRequest(String message, int action) {
            }

            public void doGroupsResponse(String result, int action) {
                response[action] = result;
            }

            public void doGroupsException(int exceptionNo, int action) {
                response[action] = "exception " + exceptionNo;
            }
        });
        utils.onLoadData(GroupsSendUtils.GROUPS_SEND, Arrays.asList("13800138000", "12345"), "周末聚餐", -1,
                Arrays.asList("13800138000", "12345"));
        waitForResponse(GroupsSendUtils.GROUPS_SEND);

        assertEquals("1", GroupsSendUtils.parseJsonData(GroupsSendUtils.parseJsonData(response[1], "result"),
                "success_count"));
        assertEquals("周末聚餐", server.groupMessages().get(0).getString("content"));
        assertEquals(Sms.MESSAGE_TYPE_SENT, typeOf("13800138000"));
        assertEquals(Sms.MESSAGE_TYPE_FAILED, typeOf("12345"));

        utils.onLoadData(GroupsSendUtils.GROUPS_COUNT);
        waitForResponse(GroupsSendUtils.GROUPS_COUNT);
        assertTrue(response[0], response[0].contains("本月还可免费发送4条"));
    }

    @Test
    public void aRefusedGroupMessageIsStoredAsFailedForEveryNumber() throws Exception {
        server.setMonthlyQuota(1);
        GroupsSendUtils utils = GroupsSendUtils.getInstance(context);
        utils.setGroupsHttpListener(new GroupsSendUtils.GroupsSendListener() {
            public void doGroupsRequest(String message, int action) {
            }

            public void doGroupsResponse(String result, int action) {
                response[action] = result;
            }

            public void doGroupsException(int exceptionNo, int action) {
                response[action] = "exception " + exceptionNo;
            }
        });
        utils.onLoadData(GroupsSendUtils.GROUPS_SEND, Arrays.asList("13800138000", "13900139000"), "周末聚餐", -1,
                Arrays.asList("13800138000", "13900139000"));
        waitForResponse(GroupsSendUtils.GROUPS_SEND);

        assertTrue(response[1], response[1].contains("本月免费条数不足"));
        assertEquals(Sms.MESSAGE_TYPE_FAILED, typeOf("13800138000"));
        assertEquals(Sms.MESSAGE_TYPE_FAILED, typeOf("13900139000"));
    }
}
