package com.jeremyfeinstein.slidingmenu.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.evledex.scanlib.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The side menu's header: "扫一扫" opens the scan SDK's capture screen (job 34), the card needs a login. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuHeaderTest {

    @Test
    public void scanInTheHeaderOpensTheScanner() {
        Activity activity = headerActivity();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        activity.findViewById(R.id.scan_layout).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Job 53: logged out, the cloud card place leads to the login screen. */
    @Test
    public void theCardLeadsToLoginWhenLoggedOut() {
        Activity activity = headerActivity();

        activity.findViewById(R.id.user_info_layout).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingNewLoginMainActivity.class.getName(), next.getComponent().getClassName());
    }

    private static Activity headerActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.slidingmenu_header);
        new SideMenuHeader(activity).initViews(activity.findViewById(android.R.id.content));
        return activity;
    }
}
