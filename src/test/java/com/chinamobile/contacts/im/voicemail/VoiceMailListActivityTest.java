package com.chinamobile.contacts.im.voicemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.VoiceMailPreferences;
import com.chinamobile.contacts.im.voicemail.model.VoiceMailRecord;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StandIns;

/** The voicemail inbox (job 44, issue 34): signed in, it lists the messages that the voicemail server holds. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMailListActivityTest {

    private static final String MOBILE = "13812345678";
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

    private static Main cloudTab(Context ctx) {
        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tab_cloud_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void signedInTheInboxListsTheMessagesOfTheVoicemailServer() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        standIns.voiceMail.addMessage(MOBILE, "m1", "13900000001", "明天上午十点开会", 12, 1765500000000L);
        standIns.voiceMail.addMessage(MOBILE, "m2", "13900000002", "快递到了请回电", 7, 1765510000000L);

        Main main = cloudTab(ctx);
        main.findViewById(R.id.login).performClick();
        SettingNewLoginMainActivity login = Robolectric.buildActivity(SettingNewLoginMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup pager = login.findViewById(R.id.login_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.setting_new_login_success_btn_login) != null) {
                pager.getChildAt(i).findViewById(R.id.iv_agreement_check).performClick();
            }
        }
        ((EditText) login.findViewById(R.id.setting_input_phone_number)).setText(MOBILE);
        login.findViewById(R.id.login_getsmscode).performClick();
        waitFor(() -> "验证码已下发".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.setting_input_phone_smscode)).setText(standIns.signIn.codeSentTo(MOBILE));
        login.findViewById(R.id.setting_new_login_success_btn_login).performClick();
        waitFor(login::isFinishing);
        // the sign-in binds the voicemail account in the background
        waitFor(() -> !VoiceMailPreferences.getVvmToken(ctx).isEmpty());
        // the inbox is for China Mobile numbers; the sign-in stand-in reports no operator (mobile_net)
        LoginPrefs.setMobileNet(ctx, "CM");

        // The inbox as the cloud tab's "语音信箱" tile opens it (PagerItem); that tile starts hidden
        // (SettingManager: item 10) and nothing in the app shows it.
        VoiceMailListActivity inbox = Robolectric.buildActivity(VoiceMailListActivity.class,
                new Intent(ctx, VoiceMailListActivity.class)).setup().get();
        final ListView list = inbox.findViewById(R.id.voicemail_list);
        waitFor(() -> list.getAdapter().getCount() == 2);

        VoiceMailRecord first = (VoiceMailRecord) list.getAdapter().getItem(0);
        VoiceMailRecord second = (VoiceMailRecord) list.getAdapter().getItem(1);
        assertEquals("13900000002 快递到了请回电", first.getNumber() + " " + first.getContent());
        assertEquals("13900000001 明天上午十点开会", second.getNumber() + " " + second.getContent());
    }
}
