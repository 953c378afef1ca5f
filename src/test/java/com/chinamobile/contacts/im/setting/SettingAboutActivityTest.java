package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.utils.ApkUpgrader;
import com.chinamobile.contacts.im.utils.PermissionUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import server.StandIns;

/** About: the version label shows the app's version; five taps on it switch to the test server and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingAboutActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    /** Check update: from Main's cloud tab, settings, about, the stand-in's newer version is offered; 立刻升级 downloads it. */
    @Test
    public void checkUpdateOffersTheNewerVersionTheServerHolds() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        byte[] apk = "the package of 1.1.0".getBytes("UTF-8");
        standIns.update.publish("1.1.0", apk, "通话记录分组", "更快的搜索");

        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab_cloud_container).isShown());
        main.findViewById(R.id.tab_cloud_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.iab_ib_more).isShown());
        main.findViewById(R.id.iab_ib_more).performClick();
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(settings.findViewById(R.id.setting_about_icloud).isShown());
        settings.findViewById(R.id.setting_about_icloud).performClick();
        SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();

        // Main's start asked for the call log permissions; only what the tap starts is looked at
        shadowOf(about).clearNextStartedActivities();
        assertTrue(about.findViewById(R.id.setting_item_check_update).isShown());
        about.findViewById(R.id.setting_item_check_update).performClick();
        Intent offer = null;
        for (int i = 0; i < 1000 && offer == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            offer = shadowOf(about).getNextStartedActivity();
        }
        assertEquals(UpgradeDialogActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(Collections.singletonList("1.0.0"), standIns.update.checkedVersions());
        UpgradeDialogActivity dialog = Robolectric.buildActivity(UpgradeDialogActivity.class, offer).setup().get();
        assertEquals(ctx.getString(R.string.version_title_text, "1.1.0"),
                ((TextView) dialog.findViewById(R.id.version_title)).getText().toString());
        assertEquals("1、通话记录分组\n\n2、更快的搜索", ((TextView) dialog.findViewById(R.id.other_update_content)).getText().toString().trim());

        // the package is written where the installer takes it, and a notice offers to install it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.storagePermissions);
        assertTrue(dialog.findViewById(R.id.btn_upgrade).isShown());
        dialog.findViewById(R.id.btn_upgrade).performClick();
        NotificationManager notices = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 1000 && !ctx.getString(R.string.version_manager_install).equals(noticeText(notices)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ctx.getString(R.string.version_manager_install), noticeText(notices));
        assertArrayEquals(apk, Files.readAllBytes(new File(ApkUpgrader.upgradeDir + "iCloud.apk").toPath()));
    }

    private static String noticeText(NotificationManager notices) {
        Notification n = shadowOf(notices).getNotification(13579000);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void fiveTapsOnTheVersionSwitchTheServer() {
        SettingAboutActivity page = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        TextView version = page.findViewById(R.id.versionName);
        assertEquals("V1.0.0", version.getText().toString());

        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        assertTrue(ServerUrls.isTestServer);
        assertEquals("V1.0.0+1", version.getText().toString());

        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        assertFalse(ServerUrls.isTestServer);
        assertEquals("V1.0.0", version.getText().toString());
    }
}
