package com.chinamobile.contacts.im.setting;

import static com.chinamobile.contacts.im.login.SignInSteps.signInThroughTheScreen;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static com.jeremyfeinstein.slidingmenu.lib.SidebarPluginControllerTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.prefs.VoiceMailPreferences;
import com.chinamobile.contacts.im.voicemail.VoiceMailActivity;
import com.jaldedor.vvmsdk.keep.Callforward;
import com.jaldedor.vvmsdk.keep.CallforwardType;
import com.jaldedor.vvmsdk.keep.SDK;

import androidx.drawerlayout.widget.DrawerLayout;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.StandIns;

/**
 * Voicemail settings: the show-all and auto-download rows switch what the voicemail
 * list reads; signed in, from the side menu's 语音信箱 (shown in the Main opened after the sign-in) the
 * service is ordered, which turns the call rules on at the stand-in as the screen shows them, a rule
 * switched off and on reaches it each time, and a cancel turns them off at the screen and the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingVoiceMailActivityTest {

    private static final String NUMBER = "13812345678";

    @BeforeClass
    public static void standIns() {
        StandIns.forTests();
    }

    @Test
    public void theRowsSwitchShowAllAndAutoDownload() {
        Context ctx = RuntimeEnvironment.getApplication();
        boolean text = VoiceMailPreferences.isTextShow(ctx);
        boolean download = VoiceMailPreferences.isAutoDownload(ctx);
        Intent open = new Intent(ctx, SettingVoiceMailActivity.class).putExtra("isVoiceMail", true);
        SettingVoiceMailActivity page = Robolectric.buildActivity(SettingVoiceMailActivity.class, open).setup().get();

        tap(page.findViewById(R.id.voice_setting_text_layout));
        tap(page.findViewById(R.id.voice_setting_auto_download_layout));
        assertEquals(!text, VoiceMailPreferences.isTextShow(ctx));
        assertEquals(!download, VoiceMailPreferences.isAutoDownload(ctx));

        tap(page.findViewById(R.id.voice_setting_auto_download_layout));
        assertEquals(download, VoiceMailPreferences.isAutoDownload(ctx));
    }

    @Test
    public void fromTheSideMenuTheOrderTurnsTheRulesOnAndEachSwitchReachesTheStandIn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setVoiceMailNumber("12599");
        StandIns.forTests().config.addPage(new JSONObject().put("page", "voicemailSwitch"), true);
        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();

        openMenuSlidIn(main);
        tap(main.findViewById(R.id.user_info_layout));
        signInThroughTheScreen(main, NUMBER);
        // The sign-in binds the voicemail account (VoiceSmsBindManager) and loads the menu's switches.
        waitFor(() -> !TextUtils.isEmpty(VoiceMailPreferences.getVvmToken(ctx)) && SideBarPrefs.getVoicemailSwitch(ctx));
        // The entry shows only in a Main started after the switch came: the user opens the app again.
        Main again = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        again.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        openMenuSlidIn(again);
        shadowOf(again).clearNextStartedActivities();
        tap(again.findViewById(R.id.plugin_voice_view));

        final SettingVoiceMailActivity check = Robolectric.buildActivity(SettingVoiceMailActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        // Not ordered yet: the screen hands over to the voicemail offer (past the permission request).
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(check).peekNextStartedActivity()) != null
                    && !next.getComponent().getClassName().equals(VoiceMailActivity.class.getName())) {
                shadowOf(check).getNextStartedActivity();
            }
            return next != null;
        });
        Intent notOrdered = shadowOf(check).getNextStartedActivity();
        VoiceMailActivity offer = Robolectric.buildActivity(VoiceMailActivity.class, notOrdered).setup().get();
        tap(offer.findViewById(R.id.voicemail_open_btn));
        final SettingVoiceMailActivity page = Robolectric.buildActivity(SettingVoiceMailActivity.class,
                shadowOf(offer).getNextStartedActivity()).setup().get();

        tap(page.findViewById(R.id.voice_setting_order_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive));
        final CheckBox busy = page.findViewById(R.id.voice_setting_busy_cb);
        final CheckBox noAnswer = page.findViewById(R.id.voice_setting_no_answer_cb);
        final CheckBox notConnected = page.findViewById(R.id.voice_setting_not_connected_cb);
        waitFor(() -> page.findViewById(R.id.voice_setting_busy_layout).isEnabled()
                && busy.isChecked() && noAnswer.isChecked() && notConnected.isChecked());
        SDK sdk = SDK.createSDKInstance(ctx);
        String token = VoiceMailPreferences.getVvmToken(ctx);
        assertEquals(1, sdk.queryService(NUMBER, token).userState);
        Callforward rules = sdk.queryCallforward(NUMBER, token);
        assertTrue(rules.isEnable(CallforwardType.BUSY) && rules.isEnable(CallforwardType.MISSCALL)
                && rules.isEnable(CallforwardType.UNREACH));

        tap(page.findViewById(R.id.voice_setting_busy_layout));
        waitFor(() -> !busy.isChecked());
        assertFalse(sdk.queryCallforward(NUMBER, token).isEnable(CallforwardType.BUSY));
        tap(page.findViewById(R.id.voice_setting_busy_layout));
        waitFor(busy::isChecked);
        assertTrue(sdk.queryCallforward(NUMBER, token).isEnable(CallforwardType.BUSY));

        // Cancelled: the screen shows the service unordered with its rules off, and the stand-in turned them off.
        tap(page.findViewById(R.id.voice_setting_order_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive));
        final TextView state = page.findViewById(R.id.voice_setting_order_state_tv);
        waitFor(() -> page.getString(R.string.voice_setting_unordered).equals(state.getText().toString())
                && !page.findViewById(R.id.voice_setting_busy_layout).isEnabled());
        assertEquals(0, sdk.queryService(NUMBER, token).userState);
        rules = sdk.queryCallforward(NUMBER, token);
        assertFalse(rules.isEnable(CallforwardType.BUSY) || rules.isEnable(CallforwardType.MISSCALL)
                || rules.isEnable(CallforwardType.UNREACH));
    }

    /** The side menu opened and slid in, frame by frame (Robolectric draws no frames, which move the drawer). */
    private static void openMenuSlidIn(Main main) throws Exception {
        openMenu(main);
        DrawerLayout drawer = main.findViewById(R.id.side_menu_drawer);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });
    }

    /** Taps a view that the user sees. */
    private static void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
    }
}
