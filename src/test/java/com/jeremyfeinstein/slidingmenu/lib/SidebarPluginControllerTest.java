package com.jeremyfeinstein.slidingmenu.lib;

import static com.chinamobile.contacts.im.login.SignInSteps.signInThroughTheScreen;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.donotdisturbe.DonotDistrubeMainActivity;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIns;

/**
 * The side menu's entries: signed in from the menu's card, the entries follow the
 * switches that the configuration stand-in holds for signed-in users, and "防打扰" opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SidebarPluginControllerTest {

    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    /** The menu button of the tab's bar, pressed until the menu is open again. */
    public static void openMenu(Main main) {
        DrawerLayout drawer = main.findViewById(R.id.side_menu_drawer);
        if (drawer.isDrawerOpen(Gravity.START)) {
            main.findViewById(R.id.iab_title).performClick();
        }
        assertTrue(main.findViewById(R.id.iab_title).isShown());
        main.findViewById(R.id.iab_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signedInTheEntriesFollowTheServersSwitchesAndDoNotDisturbOpensItsScreen() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        standIns.config.addPage(new JSONObject().put("page", "enterpriseSwitch"), true);
        standIns.config.addPage(new JSONObject().put("page", "sidebar_disturbe"), true);
        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();

        openMenu(main);
        main.findViewById(R.id.user_info_layout).performClick();
        signInThroughTheScreen(main, "13812345678");
        // the switches come after the sign-in, in the background
        waitFor(() -> SideBarPrefs.getLastConfigureDay(ctx) > 0 && SideBarPrefs.getDistrubeViewSwitch(ctx));

        openMenu(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.plugin_enterprise_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.plugin_voice_view).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.plugin_donot_distrube_view).getVisibility());

        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.plugin_donot_distrube_view).performClick();
        assertEquals(DonotDistrubeMainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
