package com.chinamobile.contacts.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.view.HintsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Start-up tasks of the main screen: the first start writes the default quick-reply
 * texts, and a start with another SIM card than the logged-in one logs out and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartupManagerTest {

    @Test
    public void anotherSimCardAtTheStartLogsOutAndTellsTheUser() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        LoginPrefs.setUsername(ctx, "13800138000");
        LoginPrefs.setLoggedIn(ctx, true);
        LoginPrefs.setUser(ctx, "89860000000000000001");
        assertTrue(LoginPrefs.isLoggedIn(ctx));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimSerialNumber("89860000000000000002");

        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(5, MessagePrefs.getUsefulSmsCount(ctx));
        // the logout tells the other apps that sync is off (the login store itself is a
        // multi-process preference file, reloaded from disk at times, so it is not read here)
        boolean loggedOut = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            loggedOut |= "sync_switch_state_for_third".equals(sent.getAction())
                    && !sent.getBooleanExtra("switch_status", true);
        }
        assertTrue(loggedOut);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof HintsDialog);
        assertTrue(hint.isShowing());
    }
}
