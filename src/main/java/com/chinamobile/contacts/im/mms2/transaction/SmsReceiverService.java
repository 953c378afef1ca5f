/*
 * Runs SMS work on a background looper: each intent passed to onStartCommand is queued to
 * ServiceHandler, which dispatches by action to store incoming messages, send the oldest queued
 * outgoing message, record send results, or requeue the outbox at boot. Sending a message sets up
 * two 30-second checks on it: a delayedHandler message that moves a still-queued row to the sent
 * folder, and a Timer task that hands a row still in the outbox to failureHandler, which marks it
 * failed. Failures go through messageFailedToSend, which moves the row to the failed folder,
 * updates the failure notification and broadcasts a refresh. The resultCode field carries the
 * result extra from onStartCommand to handleSmsSent.
 */
package com.chinamobile.contacts.im.mms2.transaction;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Telephony.Sms;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessorCOOLPAD8729D;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.feiliao.FeiliaoLogger;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.utils.NotificationManager;
import com.chinamobile.contacts.im.mms2.utils.Recycler;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.google.android.mms.MmsException;
import com.google.android.mms.util.SqliteWrapper;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This service essentially plays the role of a "worker thread", allowing us to
 * store incoming messages to the database, update notifications, etc. without
 * blocking the main thread that SmsReceiver runs on.
 */
public class SmsReceiverService extends Service {

    private ServiceHandler serviceHandler;
    /**
     * Looper of the background HandlerThread. serviceHandler and delayedHandler both run on it, so
     * their messages are handled one at a time, and onDestroy quits it to end the thread.
     */
    private Looper workerLooper;

    /**
     * Handler on the worker thread that checks a sent message after a delay
     * and drops pending checks when a new intent arrives.
     */
    private Handler delayedHandler;
    /**
     * Message passed to the failure handler if the sent message is still in the outbox.
     */
    private Message pendingMessage;
    /**
     * Indicates when we are in the process of trying to send a message (as
     * opposed to receiving one).
     */
    private boolean awaitingSend;
    /**
     * Store the result code of the main receiver so that all handlers have
     * access to it.
     */
    private int resultCode;

    /**
     * Projection for accessing the smsFolders table to retrieve messages
     */
    private static final String[] SMS_PROJECTION = new String[]{
            Sms._ID,
            Sms.ADDRESS,
            Sms.PROTOCOL
    };
    /**
     * Action broadcast by messageFailedToSend so that listening screens reload their message
     * lists.
     */
    public final String refreshAction = "com.chinamobile.contacts.im.mms2.ui.refreshmms";

    @Override
    public void onCreate() {
        FeiliaoLogger.logDebug("SmsReceiverService", "onCreate");

        HandlerThread thread = new HandlerThread("SmsReceiverService",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        workerLooper = thread.getLooper();
        serviceHandler = new ServiceHandler(workerLooper);
        // A message with what == 1 carries a message URI; 30 seconds after a send, it moves that
        // row to the sent folder if the row is still queued. A message with what == 0 removes
        // every pending what == 1. This handler shares the worker looper, so the what == 0 posted
        // at the start of ServiceHandler.handleMessage is processed only after that call returns,
        // and it also removes a check posted while handling the same intent.
        delayedHandler = new Handler(workerLooper) {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Logger2.verbose("SmsReceiverService",
                            "receive the delay message ");
                    Uri uri = (Uri) msg.obj;
                    Cursor cursor = getContentResolver().query(uri, null,
                            null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // A message that is still queued is moved to the sent folder
                            int type = cursor.getInt(cursor
                                    .getColumnIndex(Sms.TYPE));
                            if (type == Sms.MESSAGE_TYPE_QUEUED) {
                                MmsUris.SmsUri.moveToFolder(
                                        SmsReceiverService.this, uri,
                                        Sms.MESSAGE_TYPE_SENT, 0);
                            }
                        }
                        cursor.close();
                    }
                } else if (msg.what == 0) {
                    removeMessages(1);
                }
            }
        };
    }

    /**
     * Stores the result extra, or 0 for a null intent, in the shared resultCode field before
     * queuing. handleSmsSent reads it later on the worker thread, and each new start overwrites
     * it, so the value read is whatever the latest start stored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FeiliaoLogger.logDebug("SmsReceiverService", "onStartCommand:"+intent);
        if (intent != null) {
            resultCode = intent.getIntExtra("result", 0);
        } else {
            resultCode = 0;
        }

        Message msg = serviceHandler.obtainMessage();
        // The start id travels in arg1 and the intent, which may be null, travels in obj.
        msg.arg1 = startId;
        msg.obj = intent;
        serviceHandler.sendMessage(msg);
        // With START_NOT_STICKY, if the process is killed after this returns, the system does not
        // recreate the service until a new start arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    @Override
    public void onDestroy() {
        FeiliaoLogger.logDebug("SmsReceiverService", "onDestroy");
        workerLooper.quit();
    }

    /**
     * Handles the intents passed to the service on the worker thread.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int serviceId = msg.arg1;

            try {
                delayedHandler.sendEmptyMessage(0);
                Logger2.verbose("SmsReceiverService", "---===removeMessages===---");
                Intent intent = (Intent) msg.obj;
                FeiliaoLogger.logVerbose("SmsReceiverService", "handleMessage:"+intent);
                if (intent != null) {
                    String action = intent.getAction();
                    int error = intent.getIntExtra("errorCode", 0);
                    // On KitKat and newer, unless the device model is one of two excluded ones, an
                    // SMS_RECEIVED intent that arrives while SmsReceiver.isInterceptSms is set is
                    // ignored, so storing waits for the SMS_DELIVER intent. The else-if branch
                    // returns for any action on one more model when the flag is set.
                    if (!"Coolpad 8021D".equals(Build.MODEL) && !"Coolpad Y90".equals(Build.MODEL)&&SmsReceiver.isInterceptSms
                            &&ApplicationUtils2.getSdkVersion()>= Build.VERSION_CODES.KITKAT&&
                            Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
                        FeiliaoLogger.logVerbose("SmsReceiverService", "handleMessage wait SMS_DELIVER");
                        return;
                    }else if("N5117".equals(Build.MODEL)&&SmsReceiver.isInterceptSms){
                        FeiliaoLogger.logVerbose("SmsReceiverService", "handleMessage wait SMS_DELIVER");
                        return;
                    }
                    //send messages
                    if ("com.chinamobile.contacts.im.mms2.transaction.MESSAGE_SENT".equals(intent.getAction())) {
                        FeiliaoLogger.logDebug("SmsReceiverService", "---===handleSmsSent===---");
                        handleSmsSent(intent, error);
                    } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                        handleBootCompleted();
                    } else if ("android.intent.action.SERVICE_STATE".equals(action)) {
                        FeiliaoLogger.logVerbose("SmsReceiverService", "---===handleServiceStateChanged===---");
                        handleServiceStateChanged(intent);
                    } else if ("com.chinamobile.contacts.im.mms2.transaction.action.SEND_MESSAGE".endsWith(action)) {
                        FeiliaoLogger.logVerbose("SmsReceiverService", "---===handleSendMessage===---");
                        sendNextQueued();
                    } else if (android.telephony.TelephonyManager.ACTION_RESPOND_VIA_MESSAGE.equals(action)) {
                        FeiliaoLogger.logVerbose("SmsReceiverService", "---===handleSendMessage===---");
                        Bundle bundles = intent.getExtras();
                        String text = bundles.getString("android.intent.extra.TEXT");
                        String uri = intent.getDataString();
                        if (uri.contains("smsto")) {
                            String number = uri.substring(6, uri.length());
                            sendSms(number, text);
                        }
                    }

                    SmsMessage[] msgs = MmsUris.SmsUri.MessageParser.parseMessages(intent);
                    if (msgs != null) {
                        SmsMessage sms = msgs[0];
                        StringBuilder bodyText = new StringBuilder();
                        for (int i = 0; i < msgs.length; i++) {
                            String number = (msgs[i].getOriginatingAddress());
                            bodyText.append(msgs[i].getMessageBody());
                        }
                        // 判断网络是否可用
                        ApplicationUtils2.isNetworkAvailable(getApplicationContext());
                    }
                    // Stores the incoming message when SmsReceiver.isInterceptSms is set or the
                    // action is SMS_DELIVER. The flag is cleared first, so one flagged intent
                    // leads to one store; a failure while storing is logged here and does not
                    // reach the outer catch.
                    if (SmsReceiver.isInterceptSms || Sms.Intents.SMS_DELIVER_ACTION.equals(action)) {
                        SmsReceiver.isInterceptSms = false;
                        try {
                            storeIncomingSms(intent, error);
                            FeiliaoLogger.logVerbose("SmsReceiverService", "SmsReceiver.isInterceptSms:" + SmsReceiver.isInterceptSms + "; action:" + action);
                        } catch (Throwable e) {
                            FeiliaoLogger.logError("SmsReceiverService", e.getMessage());
                        }
                    }
                }
            } catch (Throwable e) {
                FeiliaoLogger.logError("SmsReceiverService", e.getMessage());
            }
        }
    }

    /**
     * Handle receiving a SERVICE_STATE_CHANGED intent
     *
     * @param intent
     */
    private void handleServiceStateChanged(Intent intent) {
        // Only the in-service state restarts sending; other states are ignored. A missing extras
        // bundle throws, and ServiceHandler catches it.
        if (intent.getExtras().getInt("state") == ServiceState.STATE_IN_SERVICE) {
            sendNextQueued();
        }
    }

    /**
     * 发送短信
     */
    private void sendNextQueued() {
        sendFirstQueuedMessage();
    }

    /**
     * @param recipient :电话号码
     * @param body      :短信内容
     * @Description:发送短信
     * @Method_name:sendSms
     * @return:void
     */
    private void sendSms(String recipient, String body) {
        // Sends with no sent or delivery PendingIntents, so no MESSAGE_SENT intent comes back for
        // this message and it never passes through handleSmsSent. The row is written straight into
        // the sent box with type 2 and read 1. Any exception from sending or inserting is
        // swallowed.
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(recipient, null, body, null, null);
            ContentValues values = new ContentValues();
            values.put("address", recipient);
            values.put("body", body);
            values.put("type", "2");
            values.put("read", "1");
            String model = android.os.Build.MODEL;
            // For a fixed list of device models, the stored row also gets network_type 1.
            if (model.equals("Coolpad 8297-T01") || model.equals("Coolpad Y75")
                    || model.equals("Coolpad 8675-HD") || model.equals("Coolpad 8021D")
                    || model.equals("CP8702D") || model.equals("Coolpad 8675-A")
                    || model.equals("Coolpad Y90") || model.equals("Coolpad Y82-820")) {
                Logger2.info("aaaaaa", "sendMessage()" + MultiSimCardAccessorCOOLPAD8729D.mmsType);
                values.put("network_type", 1);
            }
            Logger2.info("aaaaaa", "sendMessage()");
            getContentResolver().insert(Uri.parse("content://sms/sent"),
                    values);
        } catch (Exception ex) {
        }
    }

    /**
     * Send first outgoing message in Outbox.
     */
    public synchronized void sendFirstQueuedMessage() {
        // get all the queued messages from the database
        FeiliaoLogger.logVerbose("SmsReceiverService", "---===sendFirstQueuedMessage===---");
        // Reads the queued box oldest first and sends only the first row. Later rows are sent by
        // later calls, for example from handleSmsSent when its SendNextMsg extra is true. The
        // method is synchronized on the service, so calls never overlap.
        final Uri uri = Uri.parse("content://sms/queued");
        Cursor c = SqliteWrapper.query(this, getContentResolver(), uri,
                null, null, null, "date ASC");
        Cursor cursor = null;
        if (c != null) {
            cursor = c;
        } else {
            FeiliaoLogger.logError("SmsReceiverService", "cursor为null");
            return;
        }
        if (cursor != null) {
            Logger2.error("SmsReceiverService", "cursor:count" + cursor.getCount());
            if (cursor.moveToFirst()) {
                FeiliaoLogger.logVerbose("SmsReceiverService", "---===sendFirstQueuedMessage===---     c.moveToFirst()");
                String msgText = cursor.getString(cursor.getColumnIndex(Sms.BODY));
                final String address = cursor.getString(cursor.getColumnIndex(Sms.ADDRESS));
                int threadId = cursor.getInt(cursor.getColumnIndex(Sms.THREAD_ID));
                // Records this thread as the current failed thread id before sending, so that
                // messageFailedToSend notifies for this thread if the send fails.
                NotificationManager.getInstance().setFailedThreadId(threadId);
                int status = cursor.getInt(cursor.getColumnIndex(Sms.STATUS));
                // A status of 64 in the row turns on the delivery report request; any other status
                // sends without one.
                int requestDeliveryReport = status == 64 ? 1 : 0;
                final int msgId = cursor.getInt(cursor.getColumnIndex(Sms._ID));
                final Uri msgUri = ContentUris.withAppendedId(MmsUris.SmsUri.uri, msgId);
                SmsSender sender =
                        new QueuedSmsSender(
                                this,
                                address,
                                msgText,
                                threadId,
                                requestDeliveryReport == 1,
                                msgUri);
                sender.setPhoneType(MultiSimCardAccessor.getInstance().getPhoneTypeByDb(cursor, 1));
                FeiliaoLogger.logVerbose("SmsReceiverService", "sendFirstQueuedMessage " + msgUri
                        + ", address: " + address
                        + ", threadId: " + threadId);
                try {
                    // When send returns true, two checks start, both 30 seconds out: a
                    // delayedHandler message that moves the row to sent if it is still queued, and
                    // scheduleSendCheck, which marks the row failed if it is still in the outbox.
                    // When send returns false, no check is set.
                    if (sender.send(-1L)) {

                        Message m = delayedHandler.obtainMessage(1);
                        m.obj = msgUri;
                        delayedHandler.sendMessageDelayed(m, 30000);
                        FeiliaoLogger.logVerbose("SmsReceiverService", "---===sendMessageDelayed===---");
                        awaitingSend = true;

                        scheduleSendCheck(msgUri);
                    } else {
                        awaitingSend = false;
                    }
                } catch (MmsException e) {
                    FeiliaoLogger.logError("SmsReceiverService", "sendFirstQueuedMessage: failed to "
                            + "send message " + msgUri + ", caught " + e.toString());
                    // A send error marks the row failed with error 1 and alerts the user. When
                    // ApplicationUtils2.isAppInBackground returns false, a send_sms_fail_action
                    // broadcast is sent; otherwise a toast is shown. handleSmsSent and
                    // failureHandler follow the same pattern.
                    awaitingSend = false;
                    messageFailedToSend(msgUri, 1);
                    boolean blnAppForeground = ApplicationUtils2.isAppInBackground(getApplicationContext());
                    if (!blnAppForeground) {
                        Intent mIntent = new Intent(
                                "send_sms_fail_action");
                        sendBroadcast(mIntent);
                    } else {
                        BaseToast.makeText(getApplicationContext(), "短信发送失败，可能是没有短信发送权限导致", 3000).show();
                    }
                }finally {
                    // The cursor is closed on every path, including after an MmsException.
                    cursor.close();
                }
            } else {
                cursor.close();
            }
        }
    }

    /**
     * Handle outgoing transaction requests.
     */
    private void handleSmsSent(Intent intent, int error) {
        // Clears awaitingSend and treats resultCode, stored by onStartCommand, as the send result.
        // RESULT_OK moves the row to sent with the errorCode extra; anything else moves it to
        // failed through messageFailedToSend and alerts the user. In both cases, a true
        // SendNextMsg extra sends the next queued message, so one failure does not stop the queue.
        Uri uri = intent.getData();
        awaitingSend = false;
        boolean attemptNext = intent.getBooleanExtra("SendNextMsg", false);
        FeiliaoLogger.logError("SmsReceiverService", "错误:" + resultCode + "++error:++" + error);
        FeiliaoLogger.logDebug("SmsReceiverService", uri.toString());
        if (resultCode == Activity.RESULT_OK) {
            Logger2.verbose("SmsReceiverService", "handleSmsSent sending uri: " + uri);
            if (!MmsUris.SmsUri.moveToFolder(this, uri, Sms.MESSAGE_TYPE_SENT, error)) {
                FeiliaoLogger.logError("SmsReceiverService"
                        , "handleSmsSent: failed to move message " + uri
                                + " to sent folder");
            }
            if (attemptNext) {
                sendFirstQueuedMessage();
            }
            NotificationManager.getInstance().updateSendFailedNotification(this);
        } else {
            messageFailedToSend(uri, error);
            boolean blnAppForeground = ApplicationUtils2.isAppInBackground(getApplicationContext());
            if (!blnAppForeground) {
                Intent mIntent = new Intent(
                        "send_sms_fail_action");
                sendBroadcast(mIntent);
            } else {
                BaseToast.makeText(this, "短信发送失败，可能是没有短信发送权限导致", 3000).show();
            }
            if (attemptNext) {
                sendFirstQueuedMessage();
            }
        }
    }

    /**
     * Static, so it outlives a single service instance. It holds the failed thread id recorded by
     * the last messageFailedToSend call.
     */
    private static int lastFailedThreadId;

    private void messageFailedToSend(Uri uri, int error) {
        Logger2.verbose("SmsReceiverService", "messageFailedToSend msg failed uri: " + uri);
        MmsUris.SmsUri.moveToFolder(this, uri, Sms.MESSAGE_TYPE_FAILED, error);
        // When the current failed thread differs from the remembered one, the old notification is
        // cancelled and the new id is remembered. For example, remembered 5 and current 7 cancels
        // thread 5's notification and stores 7, while a second failure on 7 leaves the
        // notification in place.
        if (lastFailedThreadId != NotificationManager.getInstance().getFailedThreadId()) {
            NotificationManager.getInstance().cancel(this, lastFailedThreadId);
            lastFailedThreadId = (int) NotificationManager.getInstance().getFailedThreadId();
        }
        // When the failed thread id is -1, the method stops here: the row is already in the failed
        // folder, but no notification or broadcast follows.
        if (NotificationManager.getInstance().getFailedThreadId() == -1) {
            return;
        }
        NotificationManager.getInstance().notifyFailed(getApplicationContext(),
                false, (int) NotificationManager.getInstance().getFailedThreadId(), true);
        // Two broadcasts follow: refreshAction, and delete_thread_id carrying the failed thread id
        // under _threadID.
        Intent intent = new Intent("com.chinamobile.contacts.im.delete_thread_id");
        intent.putExtra("_threadID", NotificationManager.getInstance().getFailedThreadId());
        sendBroadcast(new Intent(refreshAction));
        sendBroadcast(intent);
    }

    private void storeIncomingSms(Intent intent, int error) {
        SmsMessage[] msgs = MmsUris.SmsUri.MessageParser.parseMessages(intent);
        storeSmsMessages(this, intent, msgs, error);
    }

    /**
     * Requeues outbox rows first so that the queued query in sendFirstQueuedMessage picks them up.
     * It then sends the oldest one and refreshes new-message notifications.
     */
    private void handleBootCompleted() {
        markOutboxFailed();
        // Sending the first message in the outbox.
        sendFirstQueuedMessage();
        NotificationManager.getInstance().blockUpdateNewMessage(this, true, false);
    }

    /**
     * Puts the messages left in the outbox back into the queue.
     */
    private void markOutboxFailed() {
        ContentValues values = new ContentValues(1);
        values.put(Sms.TYPE, Sms.MESSAGE_TYPE_QUEUED);
        // Every row whose type is outbox becomes queued, so a send left unfinished before the boot
        // is retried from the queue.
        SqliteWrapper.update(getApplicationContext(), getContentResolver(),
                MmsUris.SmsUri.SmsOutboxUris.uri, values,
                Sms.TYPE + " = " + Sms.MESSAGE_TYPE_OUTBOX, null);
    }

    /**
     * msgs must be non-empty, and only the first part decides the path. Class 0 messages are not
     * stored and return null; a replace message updates a matching inbox row; everything else is
     * inserted.
     */
    private Uri storeSmsMessages(Context context, Intent intent, SmsMessage[] msgs, int error) {
        // If we got passed a message that was flash classed, do not put in db.
        SmsMessage sms = msgs[0];
        if (sms.getMessageClass() == SmsMessage.MessageClass.CLASS_0) {
            return null;
        }

        // Check if the message is a replace short message.
        if (sms.isReplace()) {
            return storeReplacedMessage(context, intent, msgs, error);
        } else {
            return insertNewMessage(context, intent, msgs, error);
        }
    }

    /**
     * Matches inbox rows on the first part's originating address and protocol id, overwrites the
     * first match with the new values and body, and returns its URI; with no match, it falls back
     * to insertNewMessage. Only the first part's body is used here, not the joined parts.
     */
    private Uri storeReplacedMessage(Context context, Intent intent, SmsMessage[] msgs,
                                     int error) {
        // Build the replace query.
        SmsMessage sms = msgs[0];
        ContentValues values = buildMessageValues(intent, sms);
        values.put(Sms.BODY, sms.getMessageBody());
        values.put(Sms.ERROR_CODE, error);

        ContentResolver cr = context.getContentResolver();

        String address = sms.getOriginatingAddress();
        int protocolId = sms.getProtocolIdentifier();
        String selection = Sms.ADDRESS + " = ? AND " + Sms.PROTOCOL + " = ?";
        String[] selectionArgs = new String[]{address, Integer.toString(protocolId)};

        Cursor cursor = SqliteWrapper.query(context, cr, MmsUris.SmsUri.SmsInboxUris.uri,
                SMS_PROJECTION, selection, selectionArgs, null);

        if (cursor != null) {
            try {
                // Find the replace body of the message.
                if (cursor.moveToFirst()) {
                    // Column 0 is _ID, the first entry of SMS_PROJECTION.
                    long messageId = cursor.getLong(0);
                    Uri messageUri = ContentUris.withAppendedId(
                            MmsUris.SmsUri.uri, messageId);

                    SqliteWrapper.update(context, cr, messageUri, values, null, null);
                    return messageUri;
                }
            } finally {
                cursor.close();
            }
        }

        // Without a matching message the replace message is stored as a normal one.
        return insertNewMessage(context, intent, msgs, error);
    }

    /**
     * Store a new sms message.
     */
    private Uri insertNewMessage(Context context, Intent intent, SmsMessage[] msgs, int error) {
        // Store the first message in an sms block.
        SmsMessage sms = msgs[0];
        // Create values for a new message to store in the database.
        ContentValues values = buildMessageValues(intent, sms);

        // The error code column is left out on some manufacturer builds.
        String manufacturer = ApplicationUtils2.getManufacturer();
        if (!ApplicationUtils2.isOphone() && !manufacturer.contains("MOT")) {
            values.put(Sms.ERROR_CODE, error);
        }

        // Message body.
        int hasLength = msgs.length;
        if (hasLength == 1) {
            values.put(Sms.BODY, sms.getDisplayMessageBody());
        } else {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < hasLength; i++) {
                body.append(msgs[i].getDisplayMessageBody());
            }
            values.put(Sms.BODY, body.toString());
        }

        Long threadId = values.getAsLong(Sms.THREAD_ID);
        String address = values.getAsString(Sms.ADDRESS);

        // For a known sender, the contact's number is used only for the thread lookup below; the
        // stored address stays the one from buildMessageValues. An empty address is replaced by
        // the unknown-sender string, both in values and for the lookup.
        if (!TextUtils.isEmpty(address)) {
            CachedContact contact = CachedContact.getContact(address);
            if (contact != null) {

                address = contact.getNumber();
            }
        } else {
            address = getString(R.string.unknown_sender);
            values.put("address", address);
        }
        // A thread id is looked up or created only when values holds none or 0. It is then written
        // back so the inserted row joins that conversation.
        if ((threadId == null || threadId.longValue() == 0) && address != null) {
            threadId = MmsUris.ThreadIdUris.getOrCreateThreadId(context, address);
            values.put(Sms.THREAD_ID, threadId);
        }
        Uri insertedUri = SqliteWrapper.insert(context,
                context.getContentResolver(), MmsUris.SmsUri.SmsInboxUris.uri, values);
        // After inserting, the recycler trims old messages in the same thread.
        Recycler.getSmsRecycler().deleteOldMessagesByThreadId(SmsReceiverService.this.getApplicationContext(), threadId);

        return insertedUri;
    }

    /**
     * Build up the content values for a message.
     */
    private ContentValues buildMessageValues(Intent intent, SmsMessage sms) {
        // Every field is put twice, inside and after the null check. ContentValues.put replaces an
        // existing key, so the later write wins. Because sms is dereferenced after the check, a
        // null sms is not supported.
        ContentValues values = new ContentValues();
        if (sms != null) {
            values.put(Sms.ADDRESS, sms.getDisplayOriginatingAddress());
            values.put(Sms.DATE, new Long(System.currentTimeMillis()));
            values.put(Sms.PROTOCOL, sms.getProtocolIdentifier());
            values.put(Sms.READ, 0);

            String manufacturer = ApplicationUtils2.getManufacturer();
            if (!ApplicationUtils2.isOphone() && !manufacturer.contains("MOT") && !manufacturer.contains("YULONG")) {
                values.put(Sms.SEEN, 0);
            }
            if (sms.getPseudoSubject().length() > 0) {
                values.put(Sms.SUBJECT, sms.getPseudoSubject());
            }
            values.put(Sms.REPLY_PATH_PRESENT, sms.isReplyPathPresent() ? 1 : 0);
            values.put(Sms.SERVICE_CENTER, sms.getServiceCenterAddress());
        }
        values.put(Sms.ADDRESS, sms.getDisplayOriginatingAddress());
        // Lets MultiSimCardAccessor add its columns from the intent and the message.
        MultiSimCardAccessor.getInstance().insertPhoneTypeForSms(intent, sms, values);
        values.put(Sms.DATE, new Long(System.currentTimeMillis()));
        values.put(Sms.PROTOCOL, sms.getProtocolIdentifier());
        values.put(Sms.READ, 0);

        String manufacturer = ApplicationUtils2.getManufacturer();
        if (!ApplicationUtils2.isOphone() && !manufacturer.contains("MOT") && !manufacturer.contains("YULONG")) {
            values.put(Sms.SEEN, 0);
        }
        if (sms.getPseudoSubject().length() > 0) {
            values.put(Sms.SUBJECT, sms.getPseudoSubject());
        }
        values.put(Sms.REPLY_PATH_PRESENT, sms.isReplyPathPresent() ? 1 : 0);
        values.put(Sms.SERVICE_CENTER, sms.getServiceCenterAddress());
        return values;
    }

    /**
     * Starts a new Timer whose task runs 30 seconds from now on the timer's own thread. The task
     * reads the shared pendingMessage field, which each call replaces, so a task scheduled earlier
     * checks whichever URI the latest call stored. A row whose type is still outbox is handed to
     * failureHandler, and query errors are swallowed.
     */
    private void scheduleSendCheck(final Uri uri) {
        Date d = new Date(System.currentTimeMillis() + 30000);

        pendingMessage = new Message();
        pendingMessage.what = 1;
        pendingMessage.obj = uri;
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                if (pendingMessage.obj != null) {
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query((Uri) pendingMessage.obj, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int type = cursor.getInt(cursor.getColumnIndex(Sms.TYPE));
                            if (type == Sms.MESSAGE_TYPE_OUTBOX) {
                                // The Timer thread posts to failureHandler instead of failing the
                                // message itself, so the toast and the notification work run on
                                // failureHandler's looper.
                                failureHandler.sendMessage(pendingMessage);
                            }
                        }
                        ApplicationUtils2.closeCursor(cursor);
                    } catch (Exception e) {
                    }
                }
            }
        }, d);
    }

    /**
     * Created with the no-argument constructor during field initialisation, so it is bound to the
     * looper of the thread that constructs the service, which is the main thread for a Service. A
     * message with what == 1 marks its URI failed with error 1 and alerts the user, as
     * sendFirstQueuedMessage does.
     */
    Handler failureHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                messageFailedToSend((Uri) msg.obj, 1);
                boolean blnAppForeground = ApplicationUtils2.isAppInBackground(getApplicationContext());
                if (!blnAppForeground) {
                    Intent mIntent = new Intent(
                            "send_sms_fail_action");
                    sendBroadcast(mIntent);
                } else {
                    BaseToast.makeText(getApplicationContext(), "短信发送失败，可能是没有短信发送权限导致", 3000).show();
                }
            }
            super.handleMessage(msg);
        }

    };

    public Handler uiHandler = new Handler();

}
