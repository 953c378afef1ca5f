package com.chinamobile.contacts.im.mms2.pseudolbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chinamobile.contacts.im.mms2.model.SmsMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.StandIns;
import server.pimrpc.PimRpcServer;

/** Fake-base-station rules come from the server (stand-in under stubs/server/pimrpc) and decide the A-rule check. */
@RunWith(RobolectricTestRunner.class)
public class FakeBaseStationRulesServerTest {

    private PimRpcServer server;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void setUp() throws Exception {
        server = StandIns.forTests().pimRpc;
    }

    @Test
    public void downloadedKeywordsMarkSuspectMessages() throws Exception {
        server.setRules("A", Arrays.asList("积分兑换", "网银升级"));
        Context context = RuntimeEnvironment.getApplication();
        PseCommonUtils.getKeyWordData(context);
        for (int i = 0; i < 200 && KeyValueDbManager.getRules(KeyValueDbManager.RULE_A_TYPE) == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("积分兑换", "网银升级"), KeyValueDbManager.getRules(KeyValueDbManager.RULE_A_TYPE));

        SmsMessage suspect = new SmsMessage();
        suspect.setBody("您的积分兑换即将过期，请登录 http://x.example 领取");
        SmsMessage plain = new SmsMessage();
        plain.setBody("晚上一起吃饭");
        assertTrue(PseCommonUtils.isContainsRuleA(suspect));
        assertFalse(PseCommonUtils.isContainsRuleA(plain));
    }
}
