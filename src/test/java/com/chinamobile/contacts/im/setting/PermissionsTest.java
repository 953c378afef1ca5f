package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;

import com.chinamobile.contacts.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The permission self-test: when the write-and-read-back checks fail, it names the likely cause. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionsTest {

    @Test
    public void aBlockedCheckListsTheInstalledSecurityAppWithItsHelpPage() throws Exception {
        SettingPermissions start = Robolectric.buildActivity(SettingPermissions.class).setup().get();
        start.findViewById(R.id.check).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(Permissions.class.getName(), next.getComponent().getClassName());

        PackageInfo guard = new PackageInfo();
        guard.packageName = "com.qihoo360.mobilesafe";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(guard);
        Permissions page = Robolectric.buildActivity(Permissions.class, next).setup().get();
        for (int i = 0; i < 200 && page.findViewById(R.id.remaintext).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Button reason = (Button) page.findViewById(R.id.reason1);
        assertEquals(View.VISIBLE, reason.getVisibility());
        assertEquals("360手机卫士", reason.getText().toString());

        reason.performClick();
        Intent help = shadowOf(page).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://help.example/wap/waphelp.php?os=android&inSec=2&inThird=3", help.getStringExtra("url"));
    }
}
