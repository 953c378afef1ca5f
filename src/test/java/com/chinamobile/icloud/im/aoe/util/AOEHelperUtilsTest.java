package com.chinamobile.icloud.im.aoe.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandIns;
import server.sync.SyncServer;

/** Registering the device for push: the device/reg report to the sync service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AOEHelperUtilsTest {

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Test
    public void aRegisteredDeviceIsReportedAndMarkedRegistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the manager is a singleton that an earlier test class may have made on its own application
        org.robolectric.util.ReflectionHelpers.setStaticField(AoiManager.class, "instance", null);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        SyncServer server = StandIns.forTests().sync;
        assertFalse(AOEHelperUtils.is_reg_success(app));

        AOEHelperUtils.doRegister(app, "5.0", "RCS");
        for (int i = 0; i < 100 && !AOEHelperUtils.is_reg_success(app); i++) {
            Thread.sleep(50);
        }
        assertTrue(server.methods().contains("device/reg"));
        assertTrue(AOEHelperUtils.is_reg_success(app));
    }
}
