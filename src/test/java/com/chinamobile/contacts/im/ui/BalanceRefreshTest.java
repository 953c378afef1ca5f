package com.chinamobile.contacts.im.ui;

import static com.chinamobile.contacts.im.login.SignInSteps.signInThroughTheScreen;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.jeremyfeinstein.slidingmenu.lib.SidebarPluginControllerTest;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIns;

/** Balance screen: opened from the side menu, it shows the balance and data the operator's account holds. */
@RunWith(RobolectricTestRunner.class)
public class BalanceRefreshTest {

    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    /** Signed in from the side menu, its balance cell opens the balance screen, refreshed from the operator's account. */
    @Test
    public void theSideMenusBalanceOpensTheBalanceTheOperatorHolds() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        standIns.config.addPage(new JSONObject().put("page", "fare-fluxDisplay"), true);
        standIns.account.setAccount("13812345678", "56.78", "1024", "300");
        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        SidebarPluginControllerTest.openMenu(main);
        main.findViewById(R.id.user_info_layout).performClick();
        signInThroughTheScreen(main, "13812345678");
        waitFor(() -> SideBarPrefs.getFareFluxDisplaySwitchOpen(ctx));

        SidebarPluginControllerTest.openMenu(main);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.slide_menu_balance_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        BalanceActivity screen = Robolectric.buildActivity(BalanceActivity.class, next).setup().get();
        final TextView balance = screen.findViewById(R.id.tvBalance);
        waitFor(() -> "57".equals(balance.getText().toString()));
        assertEquals("300.", ((TextView) screen.findViewById(R.id.tvFlow)).getText().toString());
        assertEquals("流量充足，请放心使用", ((TextView) screen.findViewById(R.id.tvFlowDesc)).getText().toString());

        // Refreshed past 1000 MB, the whole number shows with its unit, not the small MB's decimals.
        standIns.account.setAccount("13812345678", "56.78", "4096", "1500");
        View refresh = screen.findViewById(R.id.iab_ib_action);
        assertTrue(refresh.isShown());
        refresh.performClick();
        final TextView flow = screen.findViewById(R.id.tvFlow);
        waitFor(() -> "1500".equals(flow.getText().toString()));
        assertEquals("M", ((TextView) screen.findViewById(R.id.tvFlowDot)).getText().toString());
    }
}
