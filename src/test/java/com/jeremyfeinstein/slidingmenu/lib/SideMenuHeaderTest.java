package com.jeremyfeinstein.slidingmenu.lib;

import static com.chinamobile.contacts.im.login.SignInSteps.signInFromTheCloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ViewFlipper;

import androidx.drawerlayout.widget.DrawerLayout;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.CloudContactDetailActivity;
import com.chinamobile.contacts.im.common.AppPrefs2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.StandIns;

/** The side menu's card: signed in through the login screen without a card, tapping it offers to create the own card. */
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Main main = signInFromTheCloudTab(ctx, "13812345678");

        // the menu opens from the dial tab's bar
        assertTrue(main.findViewById(R.id.tab_dialer_container).isShown());
        main.findViewById(R.id.tab_dialer_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SidebarPluginControllerTest.openMenu(main);
        // the drawer slides in frame by frame (Robolectric draws no frames)
        DrawerLayout drawer = main.findViewById(R.id.side_menu_drawer);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });
        // the card page shows once the card service has answered
        ViewFlipper card = main.findViewById(R.id.info_layout);
        waitFor(() -> card.getDisplayedChild() == 0);
        shadowOf(main).clearNextStartedActivities();
        assertTrue(main.findViewById(R.id.user_info_layout).isShown());
        main.findViewById(R.id.user_info_layout).performClick();

        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudContactDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_INSERT, next.getAction());
        assertEquals("13812345678", next.getStringExtra("mobile"));
    }
}
