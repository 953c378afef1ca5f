package com.chinamobile.contacts.im.mms2.voicesms;

import static com.chinamobile.contacts.im.login.SignInSteps.signedIn;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.prefs.VoiceMailPreferences;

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

    /** Main's messages tab, the only thread tapped: its first row's voice view. */
    private static VoiceSmsView openVoiceRow(Context context) throws Exception {
        Main main = Robolectric.buildActivity(Main.class,
                new Intent(context, Main.class).putExtra("tagId", "sms_shortcut")).setup().get();
        final ListView threads = (ListView) main.findViewById(R.id.conversation_list);
        waitFor(() -> threads.getAdapter() != null && threads.getAdapter().getCount() == 1);
        shadowOf(threads).populateItems();
        threads.performItemClick(threads.getChildAt(0), 0, threads.getAdapter().getItemId(0));
        ComposeMessageActivity thread = Robolectric.buildActivity(ComposeMessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView history = (ListView) thread.findViewById(R.id.history);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        shadowOf(history).populateItems();
        return (VoiceSmsView) history.getChildAt(0).findViewById(R.id.voice_sms_view);
    }

    @Test
    public void aTappedVoiceRowDownloadsTheRecordingPlaysItAndStaysDownloaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FakeTelephonyProvider.install();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
        SettingsPrefs.setFirstAgree(context, true);
        // Signed in; sign-in bound the number's voicemail (token) and the side-bar configuration
        // turned voice messages on.
        signedIn(context, "13800000001");
        standIns.voiceMail.addUser("13800000001", "vvm-1");
        VoiceMailPreferences.setVvmToken(context, "vvm-1");
        VoiceMailPreferences.setVvmTokenTime(context, System.currentTimeMillis());
        SideBarPrefs.setVoicemailSwitch(context, true);
        // A message left before the binding: its row offers the download.
        long left = System.currentTimeMillis() - 3600000L;
        standIns.voiceMail.addMessage("13800000001", "1259951234", "13900000002", "回个电话", 3, left);
        ContentValues sms = new ContentValues();
        sms.put(Telephony.Sms.ADDRESS, "12599");
        sms.put(Telephony.Sms.BODY, "您有一条来自13900000002的留言（回个电话），请拨打 1259951234 收听。3月5日14时30分");
        sms.put(Telephony.Sms.DATE, left);
        sms.put(Telephony.Sms.READ, 1);
        context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, sms);

        final VoiceSmsView row = openVoiceRow(context);
        assertEquals(context.getString(R.string.sms_voice_start_download),
                ((TextView) row.findViewById(R.id.state_tv)).getText().toString());
        row.performClick();
        waitFor(() -> row.getVoiceSmsState() == 1);

        row.performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VoiceSmsService.class.getName(), play.getComponent().getClassName());
        assertArrayEquals(standIns.voiceMail.recording("1259951234"),
                Files.readAllBytes(new java.io.File(play.getStringExtra("path")).toPath()));

        // Opened again, the row plays what was downloaded.
        assertEquals(1, openVoiceRow(context).getVoiceSmsState());
    }
}
