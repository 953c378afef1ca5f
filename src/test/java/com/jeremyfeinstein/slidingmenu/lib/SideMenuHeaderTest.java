package com.jeremyfeinstein.slidingmenu.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.chinamobile.contacts.im.R;
import com.evledex.scanlib.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 34 from the side menu: its header's "扫一扫" opens the scan SDK's capture screen. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuHeaderTest {

    @Test
    public void scanInTheHeaderOpensTheScanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.setContentView(R.layout.slidingmenu_header);
        SideMenuHeader header = new SideMenuHeader(activity);
        header.initViews(activity.findViewById(android.R.id.content));

        activity.findViewById(R.id.scan_layout).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
    }
}
