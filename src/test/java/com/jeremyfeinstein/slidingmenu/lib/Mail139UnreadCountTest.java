package com.jeremyfeinstein.slidingmenu.lib;

import static com.chinamobile.contacts.im.login.SignInSteps.signInFromTheCloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIns;

/** The side menu's 139 mailbox row shows how many new mails the mail service holds for a China Mobile user signed in through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class Mail139UnreadCountTest {

    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    @Test
    public void theMailRowCountsTheNewMails() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the operator shows the 139 mailbox entry to signed-in users; the mail service holds two new mails
        standIns.config.addPage(new JSONObject().put("page", "139mailSwitch"), true);
        standIns.mail139.deliver("13812345678", "m1");
        standIns.mail139.deliver("13812345678", "m2");
        Main main = signInFromTheCloudTab(ctx, "13812345678");

        // the dial tab's title opens the side menu
        main.findViewById(R.id.tab_dialer_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iab_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mail = main.findViewById(R.id.plugin_139mail_view);
        assertEquals(View.VISIBLE, mail.getVisibility());
        final TextView count = mail.findViewById(R.id.unread_count);
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("2", count.getText().toString());
    }
}
