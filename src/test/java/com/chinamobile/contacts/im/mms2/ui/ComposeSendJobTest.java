package com.chinamobile.contacts.im.mms2.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Telephony.Sms;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.mms2.transaction.SmsReceiverService;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** A thread opens with its messages; a reply is queued, handed to SmsManager and then filed as sent. */
@RunWith(RobolectricTestRunner.class)
public class ComposeSendJobTest {

    private Application app;
    private long threadId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FakeTelephonyProvider.install();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        // A phone: SmsManager works only where the device has SMS messaging.
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        com.chinamobile.contacts.im.mms2.PhoneSmsService.install();
        SettingsPrefs.setFirstAgree(app, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_SMS, android.Manifest.permission.RECEIVE_SMS,
                android.Manifest.permission.RECEIVE_MMS, android.Manifest.permission.SEND_SMS,
                "android.permission.WRITE_SMS");
        ContentValues v = new ContentValues();
        v.put(Sms.ADDRESS, "13800138000");
        v.put(Sms.BODY, "在吗");
        v.put(Sms.READ, 1); // already read: no new-message notice or popup
        long id = ContentUris.parseId(app.getContentResolver().insert(Sms.Inbox.CONTENT_URI, v));
        threadId = threadOf("_id = " + id);
    }

    private long threadOf(String where) {
        Cursor c = app.getContentResolver().query(Sms.CONTENT_URI, new String[] { Sms.THREAD_ID, Sms.TYPE }, where,
                null, null);
        c.moveToFirst();
        long result = c.getLong(0);
        c.close();
        return result;
    }

    private int typeOf(String body) {
        Cursor c = app.getContentResolver().query(Sms.CONTENT_URI, new String[] { Sms.TYPE, Sms.THREAD_ID },
                "body = ?", new String[] { body }, null);
        c.moveToFirst();
        assertEquals(threadId, c.getLong(1));
        int type = c.getInt(0);
        c.close();
        return type;
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void runService(Intent intent) throws Exception {
        SmsReceiverService service = Robolectric.buildService(SmsReceiverService.class, intent).create()
                .startCommand(0, 1).get();
        // Waits until the service's worker thread has handled the command.
        java.lang.reflect.Field worker = SmsReceiverService.class.getDeclaredField("workerLooper");
        worker.setAccessible(true);
        shadowOf((Looper) worker.get(service)).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the thread, types the reply, taps send and runs the sending service; returns what SmsManager got. */
    private ShadowSmsManager.TextMultipartParams reply(String text) throws Exception {
        ComposeMessageActivity thread = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, threadId)).setup().get();
        final ListView history = (ListView) thread.findViewById(R.id.history);
        idleUntil(() -> history.getAdapter().getCount() == 1);
        assertEquals(1, history.getAdapter().getCount());

        ((EditText) thread.findViewById(R.id.embedded_text_editor)).setText(text);
        thread.findViewById(R.id.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Sms.MESSAGE_TYPE_QUEUED, typeOf(text));

        runService(shadowOf(app).getNextStartedService());
        ShadowSmsManager.TextMultipartParams sent = null;
        for (int i = 0; i < 100 && sent == null; i++) {
            sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
            Thread.sleep(20);
        }
        assertEquals("13800138000", sent.getDestinationAddress());
        assertEquals(text, sent.getParts().get(0));
        return sent;
    }

    @Test
    public void openedThreadShowsItsMessagesAndSendsAReply() throws Exception {
        ShadowSmsManager.TextMultipartParams sent = reply("马上到");
        sent.getSentIntents().get(0).send(app, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        runService(shadowOf(app).getNextStartedService());
        assertEquals(Sms.MESSAGE_TYPE_SENT, typeOf("马上到"));
    }

    @Test
    public void aReplyTheRadioRejectsIsFiledAsFailedAndNotified() throws Exception {
        ShadowSmsManager.TextMultipartParams sent = reply("路上堵车");
        sent.getSentIntents().get(0).send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        shadowOf(Looper.getMainLooper()).idle();
        runService(shadowOf(app).getNextStartedService());
        assertEquals(Sms.MESSAGE_TYPE_FAILED, typeOf("路上堵车"));
        final android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE);
        idleUntil(() -> shadowOf(nm).size() == 1);
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void aMessageToANewNumberStartsItsOwnThread() throws Exception {
        Intent intent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:13700137000"));
        intent.setClass(app, ComposeMessageActivity.class);
        ComposeMessageActivity compose = Robolectric.buildActivity(ComposeMessageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) compose.findViewById(R.id.embedded_text_editor)).setText("你好");
        compose.findViewById(R.id.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Cursor c = app.getContentResolver().query(Sms.CONTENT_URI, new String[] { Sms.TYPE, Sms.THREAD_ID, Sms.ADDRESS },
                "body = ?", new String[] { "你好" }, null);
        c.moveToFirst();
        assertEquals(Sms.MESSAGE_TYPE_QUEUED, c.getInt(0));
        org.junit.Assert.assertNotEquals(threadId, c.getLong(1));
        assertEquals("13700137000", c.getString(2));
        c.close();

        runService(shadowOf(app).getNextStartedService());
        assertEquals("13700137000", shadowOf(SmsManager.getDefault())
                .getLastSentMultipartTextMessageParams().getDestinationAddress());
    }

    @Test
    public void aPickedContactIsWrittenIntoTheReplyAsACard() throws Exception {
        com.chinamobile.contacts.im.contacts.ContactsTestProvider.install();
        long raw = com.chinamobile.contacts.im.contacts.ContactsTestProvider.addContact(app, "张三", "13912345678");
        ComposeMessageActivity thread = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, threadId)).setup().get();
        ((android.view.View) org.robolectric.util.ReflectionHelpers.getField(thread.mmsView, "mSendCard")).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(thread).getNextStartedActivityForResult();
        assertEquals(301, pick.requestCode);

        java.util.ArrayList<Integer> picked = new java.util.ArrayList<Integer>();
        picked.add((int) raw);
        shadowOf(thread).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putIntegerArrayListExtra(
                com.chinamobile.contacts.im.contacts.ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY, picked));
        final EditText editor = (EditText) thread.findViewById(R.id.embedded_text_editor);
        idleUntil(() -> editor.getText().toString().contains("13912345678"));
        org.junit.Assert.assertTrue(editor.getText().toString(), editor.getText().toString().contains("张三"));
        org.junit.Assert.assertTrue(editor.getText().toString(), editor.getText().toString().contains("13912345678"));
    }

    @Test
    public void aMessageLeftInTheOutboxIsSentAfterARestart() throws Exception {
        ContentValues v = new ContentValues();
        v.put(Sms.ADDRESS, "13800138000");
        v.put(Sms.BODY, "关机前没发出去");
        app.getContentResolver().insert(Sms.Outbox.CONTENT_URI, v);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!SmsReceiverService.class.getName().equals(started.getComponent().getClassName()));

        runService(started);
        ShadowSmsManager.TextMultipartParams sent = null;
        for (int i = 0; i < 100 && sent == null; i++) {
            sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
            Thread.sleep(20);
        }
        assertEquals("13800138000", sent.getDestinationAddress());
        assertEquals("关机前没发出去", sent.getParts().get(0));
    }

    @Test
    public void aDualSimHuaweiSendsAReplyTappedOnTheFirstCard() throws Exception {
        // A HUAWEI MT7-TL00 with both cards ready, without the vendor's multi-SIM SmsManager class.
        android.telephony.TelephonyManager tm = app.getSystemService(android.telephony.TelephonyManager.class);
        shadowOf(tm).setSimState(0, android.telephony.TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimState(1, android.telephony.TelephonyManager.SIM_STATE_READY);
        org.robolectric.shadows.ShadowBuild.setModel("HUAWEI MT7-TL00");
        String model = MultiSimCardAccessor.model;
        Object accessor = ReflectionHelpers.getStaticField(MultiSimCardAccessor.class, "instance");
        // The accessor class reads the model when it loads, and the app's start makes the accessor.
        MultiSimCardAccessor.model = android.os.Build.MODEL;
        ReflectionHelpers.setStaticField(MultiSimCardAccessor.class, "instance", null);
        MultiSimCardAccessor.init(app);
        try {
            ComposeMessageActivity thread = Robolectric.buildActivity(ComposeMessageActivity.class,
                    ComposeMessageActivity.createIntent(app, threadId)).setup().get();
            ((EditText) thread.findViewById(R.id.embedded_text_editor)).setText("到楼下了");
            android.view.View cardOne = thread.findViewById(R.id.sim_one);
            org.junit.Assert.assertTrue(cardOne.isShown());
            cardOne.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            runService(shadowOf(app).getNextStartedService());
            ShadowSmsManager.TextMultipartParams sent = null;
            for (int i = 0; i < 100 && sent == null; i++) {
                sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
                Thread.sleep(20);
            }
            assertEquals("13800138000", sent.getDestinationAddress());
            assertEquals("到楼下了", sent.getParts().get(0));
        } finally {
            MultiSimCardAccessor.model = model;
            ReflectionHelpers.setStaticField(MultiSimCardAccessor.class, "instance", accessor);
        }
    }
}
