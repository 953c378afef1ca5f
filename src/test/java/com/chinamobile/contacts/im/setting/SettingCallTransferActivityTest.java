package com.chinamobile.contacts.im.setting;

import static com.chinamobile.contacts.im.login.SignInSteps.cloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.signedIn;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.util.PlugsManager.Plugs;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.voicemail.VoiceMailListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandIns;

/**
 * Call forwarding (issue 33): signed in, cloud tab → voicemail → my voicemail: the screen binds with
 * the sign-in, orders the service, and the rows turn forwarding on and off at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingCallTransferActivityTest {

    private static final String NUMBER = "13812345678";

    @BeforeClass
    public static void standIns() {
        StandIns.forTests();
    }

    private static View tile(View root, Plugs plug) {
        if (plug == root.getTag()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tile(((ViewGroup) root).getChildAt(i), plug);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static SettingCallTransferActivity open(Intent intent) throws Exception {
        final SettingCallTransferActivity page = Robolectric.buildActivity(SettingCallTransferActivity.class, intent).setup().get();
        waitFor(() -> page.callforward != null);
        return page;
    }

    private static boolean checked(SettingCallTransferActivity page, int box) {
        return ((CheckBox) page.findViewById(box)).isChecked();
    }

    @Test
    public void theRowsTurnForwardingOnAndOffAtTheStandIn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        signedIn(ctx, NUMBER);
        LoginPrefs.setMobileNet(ctx, "CM");
        // The voicemail tile starts hidden (SettingManager: id 10) and nothing in the app shows it.
        com.chinamobile.contacts.im.setting.util.SettingManager.getIntance().setItemIsVisable(10, true);
        com.chinamobile.contacts.im.setting.util.SettingManager.getIntance().saveDataInSharedPreference();

        Main main = cloudTab(ctx);
        tile(main.getCurrentFragment().getView(), Plugs.VOICEMAIL).performClick();
        VoiceMailListActivity inbox = Robolectric.buildActivity(VoiceMailListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        inbox.findViewById(R.id.iab_ib_more).performClick();
        ((IcloudActionBarPopNavi) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getListView()
                .performItemClick(null, 1, 1);
        Intent settings = shadowOf(inbox).getNextStartedActivity();

        final SettingCallTransferActivity page = open(settings);
        page.findViewById(R.id.setting_missecall_cancel_oder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        final TextView state = page.findViewById(R.id.setting_missecall_oder);
        waitFor(() -> "已订购".equals(state.getText().toString()));

        page.findViewById(R.id.setting_missedcall_transfer).performClick();
        waitFor(() -> checked(page, R.id.setting_missedcall_transfer_cb));
        page.findViewById(R.id.setting_busy_line).performClick();
        waitFor(() -> checked(page, R.id.setting_busy_line_cb));
        SettingCallTransferActivity again = open(settings);
        assertTrue(checked(again, R.id.setting_missedcall_transfer_cb));
        assertTrue(checked(again, R.id.setting_busy_line_cb));

        page.findViewById(R.id.setting_missedcall_transfer).performClick();
        waitFor(() -> !checked(page, R.id.setting_missedcall_transfer_cb));
        again = open(settings);
        assertFalse(checked(again, R.id.setting_missedcall_transfer_cb));
        assertTrue(checked(again, R.id.setting_busy_line_cb));
        assertFalse(checked(again, R.id.setting_reject_transfer_cb));
    }
}
