package com.jeremyfeinstein.slidingmenu.lib;

import static com.chinamobile.contacts.im.login.SignInSteps.signedIn;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.LoginPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIns;

/** The side menu's 139 mailbox row shows how many new mails the mail service holds for a signed-in China Mobile user. */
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
        signedIn(ctx, "13812345678");
        LoginPrefs.setMobileNet(ctx, "CM");
        standIns.mail139.deliver("13812345678", "m1");
        standIns.mail139.deliver("13812345678", "m2");
        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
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
