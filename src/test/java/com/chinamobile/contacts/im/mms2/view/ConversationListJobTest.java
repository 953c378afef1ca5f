package com.chinamobile.contacts.im.mms2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.contacts.view.ContactListView;
import com.chinamobile.contacts.im.login.SignInSteps;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.mms2.PhoneSmsService;
import com.chinamobile.contacts.im.mms2.transaction.SmsReceiverService;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.mms2.ui.CreateMmsActivity;
import com.chinamobile.contacts.im.mms2.ui.RecipientList;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.TreeMap;

/** The messages tab of Main lists the threads of the SMS store; tapping one opens the thread, "new" a new message. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListJobTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        FakeTelephonyProvider.install();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
        SettingsPrefs.setFirstAgree(context, true);
        receive("13800138000", "晚上一起吃饭吗", 1000L);
        receive("13900139000", "会议改到三点", 2000L);
    }

    private void receive(String from, String body, long date) {
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, from);
        v.put(Telephony.Sms.BODY, body);
        v.put(Telephony.Sms.DATE, date);
        v.put(Telephony.Sms.READ, 1); // already read: no new-message notice or popup
        context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, v);
    }

    static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void messagesTabListsThreadsNewestFirstAndOpensOne() throws Exception {
        // The messages shortcut opens Main on its messages tab.
        Main main = Robolectric.buildActivity(Main.class,
                new Intent(context, Main.class).putExtra("tagId", "sms_shortcut")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) main.findViewById(R.id.conversation_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());

        shadowOf(list).populateItems();
        ConversationListItem first = (ConversationListItem) list.getChildAt(0);
        assertTrue(first.getConversationData().getSubject().contains("会议改到三点"));

        assertTrue(first.isShown());
        list.performItemClick(first, 0, list.getAdapter().getItemId(0));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ComposeMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first.getConversationData().getThreadId(), next.getLongExtra("thread_id", 0));
    }

    @Test
    public void newMessageToTwoContactsPickedFromTheContactListIsSentAndLeavesItEmpty() throws Exception {
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.READ_SMS,
                android.Manifest.permission.RECEIVE_SMS, android.Manifest.permission.RECEIVE_MMS,
                android.Manifest.permission.SEND_SMS, "android.permission.WRITE_SMS",
                android.Manifest.permission.READ_CONTACTS);
        // A phone: SmsManager sends only where the device has SMS messaging.
        shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        PhoneSmsService.install();
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(context, "张三", "13700137000");
        ContactsTestProvider.addContact(context, "李四", "13600136000");
        Main main = Robolectric.buildActivity(Main.class,
                new Intent(context, Main.class).putExtra("tagId", "sms_shortcut")).setup().get();
        assertTrue(main.findViewById(R.id.conversation_new_message).isShown());
        main.findViewById(R.id.conversation_new_message).performClick();
        Intent create = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateMmsActivity.class.getName(), create.getComponent().getClassName());

        // As the default SMS app the new message is written here: recipients picked from the
        // contacts through the button beside the editor (the picker's answer comes back), then the text.
        CreateMmsActivity compose = Robolectric.buildActivity(CreateMmsActivity.class, create).setup().get();
        final RecipientsEditor recipients = (RecipientsEditor) compose.findViewById(R.id.recipients_editor);
        View pickButton = compose.findViewById(R.id.send_group_button);
        assertTrue(pickButton.isShown());
        pickButton.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(compose).getNextStartedActivityForResult();
        assertEquals(ContactSelectionActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ContactSelectionActivity.class, asked.intent).setup().get();
        SignInSteps.waitFor(() -> picker.findViewById(R.id.contact_list_view) != null
                && ((ContactListView) picker.findViewById(R.id.contact_list_view)).getContactList().size() == 2);
        ListView list = ((ContactListView) picker.findViewById(R.id.contact_list_view)).getListView();
        shadowOf(list).populateItems();
        for (int i = 0; i < 2; i++) {
            int row = list.getHeaderViewsCount() + i;
            assertTrue(list.getChildAt(row).isShown());
            list.performItemClick(list.getChildAt(row), row, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.findViewById(R.id.selection_ok).isShown());
        picker.findViewById(R.id.selection_ok).performClick();
        shadowOf(compose).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picked contacts are shown once the app's loader hands them to the screen (the list
        // under the editor); the editor alone fills earlier, from the loader's thread.
        final RecipientList shown =
                (RecipientList) compose.findViewById(R.id.recipients_list);
        SignInSteps.waitFor(() -> shown.isShown() && shown.getRecipients().size() == 2);
        assertEquals("[13600136000, 13700137000]", new java.util.TreeSet<String>(recipients.getNumbers()).toString());
        ((android.widget.EditText) compose.findViewById(R.id.embedded_text_editor)).setText("周末聚餐");
        assertTrue(compose.findViewById(R.id.send_button).isShown());
        compose.findViewById(R.id.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.database.Cursor sent = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[] { Telephony.Sms.ADDRESS }, "body = ?", new String[] { "周末聚餐" }, Telephony.Sms.ADDRESS);
        assertEquals(2, sent.getCount());
        sent.moveToFirst();
        assertEquals("13600136000", sent.getString(0));
        sent.moveToNext();
        assertEquals("13700137000", sent.getString(0));
        sent.close();

        // Sent, the editor is empty: a second 发送 has no one to go to.
        SignInSteps.waitFor(() -> recipients.getRecipientCount() == 0);
        assertEquals("", ((android.widget.EditText) compose.findViewById(R.id.embedded_text_editor)).getText().toString());

        // The send goes on through the service that the app started (one start a recipient) and the phone's
        // sent reports: the phone is asked once for each number, and both messages reach the sent box.
        Map<String, Integer> sends = new TreeMap<String, Integer>();
        ServiceController<SmsReceiverService> service = Robolectric.buildService(SmsReceiverService.class).create();
        Looper worker = ReflectionHelpers.getField(service.get(), "workerLooper");
        int startId = 0;
        for (Intent started; (started = shadowOf((android.app.Application) context).getNextStartedService()) != null; ) {
            if (!SmsReceiverService.class.getName().equals(started.getComponent().getClassName())) {
                continue;
            }
            service.withIntent(started).startCommand(0, ++startId);
            shadowOf(worker).idle();
            ShadowSmsManager.TextMultipartParams phone = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
            if (phone != null) {
                shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
                sends.merge(phone.getDestinationAddress(), 1, Integer::sum);
                phone.getSentIntents().get(phone.getSentIntents().size() - 1).send(context, Activity.RESULT_OK, null);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals("{13600136000=1, 13700137000=1}", sends.toString());
        android.database.Cursor inSent = context.getContentResolver().query(Telephony.Sms.Sent.CONTENT_URI,
                new String[] { Telephony.Sms.ADDRESS }, "body = ?", new String[] { "周末聚餐" }, Telephony.Sms.ADDRESS);
        assertEquals(2, inSent.getCount());
        inSent.close();
    }

    @Test
    public void notTheDefaultSmsAppItAsksForTheRoleFromTheBanner() throws Exception {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
        Main main = Robolectric.buildActivity(Main.class,
                new Intent(context, Main.class).putExtra("tagId", "sms_shortcut")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View banner = main.findViewById(R.id.conversation_default_app);
        assertTrue(banner.findViewById(R.id.set_default_app).isShown());
        banner.findViewById(R.id.set_default_app).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(android.app.role.RoleManager.ACTION_REQUEST_ROLE, asked.getAction());
        assertEquals(android.app.role.RoleManager.ROLE_SMS, asked.getStringExtra(Intent.EXTRA_ROLE_NAME));
    }
}
