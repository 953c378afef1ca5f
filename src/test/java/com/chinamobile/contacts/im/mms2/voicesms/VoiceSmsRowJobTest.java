package com.chinamobile.contacts.im.mms2.voicesms;

import static com.chinamobile.contacts.im.login.SignInSteps.signInFromTheCloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.prefs.VoiceMailPreferences;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.nio.file.Files;

import server.StandIns;

/** A voice message's notice in a thread: its row downloads the recording from the voicemail server and plays it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSmsRowJobTest {

    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    /** Main's messages tab, the only thread tapped: its history. */
    private static ListView openThread(Main main) throws Exception {
        assertTrue(main.findViewById(R.id.tab_mms_container).isShown());
        main.findViewById(R.id.tab_mms_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView threads = (ListView) main.findViewById(R.id.conversation_list);
        waitFor(() -> threads.getAdapter() != null && threads.getAdapter().getCount() == 1);
        shadowOf(threads).populateItems();
        threads.performItemClick(threads.getChildAt(0), 0, threads.getAdapter().getItemId(0));
        ComposeMessageActivity thread = Robolectric.buildActivity(ComposeMessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView history = (ListView) thread.findViewById(R.id.history);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        return history;
    }

    /** The voice view of the history's first row as the list shows it now. */
    private static VoiceSmsView shownRow(ListView history) {
        shadowOf(history).populateItems();
        return (VoiceSmsView) history.getChildAt(0).findViewById(R.id.voice_sms_view);
    }

    @Test
    public void aTappedVoiceRowDownloadsTheRecordingPlaysItAndStaysDownloaded() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        FakeTelephonyProvider.install();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
        AppPrefs2.setAgreementAccepted(context, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The operator's side-bar configuration turns voice messages on for signed-in users.
        standIns.config.addPage(new JSONObject().put("page", "voicemailSwitch"), true);
        // A message left before the binding: its row offers the download.
        long left = System.currentTimeMillis() - 3600000L;
        standIns.voiceMail.addMessage("13800000001", "1259951234", "13900000002", "回个电话", 3, left);
        ContentValues sms = new ContentValues();
        sms.put(Telephony.Sms.ADDRESS, "12599");
        sms.put(Telephony.Sms.BODY, "您有一条来自13900000002的留言（回个电话），请拨打 1259951234 收听。3月5日14时30分");
        sms.put(Telephony.Sms.DATE, left);
        sms.put(Telephony.Sms.READ, 1);
        context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, sms);

        Main main = signInFromTheCloudTab(context, "13800000001");
        // The sign-in binds the number's voicemail and loads the side-bar configuration.
        waitFor(() -> !VoiceMailPreferences.getVvmToken(context).isEmpty() && SideBarPrefs.getVoicemailSwitch(context));
        final ListView history = openThread(main);
        VoiceSmsView row = shownRow(history);
        assertEquals(context.getString(R.string.sms_voice_start_download),
                ((TextView) row.findViewById(R.id.state_tv)).getText().toString());
        assertTrue(row.isShown());
        row.performClick();
        waitFor(() -> shownRow(history).getVoiceSmsState() == 1);

        row = shownRow(history);
        assertTrue(row.isShown());
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        row.performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VoiceSmsService.class.getName(), play.getComponent().getClassName());
        assertArrayEquals(standIns.voiceMail.recording("1259951234"),
                Files.readAllBytes(new java.io.File(play.getStringExtra("path")).toPath()));

        // Opened again, the row plays what was downloaded.
        assertEquals(1, shownRow(openThread(main)).getVoiceSmsState());
    }
}
