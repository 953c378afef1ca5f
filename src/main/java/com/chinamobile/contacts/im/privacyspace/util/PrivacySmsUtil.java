/*
 * Moves SMS for privacy contacts between the system SMS provider and the app's intercept_sms
 * table, and edits rows in that table. A lazily created singleton holds the application context
 * used for every provider query. insertSms resolves a number's threads, copies the matching
 * messages into intercept_sms through insertSmsMessage and, when every copy succeeds, clears them
 * from the system through deleteSystemSms. recoverSystemSmsByNum sends intercepted rows back in
 * batches. Writes to intercept_sms notify DataObserver with code 8229.
 */
package com.chinamobile.contacts.im.privacyspace.util;

import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.observer.DataObserver;
import com.chinamobile.contacts.im.feiliao.CinUtils;
import com.chinamobile.contacts.im.mms2.data.MessageList;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.provider.Telephony;
import com.chinamobile.contacts.im.mms2.transaction.NotificationIds;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.NotificationManager;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.privacyspace.InputPasswordActivity;
import com.chinamobile.contacts.im.privacyspace.data.PrivacyContactDBManager;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PrivacySmsUtil {
    /**
     * Created on the first getinSmsUtil call and reused afterwards; contexts passed to later calls
     * are ignored.
     */
    private static PrivacySmsUtil instance;
    private final String TAG = "PrivacySmsUtil";
    private Context context;

    private PrivacySmsUtil(Context context) {
        // Keeps only the application context, so the long-lived singleton does not pin the
        // caller's Activity or Service.
        this.context = context.getApplicationContext();
    }

    public static PrivacySmsUtil getinSmsUtil(Context context) {
        if (instance == null) {
            instance = new PrivacySmsUtil(context);
        }
        return instance;
    }

    /**
     * 根据号码判断是否存在待导入的
     */
    public boolean haveImportData(String num) {
        String selection;
        selection = "address like ?";
        // The leading % makes this a suffix match: any stored address that ends with the filtered
        // number counts, including one with an extra prefix such as +86.
        String[] selectionArgs = {"%" + CommonTools.getInstance().isFilter(num)};
        Cursor c = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{"_id"}, selection, selectionArgs,
                null);
        // Any row at all is enough; the cursor is closed on both paths before returning.
        if (c != null && c.getCount() != 0) {
            ApplicationUtils.closeCursor(c);
            return true;
        } else {
            ApplicationUtils.closeCursor(c);
        }
        return false;
    }

    /**
     * Returns true when intercept_sms has no row whose address ends with the filtered number, or
     * when the query gives no cursor; a match returns false.
     */
    public boolean haveSmsData(String num) {
        String selection;
        selection = "address like ?";
        String[] selectionArgs = {"%" + CommonTools.getInstance().isFilter(num)};
        Cursor c = DatabaseHelper.getDatabase().query("intercept_sms", null, selection, selectionArgs, null, null,
                null);
        if (c != null && c.moveToFirst()) {
            ApplicationUtils.closeCursor(c);
            return false;
        }
        ApplicationUtils.closeCursor(c);
        return true;
    }

    /**
     * Collects the distinct thread ids of system SMS whose address equals the number under
     * PHONE_NUMBERS_EQUAL. When none match, it falls back to one id from getOrCreateThreadId, so
     * the list is never empty.
     */
    private List<Long> queryThreadId(String num) {
        // Spaces are stripped after filtering, so a formatted number is compared as plain digits.
        num = CommonTools.getInstance().isFilter(num).replaceAll(" ", "");
        List<Long> threadIdList = new ArrayList<>();
        final String selection = "address like '%" + num + "'";
        String where = "(PHONE_NUMBERS_EQUAL(address, ?))";
        // 查询该号码涉及的会话
        Cursor cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{"thread_id"}, where, new String[]{num}, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex("thread_id"));
                // Many messages share one thread, so contains keeps each id once; boxed Longs
                // compare by value here.
                if (!threadIdList.contains(id)) {
                    threadIdList.add(id);
                }
            } while (cursor != null && cursor.moveToNext());
        } else {
            // No system message matched, so the thread for this address is looked up or created
            // instead.
            long threadId = Telephony.Threads.getOrCreateThreadId(context, num);
            threadIdList.add(threadId);
        }
        ApplicationUtils.closeCursor(cursor);
        return threadIdList;
    }

    /**
     * 插入一个号码下所有的短信
     */
    public int insertSms(final String num) {

        // Returns -1 when the app is not the default SMS app, because Android lets only that app
        // write to the SMS provider.
        if (!CommonTools.getInstance().isDefaultApp(context)) {
            return -1;
        }

        // A number that filters to empty returns 0 before any query.
        if (TextUtils.isEmpty(CommonTools.getInstance().isFilter(num))) {
            return 0;
        }
        final String address = CommonTools.getInstance().isFilter(num);
        // Holds at least one id, so the loop below always builds a selection.
        List<Long> threadId = queryThreadId(address);

        Cursor c = null;
        MessageList messageList = new MessageList();
        int insertRecords = 0;
        String selection = null;
        try {
            for (int i = 0; i < threadId.size(); i++) {
                // The address suffix match is quoted through sqlEscapeString. Rows whose subject
                // or service_center contains either CinUtils marker are excluded, while rows with
                // a null subject or a null service_center are kept.
                selection = " ( (address like " + DatabaseUtils.sqlEscapeString("%" + address) + ")"
                        + " and ( (subject not like '%" + CinUtils.CinXinXiNew + "%' and subject not like '%" + CinUtils.CinXinXiOld + "%')  or (subject is null )  )"
                        + " and ( (service_center not like '%" + CinUtils.CinXinXiNew + "%'" + "and service_center not like '%" + CinUtils.CinXinXiOld + "%' ) "
                        + " or (service_center is null ) ) ) ";

                LogUtils.d("Ellis", "insertSms where ： " + selection);
                // Queries one conversation URI per thread id and appends the mapped messages to
                // messageList.
                c = context.getContentResolver().query(
                        ContentUris.withAppendedId(Telephony.Sms.Conversations.CONTENT_URI, threadId.get(i)),
                        null, selection, null, null);
                MessageList list = ContactAccessor.getInstance().mappingSmsMessage(c, true);
                messageList.addAll(list);

            }

            if (messageList != null && messageList.size() != 0) {
                // Walks from the end of the list; an insert counts when insertSmsMessage does not
                // return -1, the SQLiteDatabase.insert failure value.
                for (int i = messageList.size() - 1; i >= 0; i--) {
                    if (insertSmsMessage((SmsMessage) messageList.get(i)) != -1) {
                        insertRecords++;
                    }
                }

                LogUtils.d("PrivacySmsUtil", "更新了" + insertRecords + "个,剩余" + (messageList.size() - insertRecords) + "个");
            }

            // System rows are deleted only after every message was inserted into the private table.
            if (insertRecords == messageList.size()) {
                // An empty messageList also satisfies the equality (0 == 0), so deleteSystemSms
                // still runs for each thread and can remove empty conversations. The selection
                // from the last loop pass is reused, and it is identical for every thread.
                for (int i = 0; i < threadId.size(); i++) {
                    deleteSystemSms(threadId.get(i), selection);
                }
            }
        } finally {
            ApplicationUtils.closeCursor(c);
        }
        // Row count copied into intercept_sms; the early exits return -1 and 0.
        return insertRecords;
    }

    /**
     * Deletes the rows matching selection from one SMS conversation, then deletes the conversation
     * itself if nothing remains. Only that second delete's count is returned; it is 0 when
     * messages are still present or when an exception occurs.
     */
    public int deleteSystemSms(long thread_id, String selection) {
        int delCount = 0;
        Cursor c = null;
        try {
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(Telephony.Sms.Conversations.CONTENT_URI,
                            thread_id), selection, null);

            Uri deleteUri = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI;
            // A thread_id above 0 narrows the URI to that conversation; otherwise the base
            // conversations URI is queried and deleted.
            if (thread_id > 0) {
                deleteUri = ContentUris.withAppendedId(deleteUri, thread_id);
            }
            ContentResolver contentResolver = context.getContentResolver();
            if (null != contentResolver) {
                c = contentResolver.query(deleteUri, new String[]{"_id"}, null, null, null);
            }

            // 会话中已无短信时删除该会话
            if (c != null && c.moveToFirst()) {

            } else {
                delCount = context.getContentResolver().delete(deleteUri, null, null);
                LogUtils.d(TAG, "删除记录" + delCount + "条");
            }
        } catch (Exception e) {
            // Any failure is logged, and the count so far is returned, which is 0 unless the
            // conversation delete had completed.
            LogUtils.d(TAG, e.getMessage());
        } finally {
            ApplicationUtils.closeCursor(c);
        }

        return delCount;
    }

    /**
     * 插入拦截短信表
     */
    public long insertSmsMessage(SmsMessage m) {
        // Returns the new row id, or -1 when the insert fails; observers are notified in both
        // cases.
        long mRet;
        ContentValues values = new ContentValues();
        values.put("thread_id", m.getThreadId());
        values.put("body", m.getBody().trim());
        // Removes one leading +86, 12520 or 026 from the address, so for example "+8612345678901"
        // is stored as "12345678901".
        Pattern pattern = Pattern.compile("^((\\+86)|(12520)|(026))");
        // The sender is preferred and the recipient is used only when there is no sender; with
        // neither, the row gets no address.
        if (m.getFrom() != null) {

            values.put("address", pattern.matcher(m.getFrom().trim()).replaceAll(""));
        } else if (m.getTo() != null) {

            values.put("address", pattern.matcher(m.getTo().trim()).replaceAll(""));
        }
        values.put("type", m.getBoxType());
        values.put("status", m.getStatus());
        values.put("read", m.getRead());
        values.put("date", m.getDate().getTime());
        values.put("phone_type", m.getPhoneType());
        // security is put only when it equals 1; any other value leaves the column out of the
        // insert.
        if (m.getSecurity() == 1) {
            values.put("security", m.getSecurity());
        }
        mRet = DatabaseHelper.getDatabase().insert("intercept_sms", null, values);
        DataObserver.getInstance().notifyObservers(8229);
        return mRet;
    }


    /**
     * 恢复短信至系统数据库
     */
    public void recoverSystemSms(SmsMessage sms) {
        if (sms.getDate() != null) {
        }
        sms.setDate(sms.getDate());
        ContactAccessor.getInstance().insertSmsMessage(sms, true);
    }

    /**
     * Builds, but does not run, an insert into the system SMS provider for one intercepted
     * message; recoverSystemSmsByNum collects these into batches.
     */
    public ContentProviderOperation setContentProviderOperations(SmsMessage sms) {
        // The thread is always resolved from the sender, even for outgoing messages whose address
        // below comes from the recipient.
        long threadId = Telephony.Threads.getOrCreateThreadId(context, sms.getFrom().trim());
        ContentValues values = new ContentValues();
        values.put("body", sms.getBody());
        values.put("type", sms.getBoxType());
        // Box types 2 and above (sent and later boxes in the Telephony.Sms numbering, where 1 is
        // inbox) take the recipient; lower types take the sender.
        if (sms.getBoxType() >= 2) {
            values.put("address", sms.getTo().trim());
        } else {
            values.put("address", sms.getFrom().trim());
        }
        // Every restored message is written as read, with status -1.
        values.put("read", 1);
        values.put("status", -1);
        values.put("date", sms.getDate().getTime());
        MultiSimCardAccessor.getInstance().setSimCardForMsg(values, sms.getPhoneType(), 1);
        // On the HTC 802t model thread_id is never set, so the provider picks the thread;
        // elsewhere it is set only when a usable id, neither 0 nor -1, was obtained.
        if (!Build.MODEL.equals("HTC 802t")) {
            if (threadId != 0 && threadId != -1) {
                values.put("thread_id", threadId);

            }
        }
        return ContentProviderOperation.newInsert(Telephony.Sms.CONTENT_URI)
                .withValues(values).build();
    }

    /**
     * 恢复系统短信至系统数据库
     */
    public void recoverSystemSmsByNum(String num) {
        // Loads the intercepted messages for the filtered number and turns each one into a
        // provider insert.
        List<SmsMessage> list = KeyWordListDBManager.getInterceptMsgByAdress(
                CommonTools.getInstance().isFilter(num), true);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            operations.add(setContentProviderOperations(list.get(i)));
            // Flushes after indices 49, 98, 147 and so on, so the first batch holds 50 operations
            // and later ones hold 49; for example, 120 messages go as 50, 49 and 21. A failed
            // batch is logged and its operations stay queued for the next flush. Without a
            // continue, the last-index check below still runs.
            if (i % 49 == 0 && i != 0) {
                try {
                    context.getContentResolver().applyBatch(
                            Telephony.Sms.CONTENT_URI.getAuthority(),
                            operations);
                    operations.clear();
                    // Waits 400 ms between full batches; continue skips the final check, because
                    // this batch has just been sent.
                    Thread.sleep(400);
                    continue;
                } catch (Exception e) {
                    LogUtils.d("PrivacySmsUtil", e.getMessage());
                }
            }

            // Sends the remaining partial batch at the last index; an empty list sends nothing.
            if (i == list.size() - 1) {
                try {
                    context.getContentResolver().applyBatch(
                            Telephony.Sms.CONTENT_URI.getAuthority(),
                            operations);
                    operations.clear();
                } catch (Exception e) {
                    LogUtils.d("PrivacySmsUtil", e.getMessage());
                }
            }
        }
    }

    /**
     * 删除隐私短信
     */
    public void deleteSmsByNum(String num) {
        try {
            num = CommonTools.getInstance().isFilter(num);

            // Removes only rows flagged security=1 whose address exactly equals the filtered
            // number, which is stricter than the suffix LIKE lookups above.
            String whereSql = "address =? and security=1";

            String[] params = {
                    num
            };
            int sel = DatabaseHelper.getDatabase().delete("intercept_sms", whereSql, params);
            if (sel > 0) {
                DataObserver.getInstance().notifyObservers(8229);
            }
        } catch (Exception e) {
            LogUtils.d("PrivacySmsUtil", "deleteKeyWordListByKeyWord:" + e.getMessage());
        }
    }

    /**
     * 根据_id删除隐私短信
     */
    public void deletePriSmsById(int rowsId) {
        // rowsId is an int, so the concatenated where clause always holds a plain numeric literal.
        String whereSql = "_id=" + rowsId;
        int su = DatabaseHelper.getDatabase().delete("intercept_sms", whereSql, null);
        if (su > 0) {
            DataObserver.getInstance().notifyObservers(8229);
        }
    }

    /**
     * 根据_id 将短信 type 更新为6
     */
    public void updatePriSmsById(int rowsId) {
        ContentValues vues = new ContentValues();
        // Observers are notified only when some row actually changed.
        vues.put("type", 6);
        int su = DatabaseHelper.getDatabase().update("intercept_sms", vues, "_id=" + rowsId, null);
        if (su > 0) {
            DataObserver.getInstance().notifyObservers(8229);
        }
    }

    /**
     * 判断是否是私密联系人
     */
    public boolean isPrivacyContact(String num) {

        // Passes num on unfiltered, whereas interceptCallLog filters the number before the same
        // lookup.
        return PrivacyContactDBManager.isExistPrivacyContact(num);

    }

    /**
     * 根据_id 更新短信情况
     *
     * @param rowId 短信rowID
     * @param type  更新短信类型
     * @return true 存在该短信并已执行更新
     */
    public boolean updatePrivacyByRowsId(int rowId, int type) {
        // Checks first that the row exists, so false means no row has that id; once it is found,
        // observers are notified whatever the update count.
        Cursor cursor = DatabaseHelper.getDatabase().query("intercept_sms", null, "_id=" + rowId, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("type", type);
            int i = DatabaseHelper.getDatabase().update("intercept_sms", values, "_id=" + rowId, null);
            LogUtils.i("PrivacySmsUtil", "i:" + i);
            DataObserver.getInstance().notifyObservers(8229);
            ApplicationUtils.closeCursor(cursor);
            return true;
        }

        ApplicationUtils.closeCursor(cursor);
        return false;
    }

    public void deleteSms() {
        try {
            // A null where clause clears every row of intercept_sms, privacy or not; exceptions
            // are swallowed without logging.
            int sel = DatabaseHelper.getDatabase().delete("intercept_sms", null, null);
            if (sel > 0) {
                DataObserver.getInstance().notifyObservers(8229);
            }
        } catch (Exception e) {

        }
    }

    public void newPrivacySms(final String num, String body) {
        // The move runs on a lower-priority pool thread, so the notification below may appear
        // before the insert finishes.
        ThreadPoolMms.getOrCreateLower().execute(new Runnable() {
            @Override
            public void run() {
                PrivacySmsUtil.getinSmsUtil(context).insertSms(num);
            }
        });
        // The notification is shown only when the PrivacySP isTishi setting is on.
        if (PrivacySP.isTishi(context)) {
            PrivacySmsUtil.this.showNotify(body, context);

        }
    }

    private void showNotify(String body, Context context) {
        // Tapping opens InputPasswordActivity with is_sms=true; FLAG_UPDATE_CURRENT refreshes the
        // extras of an existing pending intent with request code 0.
        Intent intent = new Intent(context, InputPasswordActivity.class);
        intent.putExtra("is_sms", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Uses fixed title and text, so the message body passed in never appears, and posts under
        // the PRIVACY_NOTIFY id.
        NotificationManager.getInstance().customNotify(context,
                R.drawable.ic_launcher, "新消息提醒","收到新的隐私信息",
                "新消息提醒", System.currentTimeMillis(), pendingIntent,
                NotificationIds.PRIVACY_NOTIFY);
    }
}
