package com.jaldedor.vvmsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.jaldedor.vvmsdk.keep.Callforward;
import com.jaldedor.vvmsdk.keep.CallforwardType;
import com.jaldedor.vvmsdk.keep.SDK;
import com.jaldedor.vvmsdk.keep.VVMException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.vvm.VoiceMailServer;

/**
 * Job 43: the call-transfer settings screen's calls into the voicemail SDK (SettingCallTransferActivity:
 * queryCallforward, modifyCallforward, orderService), against the stand-in voicemail server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallforwardTest {
    private VoiceMailServer server;
    private SDK sdk;

    @Before
    public void setUp() throws Exception {
        server = new VoiceMailServer();
        server.addUser("13800138000", "tok-1");
        VVMRequest.baseUrl = server.url();
        sdk = SDK.createSDKInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        VVMRequest.baseUrl = URLDefine.BASE_URL;
        server.close();
    }

    @Test
    public void turningOnTransferWhenUnansweredShowsInTheNextQuery() throws Exception {
        assertFalse(sdk.queryCallforward("13800138000", "tok-1").isEnable(CallforwardType.MISSCALL));

        sdk.modifyCallforward("13800138000", "tok-1", CallforwardType.MISSCALL, true);
        Callforward now = sdk.queryCallforward("13800138000", "tok-1");

        assertTrue(now.isEnable(CallforwardType.MISSCALL));
        assertFalse(now.isEnable(CallforwardType.BUSY));
        assertFalse(now.isEnable(CallforwardType.UNREACH));
    }

    @Test
    public void subscribingToTheServiceShowsInTheServiceQuery() throws Exception {
        assertEquals(0, sdk.queryService("13800138000", "tok-1").userState);

        sdk.orderService("13800138000", "tok-1", true);

        assertEquals(1, sdk.queryService("13800138000", "tok-1").userState);
    }

    @Test
    public void aWrongTokenIsRefusedWithTheServersCode() throws Exception {
        try {
            sdk.queryCallforward("13800138000", "stale");
            fail("a wrong token was served");
        } catch (VVMException e) {
            assertEquals(201, e.getErrCode());
        }
    }
}
