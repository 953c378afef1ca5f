package com.chinamobile.contacts.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandIns;

/** Job 27 (balance screen): opened from the side menu, it shows the balance and data the operator's account holds. */
@RunWith(RobolectricTestRunner.class)
public class BalanceRefreshTest {

    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static void openMenu(Main main) {
        DrawerLayout drawer = main.findViewById(R.id.side_menu_drawer);
        if (drawer.isDrawerOpen(Gravity.START)) {
            main.findViewById(R.id.iab_title).performClick();
        }
        main.findViewById(R.id.iab_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signed in from the side menu, its balance cell opens the balance screen, refreshed from the operator's account. */
    @Test
    public void theSideMenusBalanceOpensTheBalanceTheOperatorHolds() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        standIns.config.addPage(new JSONObject().put("page", "fare-fluxDisplay"), true);
        standIns.account.setAccount("13812345678", "56.78", "1024", "300");
        // the number's operator (China Mobile), which the sign-in stand-in does not answer
        LoginPrefs.setMobileNet(ctx, "CM");
        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        openMenu(main);
        main.findViewById(R.id.user_info_layout).performClick();
        SettingNewLoginMainActivity login = Robolectric.buildActivity(SettingNewLoginMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup pager = login.findViewById(R.id.login_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.setting_new_login_success_btn_login) != null) {
                pager.getChildAt(i).findViewById(R.id.iv_agreement_check).performClick();
            }
        }
        ((EditText) login.findViewById(R.id.setting_input_phone_number)).setText("13812345678");
        login.findViewById(R.id.login_getsmscode).performClick();
        waitFor(() -> "验证码已下发".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.setting_input_phone_smscode)).setText(standIns.signIn.codeSentTo("13812345678"));
        login.findViewById(R.id.setting_new_login_success_btn_login).performClick();
        waitFor(login::isFinishing);
        waitFor(() -> SideBarPrefs.getFareFluxDisplaySwitchOpen(ctx));

        openMenu(main);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.slide_menu_balance_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        BalanceActivity screen = Robolectric.buildActivity(BalanceActivity.class, next).setup().get();
        final TextView balance = screen.findViewById(R.id.tvBalance);
        waitFor(() -> "57".equals(balance.getText().toString()));
        assertEquals("300.", ((TextView) screen.findViewById(R.id.tvFlow)).getText().toString());
        assertEquals("流量充足，请放心使用", ((TextView) screen.findViewById(R.id.tvFlowDesc)).getText().toString());
    }
}
