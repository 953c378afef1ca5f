package com.jeremyfeinstein.slidingmenu.lib;

import static com.chinamobile.contacts.im.login.SignInSteps.signedIn;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ViewFlipper;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.CloudContactDetailActivity;
import com.chinamobile.contacts.im.common.AppPrefs2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIns;

/** The side menu's card (issue 34): signed in without a card, tapping it offers to create the own card. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuHeaderTest {

    @BeforeClass
    public static void standIns() {
        StandIns.forTests();
    }

    @Test
    public void signedInWithoutACardTheCardOffersToCreateIt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        signedIn(ctx, "13812345678");
        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();

        SidebarPluginControllerTest.openMenu(main);
        // the card page shows once the card service has answered
        ViewFlipper card = main.findViewById(R.id.info_layout);
        waitFor(() -> card.getDisplayedChild() == 0);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.user_info_layout).performClick();

        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudContactDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_INSERT, next.getAction());
        assertEquals("13812345678", next.getStringExtra("mobile"));
    }
}
