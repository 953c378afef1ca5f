package com.chinamobile.contacts.im.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.permission.PermissionRequestActivity;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.evledex.scanlib.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandIns;

/**
 * The scan entry of the main screen's side menu asks for the camera first, and
 * once the user allows it, opens the QR scanner of the scan SDK; a scan-to-login code scanned while
 * signed out leads to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanHelperTest {

    @BeforeClass
    public static void standIns() {
        StandIns.forTests();
    }

    @Test
    public void theSideMenuScanEntryAsksForTheCameraThenOpensTheScanner() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.toggleSlidingMenu();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();

        main.findViewById(R.id.scan_layout).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), ask.getComponent().getClassName());
        PermissionRequestActivity request = Robolectric.buildActivity(PermissionRequestActivity.class, ask).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        request.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLoginCodeScannedSignedOutAsksToSignInAndOpensTheLoginScreen() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.toggleSlidingMenu();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.scan_layout).performClick();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // what the camera's decoder hands the scan screen
        scanner.handleDecodeResult(new Result("http://pc.example/login?sceneId=1&uuid=pc-42", null, null,
                BarcodeFormat.QR_CODE), null);
        for (int i = 0; i < 250 && !asksToSignIn(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowDialog.getLatestDialog().findViewById(com.evledex.scanlib.R.id.dialog_button_ok).performClick();

        assertEquals(SettingNewLoginMainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The scan screen's dialog that asks to sign in (CaptureActivity.showLoginDialog). */
    private static boolean asksToSignIn() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.findViewById(com.evledex.scanlib.R.id.dialog_message) != null
                && dialog.getContext().getString(com.evledex.scanlib.R.string.sc_login).contentEquals(
                        ((android.widget.TextView) dialog.findViewById(com.evledex.scanlib.R.id.dialog_message)).getText());
    }
}
