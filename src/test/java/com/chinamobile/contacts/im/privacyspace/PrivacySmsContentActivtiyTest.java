package com.chinamobile.contacts.im.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.login.SignInSteps;
import com.chinamobile.contacts.im.mms2.PhoneSmsService;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.privacyspace.util.PrivacySmsManager;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.List;

/**
 * The space's messages tab: a conversation opened from it shows its messages and sends a reply; a
 * long press → 删除 → confirm removes a conversation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class PrivacySmsContentActivtiyTest {

    private static final String NUMBER = "13000000004";

    @Test
    public void aConversationOfTwoMessagesShowsThemAndSendsAReply() {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper.init(ctx);
        AutoSyncNotifier.init(ctx);
        SettingsPrefs.setFirstAgree(ctx, true);
        PrivacySP.saveHavePassword(ctx, true);
        LoginInfoSP.getSP(ctx).edit().putString("isPrivacyVip", "1").commit();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(ctx.getPackageName());
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        PhoneSmsService.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        store(NUMBER, 1, "晚上一起吃饭吗", 2);
        store(NUMBER, 2, "好的", 1);

        PrivacySpaceActivity space = Robolectric.buildActivity(PrivacySpaceActivity.class,
                PrivacySpaceActivity.getStartIntent(ctx)).setup().get();
        space.findViewById(R.id.privacy_tab_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView conversations = null;
        for (Fragment f : space.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrivacyMessageFragment) {
                conversations = (ListView) f.getView().findViewById(R.id.list);
            }
        }
        conversations.performItemClick(null, 0, 0);
        Intent open = shadowOf(space).getNextStartedActivity();
        assertEquals(PrivacySmsContentActivtiy.class.getName(), open.getComponent().getClassName());

        PrivacySmsContentActivtiy page = Robolectric.buildActivity(PrivacySmsContentActivtiy.class, open).setup().get();
        ListView history = (ListView) page.findViewById(R.id.history);
        shadowOf(history).populateItems();
        assertEquals(2, history.getChildCount());
        assertEquals("晚上一起吃饭吗", ((TextView) history.getChildAt(0).findViewById(R.id.body)).getText().toString());
        assertEquals("好的", ((TextView) history.getChildAt(1).findViewById(R.id.body)).getText().toString());

        ((EditText) page.findViewById(R.id.embedded_text_editor)).setText("七点见");
        page.findViewById(R.id.send_button).performClick();
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals(NUMBER, sent.getDestinationAddress());
        assertEquals("七点见", sent.getParts().get(0));
        List<SmsMessage> kept = KeyWordListDBManager.getInterceptMsgByAdress(NUMBER, true);
        assertEquals(3, kept.size());
        assertEquals("七点见", kept.get(2).getBody());
    }

    @Test
    public void aLongPressedMessageIsDeletedAndTheListTakesTouchesInBatchMode() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The database is kept in a static; this test's rows go into a new one in its own app.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mDatabase", null);
        DatabaseHelper.init(ctx);
        AutoSyncNotifier.init(ctx);
        SettingsPrefs.setFirstAgree(ctx, true);
        PrivacySP.saveHavePassword(ctx, true);
        store("13000000005", 1, "明天见", 2);
        store(NUMBER, 1, "晚上一起吃饭吗", 1);

        PrivacySpaceActivity space = Robolectric.buildActivity(PrivacySpaceActivity.class,
                PrivacySpaceActivity.getStartIntent(ctx)).setup().get();
        View messageTab = space.findViewById(R.id.privacy_tab_message);
        assertTrue(messageTab.isShown());
        messageTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        for (Fragment f : space.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrivacyMessageFragment) {
                list = (ListView) f.getView().findViewById(R.id.list);
            }
        }
        final ListView conversations = list;
        SignInSteps.waitFor(() -> conversations.getAdapter().getCount() == 2);
        assertEquals(NUMBER, ((SmsMessage) conversations.getAdapter().getItem(0)).getFrom());
        shadowOf(conversations).populateItems();
        View first = conversations.getChildAt(0);
        assertTrue(first.isShown());
        assertTrue(first.performLongClick());

        conversations.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        conversations.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));

        View delete = space.findViewById(R.id.privacy_bottom_del);
        assertTrue(delete.isShown());
        delete.performClick();
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive);
        assertTrue(confirm.isShown());
        confirm.performClick();
        SignInSteps.waitFor(() -> conversations.getAdapter().getCount() == 1);
        assertEquals("13000000005", ((SmsMessage) conversations.getAdapter().getItem(0)).getFrom());
        assertTrue(KeyWordListDBManager.getInterceptMsgByAdress(NUMBER, true).isEmpty());
    }

    private static void store(String number, int boxType, String body, int minutesAgo) {
        SmsMessage sms = new SmsMessage();
        sms.setFrom(number);
        sms.setBody(body);
        sms.setBoxType(boxType);
        sms.setSecurity(1);
        sms.setDate(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
        PrivacySmsManager.getInstance(RuntimeEnvironment.getApplication()).saveSms(sms);
    }
}
