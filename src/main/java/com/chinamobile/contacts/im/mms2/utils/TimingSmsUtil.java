/*
 * Handles scheduled text messages. Each one lives as a row in the timing table kept by
 * TimingSmsDBManager and as a placeholder row in the system SMS table: type 2, with subject and
 * service_center tagged by FeiliaoHelper.TIMED_SMS_TEXT and an id. An RTC_WAKEUP alarm carrying
 * the send time broadcasts back to this app. When a send is due, the deleteAndSend methods post
 * the real send 500 ms later on the caller's Looper and delete the rows at once. updateTimingSms
 * re-arms alarms for future entries and marks overdue ones as failed with a notification. The
 * setTimingtext methods draw the stored prefix and time of a message as an image badge.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.feiliao.FeiliaoHelper;
import com.chinamobile.contacts.im.manager.NotificationHelper;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.TimingSms;
import com.chinamobile.contacts.im.mms2.data.TimingSmsDBManager;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.google.android.mms.util.SqliteWrapper;

import java.util.ArrayList;

public class TimingSmsUtil {
    private static TimingSmsUtil timingSmsUtil;

    private TimingSmsUtil() {
    }

    /**
     * Lazily created singleton. The class has no instance fields, so the instance only groups the
     * methods.
     */
    public static TimingSmsUtil getInstance() {
        if (timingSmsUtil == null) {
            timingSmsUtil = new TimingSmsUtil();
        }
        return timingSmsUtil;
    }

    public final static String TIMINGSMS = "timingsms";
    /**
     * Set true just before each send is posted; nothing in this class resets it.
     */
    public static boolean isSendingTimingSms = false;

    public final static String format = "yyyy-MM-dd HH:mm";

    /**
     * Length of the text the badge span covers: 9 characters of TIMINGSMS plus the 16 characters
     * of the pattern, giving 25.
     */
    public final static int matchLength = TIMINGSMS.length() + format.length();

    /**
     * 根据指定时间，取出该时间内的所有定时短信，并且执行：
     * 1.发送短信,2.从数据库系统信息中删除该条短信，3.从定时短信数据库中删除该条短信。
     */
    public void deleteAndSendTSmsByTime(final Context context, long date) {
        // The records whose time matches date, as TimingSmsDBManager.queryByTime defines the
        // match.
        ArrayList<TimingSms> tMsg = TimingSmsDBManager.queryByTime(date);
        String data = new String();
        // 相同data1的连续记录只发送一次
        for (int i = 0; i < tMsg.size(); i++) {
            final TimingSms timingSms = tMsg.get(i);
            // A send happens only when data1 differs from the previous record's. Data1 values A,
            // A, B give two sends, while non-adjacent repeats such as A, B, A send each time.
            if (!timingSms.data1.equals(data)) {
                data = timingSms.data1;
                final ContactList contactList = ContactList.getByNumbers(timingSms.recipients
                        , false, false);
                isSendingTimingSms = true;
                // new Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one. The send starts 500 ms later, after the rows below are
                // already deleted, which is why its data is captured in final locals.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        MessageTools.getInstance().sendTextMsgs(contactList, context, timingSms.content
                                , timingSms.phoneType);
                    }
                }, 500);
            }
            // The system placeholder is deleted for every record, including records whose send was
            // skipped as a repeat.
            deleteSystemSmsByMsgId(context, timingSms.msgId);
        }
        // The timing rows are removed in a single call after the loop, not per record.
        TimingSmsDBManager.deleteByTime(date);
    }

    /**
     * 根据消息id，取出该消息，并且执行：
     * 1.发送短信,2.从数据库系统信息中删除该条短信，3.从定时短信数据库中删除该条短信。
     *
     * @return true 程序执行了操作，false 程序没做任何操作
     */
    public boolean deleteAndSendTSmsByMsgId(final Context context, long msgId) {
        // Null means no timing row has this id; nothing is sent or deleted, and false is returned.
        final TimingSms timingSms = TimingSmsDBManager.queryByMsgId(msgId);
        if (timingSms == null) {
            return false;
        } else {
            final ContactList contactList = ContactList.getByNumbers(timingSms.recipients
                    , false, false);
            isSendingTimingSms = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageTools.getInstance().sendTextMsgs(contactList, context, timingSms.content
                            , timingSms.phoneType);
                }
            }, 500);

            // msgId serves as the system SMS _id here and as the timing row key below. Both
            // deletions run at once, before the posted send fires.
            deleteSystemSmsByMsgId(context, msgId);
            TimingSmsDBManager.deleteByMsgId(msgId);
        }
        return true;
    }

    /**
     * 为每个收件人创建一条系统短信，type为2。
     *
     * @param context    上下文
     * @param threadId   会话id
     * @param mContacts  联系人
     * @param msgContent 消息内容
     * @param time       定时时间
     * @param msgId      写入subject和service_center的id
     * @return 插入的系统短信id
     */
    public ArrayList<Long> insertToSystemDB(Context context, long threadId, ContactList mContacts,
                                            String msgContent, long time, long msgId) {
        ArrayList<Long> sysMsgIds = new ArrayList<Long>(2);
        String addressStr = mContacts.serialize();
        // The serialized recipients are split on semicolons, giving one inserted row per address;
        // two addresses give two rows and two ids.
        String[] addresses = TextUtils.split(addressStr, ";");
        try {
            for (String addressT : addresses) {
                ContentValues values = new ContentValues();
                values.put("thread_id", threadId);
                values.put("address", addressT);
                values.put("date", time);
                values.put("body", msgContent);
                // Type 2 is the SMS provider's sent type, so the placeholder shows in the thread
                // as an outgoing message.
                values.put("type", 2);
                values.put("read", 1);
                values.put("status", 0);
                // Both columns hold the timed-text tag followed by msgId. updateSystemSmsSubject
                // later puts a time in place of the id, and updateSystemSmsSentType overwrites
                // both columns.
                values.put("subject", FeiliaoHelper.TIMED_SMS_TEXT + ";" + msgId);
                values.put("service_center", FeiliaoHelper.TIMED_SMS_TEXT + ";" + msgId);
                Uri uri = context.getContentResolver().insert(MmsUris.SmsUri.CONTENT_URI,
                        values);
                // A null URI from a refused insert makes parseId throw. The catch then returns
                // only the ids gathered so far, so a caller can get fewer ids than addresses.
                sysMsgIds.add(ContentUris.parseId(uri));
            }
            return sysMsgIds;
        } catch (Throwable e) {
            e.printStackTrace();
            return sysMsgIds;
        }
    }

    /**
     * 从系统信息数据库中，通过msgId删除消息。
     *
     * @param context 上下文
     * @param id      系统短信id
     * @return int 返回值如果是>0的正数，算作删除成功；返回0算作删除失败；返回值是<0的负数，算作出现异常。
     */
    public int deleteSystemSmsByMsgId(Context context, long id) {
        Logger2.debug("king", "deleteSystemSmsByMsgId " + id);
        // Stays -1 if the delete throws. Otherwise it holds the number of rows removed, which is 0
        // when no row has this _id.
        int counts = -1;
        try {
            counts = context.getContentResolver().delete(MmsUris.SmsUri.CONTENT_URI
                    , "_id" + "=" + id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counts;
    }

    /**
     * through the msgId of the system update SMS subject
     */
    public int updateSystemSmsSubject(Context context, long id, long time) {
        int counts = -1;
        ContentValues values = new ContentValues();
        // Uses the same tag format as insertToSystemDB, but with the time in place of msgId;
        // returns the rows updated, or -1 on an exception.
        values.put("subject", FeiliaoHelper.TIMED_SMS_TEXT + ";" + time);
        values.put("service_center", FeiliaoHelper.TIMED_SMS_TEXT + ";" + time);
        try {
            counts = context.getContentResolver().update(MmsUris.SmsUri.CONTENT_URI, values,
                    "_id" + "=" + id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counts;
    }

    /**
     * 更新type，发送成功或者未发送成功
     *
     * @param context 上下文
     * @param id      系统短信id
     * @param type    系统短信type
     * @return int 返回值如果是>0的正数，算作更新成功；返回0算作更新失败；返回值是<0的负数，算作出现异常。
     */
    public int updateSystemSmsSentType(Context context, long id, int type, long time) {
        int counts = -1;
        ContentValues values = new ContentValues();
        // The type is whatever the caller passes; updateTimingSms passes 5 for an overdue message.
        values.put("type", type);
        //定时短信发送失败时更新时间
        if (time > 0) {
            values.put("date", time);
        }
        // Overwrites the timed-text tag that insertToSystemDB wrote into both columns.
        values.put("subject", "");
        values.put("service_center", "");
        try {
            counts = context.getContentResolver().update(MmsUris.SmsUri.CONTENT_URI, values,
                    "_id" + "=" + id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counts;
    }

    @SuppressLint("NewApi")
    public void setBroadcast(Context context, long time, int id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("android.alarm.action.timingsms");
        // Only this app's receiver (mms2.receive.TimingSmsReceiver) takes the alarm.
        intent.setPackage(context.getPackageName());
        intent.putExtra("timingTime", time);
        // The id becomes the PendingIntent request code, so each message id has its own alarm.
        // Scheduling the same id again replaces that alarm, and FLAG_UPDATE_CURRENT updates the
        // timingTime extra.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // API 19及以上使用setExact
        if (ApplicationUtils2.getSdkVersion() >= 19) {
            // From API 19 a plain set() is inexact and may be deferred by the system, so setExact
            // is used there to fire at the scheduled time.
            am.setExact(AlarmManager.RTC_WAKEUP, time, pIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, time, pIntent);
        }
    }

    /**
     * @param context
     * @param id      消息Id
     */

    public void cancelBroadcast(Context context, int id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("android.alarm.action.timingsms");
        intent.setPackage(context.getPackageName());
        // Cancelling needs a PendingIntent that matches the scheduled one by action, package and
        // request code. Extras are not compared, so timingTime is left out here.
        PendingIntent pIntent = PendingIntent.getBroadcast(context.getApplicationContext(), id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pIntent);
    }

    /**
     * Renders the badge layout with the given time text into a bitmap. The view is measured
     * without constraints so it takes its natural size, then laid out at that size so it has
     * non-zero bounds to draw.
     */
    public BitmapDrawable createDrawble(Context context, String shortTime) {
        View view = LayoutInflater.from(context).inflate(R.layout.mms_bottom_sentview_timing_edit,
                null);
        ((TextView) view.findViewById(R.id.text)).setText(shortTime);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, w);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        c.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(c);
        view.setDrawingCacheEnabled(true);
        // The drawing cache is copied into a mutable RGB_565 bitmap before destroyDrawingCache
        // releases the cache's own bitmap.
        Bitmap bitmap = view.getDrawingCache().copy(Bitmap.Config.RGB_565, true);
        view.destroyDrawingCache();
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        return drawable;
    }

    /**
     * Compares every stored timing row with currentTime. With currentTime 1000, a row due at 900
     * is marked failed and removed, while a row due at 1000 or later has its alarm set again.
     */
    public void updateTimingSms(Context context, long currentTime) {
        ArrayList<TimingSms> timingSmsList = TimingSmsDBManager.getAllMsg();
        Logger2.debug("king", "timingSmsList.size() " + timingSmsList.size());
        for (int i = 0; i < timingSmsList.size(); i++) {
            TimingSms ts = timingSmsList.get(i);
            if (currentTime > ts.time) {
                //未发送成功
                updateSystemSmsSentType(context, ts.msgId, 5, ts.time);
                //删除数据库消息
                TimingSmsDBManager.deleteByMsgId(ts.msgId);
                // One notification is shown for each overdue row. Each opens the compose screen
                // for the thread of the newest undelivered message, not necessarily this row's own
                // thread.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("undelivered_flag", true);
                intent.setClass(context, ComposeMessageActivity.class);
                intent.putExtra("thread_id", getLastUndelivered(context));
                NotificationHelper.getInstance(context).showNotification(intent, "您有一条定时短信未发送成功");
            } else {
                // msgId is narrowed to int for the request code, and ids beyond the int range
                // wrap. cancelBroadcast must receive the same narrowed value to reach this alarm.
                setBroadcast(context, ts.time, (int) ts.msgId);
            }
        }
    }

    /**
     * Returns the thread_id of the undelivered message with the highest _id, or 0 when the cursor
     * is null or has no rows.
     */
    private long getLastUndelivered(Context context) {
        Uri putUri = Uri.parse("content://mms-sms/undelivered");
        Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(), putUri,
                new String[]{"thread_id", "_id"}, null, null, "_id DESC ");
        long threadId = 0;
        if (cursor != null && cursor.moveToFirst()) {
            threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
        }
        ApplicationUtils2.closeCursor(cursor);
        return threadId;
    }
    //定时短信设置背景加时间

    public SpannableString setTimingtext(Context context, String allShortMsg, String time) {
        SpannableString spannableString = new SpannableString(TimingSmsUtil.TIMINGSMS
                + time + "\n" + allShortMsg);
        return setTimingtext(context, spannableString.toString());
    }

    //定时短信设置背景加时间
    public SpannableString setTimingtext(Context context, String allShortMsg) {
        SpannableString spannableString = new SpannableString(allShortMsg);
        // Text without the prefix comes back with no span. Text with the prefix but shorter than
        // 25 characters makes subSequence throw.
        if (allShortMsg.startsWith(TimingSmsUtil.TIMINGSMS)) {
            // Characters 9 through 24 are taken as the time shown on the badge.
            String time = allShortMsg.subSequence(TimingSmsUtil.TIMINGSMS.length(),
                    TimingSmsUtil.TIMINGSMS.length() + TimingSmsUtil.format.length())
                    .toString();
            BitmapDrawable d = getInstance().createDrawble(context, time);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(d);
            // The image span draws over the first 25 characters. EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at either edge outside the span.
            spannableString.setSpan(span, 0, TimingSmsUtil.matchLength,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
