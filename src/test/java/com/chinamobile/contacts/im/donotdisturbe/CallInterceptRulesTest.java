package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager.InterceptPrefs;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Incoming-call decision at the medium level: blacklist and crank/fraud calls are blocked, others ring. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallInterceptRulesTest {

    @Test
    public void theMediumLevelBlocksBlacklistedAndCrankCallsOnly() {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper.init(ctx);
        AutoSyncNotifier.init(ctx);
        InterceptPrefs.setDonotDisturbSet(ctx, 1);
        InterceptManager manager = InterceptManager.getInstance(ctx);

        assertFalse(manager.shouldInterceptCall("13500000007", 0));
        assertTrue(manager.shouldInterceptCall("13500000008", 1));
        assertFalse(manager.shouldInterceptCall("511", 1));

        BlackWhiteListDBManager.insertBlackWhiteList("13500000007", null, 0);
        assertTrue(manager.shouldInterceptCall("13500000007", 0));
    }
}
