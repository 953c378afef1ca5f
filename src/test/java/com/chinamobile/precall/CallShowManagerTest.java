package com.chinamobile.precall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chinamobile.precall.utils.ApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The call-show feature switches that the call settings screen shows and sets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallShowManagerTest {

    @Test
    public void eachSwitchIsOnUntilTurnedOffAndIsKeptPerSignedInNumber() {
        Context ctx = RuntimeEnvironment.getApplication();
        ApplicationUtils.setMobileByLogin(ctx, "13800138000");
        CallShowManager manager = CallShowManager.getInstance(ctx);
        assertTrue(manager.getRingbackShowSwitch());
        assertTrue(manager.getHandupShowSwitch());

        manager.setRingbackShowSwitch(false);
        manager.setHandupCardSwitch(false);
        assertFalse(manager.getRingbackShowSwitch());
        assertFalse(manager.getHandupCardSwitch());
        assertTrue(manager.getHandupShowSwitch());
        assertTrue(manager.getIncomeCallShowSwitch());

        ApplicationUtils.setMobileByLogin(ctx, "13900139000");
        assertTrue(manager.getRingbackShowSwitch());
        manager.setRingbackShowSwitch(true);
        ApplicationUtils.setMobileByLogin(ctx, "13800138000");
        assertFalse(manager.getRingbackShowSwitch());
    }
}
