package com.huawei.nd.basic.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.huawei.mcs.util.Base64;
import com.huawei.nd.basic.bean.MsgCtn;
import com.huawei.nd.basic.bean.UniMsg;
import com.huawei.nd.mms.ICMms;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduComposer;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduParser;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduPersister;
import com.huawei.nd.mms.bean.Attach;
import com.huawei.nd.mms.bean.MMSAddr;
import com.huawei.nd.mms.bean.MMSMsg;
import com.huawei.nd.mms.bean.MMsg;
import com.huawei.nd.mms.bean.SMsg;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 从数据库中 查询出来已有的短彩追
 *
 */

public class DBHandler {


    private static final String TAG = "DBHandler";
    /**
     * Single shared instance, created lazily on the first getInstance call and reused by every
     * caller after that.
     */
    private static DBHandler handler;
    private Context context;
    /**
     * Turns provider timestamps into 14-digit local-time text (year down to seconds) for the
     * beans, and parses that text back to milliseconds on insert. The same pattern must be used in
     * both directions, or restored dates shift or fail to parse.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

    private String[] smsUriArray = {"inbox", "sent", "draft"};
    private String[] mmsUriArray = {"inbox", "sent", "drafts"};

    private DBHandler(Context context) {
        this.context = context;
    }

    /**
     * The first call binds the instance to MyApp.context. Every later call returns that same
     * object, so MyApp.context must already be set before the first call.
     */
    public static DBHandler getInstance() {
        if (handler == null) {
            handler = new DBHandler(MyApp.context);
        }
        return handler;
    }

    /**
     * 就是获取短彩追数据库中，短彩的总数 n
     *
     * @param type      0本地短彩 1本地短信 2本地彩信
     * @param encodeVer 未使用
     */
    public int getTotalCount(int type, int encodeVer) {
        // Stays 0 for any type other than 0, 1 or 2, because no case matches.
        int count = 0;
        switch (type) {
            // Adds the per-folder counts of all three SMS folders and all three MMS folders.
            // Unlike getTotalCount(int), this includes drafts.
            case 0: {
                for (int i = 0; i < smsUriArray.length; i++) {
                    count += getTotalSMSCountByType(smsUriArray[i]);
                }

                for (int i = 0; i < mmsUriArray.length; i++) {
                    count += getTotalMMSCountByType(mmsUriArray[i]);
                }
                break;
            }
            case 1: {
                for (int i = 0; i < smsUriArray.length; i++) {
                    count += getTotalSMSCountByType(smsUriArray[i]);
                }
                break;
            }
            case 2: {
                for (int i = 0; i < mmsUriArray.length; i++) {
                    count += getTotalMMSCountByType(mmsUriArray[i]);
                }
                break;
            }
        }
        return count;
    }

    private int getTotalSMSCountByType(String type) {
        int count = 0;
        String uriString = "content://sms/" + type;
        Cursor cursor = context.getContentResolver().query(Uri.parse(uriString), new String[]{"count(*) as count"}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    private int getTotalMMSCountByType(String type) {
        int count = 0;
        String uriString = "content://mms/" + type;
        // Limits the count to the same six m_type values used by getTotalCount(int), getMMSMsg
        // with syncFlag true, getLimitMSsg and getMMSByThreadId. The lists must stay identical, or
        // counts will not match the rows that are later fetched.
        Cursor cursor = context.getContentResolver().query(Uri.parse(uriString), new String[]{"count(*) as count"}, "m_type = 128 or m_type = 129 or m_type = 132 or " +
                        "m_type = 134 or m_type = 137 or m_type = 138"
                , null, null);
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * Counts over the whole provider tables rather than per folder. SMS rows are selected by type
     * 1 or 2, and MMS rows by msg_box 1 or 2 plus the m_type list, so drafts are not counted here.
     */
    public int getTotalCount(int type) {
        int count = 0;
        switch (type) {
            case 0: {
                Cursor cursor_sms = context.getContentResolver().query(Uri.parse("content://sms/"), new String[]{"count(*) as count"},
                        "type = 1 or type = 2", null, null);
                if (cursor_sms != null && cursor_sms.moveToFirst()) {
                    count = cursor_sms.getInt(0);
                    cursor_sms.close();
                }

                Cursor cursor = context.getContentResolver().query(Uri.parse("content://mms/"), new String[]{"count(*) as count"}, "(msg_box =1 or msg_box =2) " +
                                "and " +
                                "(" +
                                "m_type = 128 or m_type = 129 or m_type = 132 or m_type = 134 or m_type = 137 or m_type = 138" +
                                ")",

                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Adds to the SMS total set above, so type 0 returns the SMS and MMS counts
                    // combined.
                    count += cursor.getInt(0);
                    cursor.close();
                }
                break;
            }
            case 1: {
                Cursor cursor_sms = context.getContentResolver().query(Uri.parse("content://sms/"), new String[]{"count(*) as count"},
                        "type = 1 or type = 2", null, null);
                if (cursor_sms != null && cursor_sms.moveToFirst()) {
                    count = cursor_sms.getInt(0);
                    cursor_sms.close();
                }
                break;
            }

            case 2: {
                Cursor cursor = context.getContentResolver().query(Uri.parse("content://mms/"), new String[]{"count(*) as count"}, "(msg_box =1 or msg_box =2) and " +
                                "(" +
                                "" +
                                "m_type = 128 or m_type = 129 or m_type = 132 or m_type = 134 or m_type = 137 or m_type = 138" +
                                ")",

                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                    cursor.close();
                }
                break;
            }
        }
        return count;
    }


    public MMSMsg getSingleMMSMsg(String userName, int type, String id) {
        MMSMsg mms = new MMSMsg();
        if (type == 0) {
            Cursor cursor = context.getContentResolver().query(
                    Uri.parse("content://sms/"), null, "_id = ?", new String[]{id},
                    "thread_id");
            if (cursor != null && cursor.moveToFirst()) {
                SMsg sms = new SMsg();
                mms.setUsr(userName);
                mms.setMsg(sms);
                // wrapSMS returns -1 when both the row address and the thread's canonical
                // addresses are empty.
                if (wrapSMS(sms, cursor) == -1) {//地址为空则返回null
                    cursor.close();
                    return null;
                } else {
                    cursor.close();
                }
            } else {
                return null;
            }

        } else if (type == 1) {
            Cursor cursor = context.getContentResolver().query(
                    Uri.parse("content://mms/"), null, "_id = ?",
                    new String[]{id}, null);
            if (cursor != null && cursor.moveToFirst()) {
                mms.setUsr(userName);
                MMsg mmsg = new MMsg();
                mms.setMsg(mmsg);
                wrapMMS(mmsg, cursor);
                cursor.close();
            } else {
                return null;
            }
        }
        return mms;
    }

    /**
     * Gathers messages in a fixed order: whole conversations first, then single SMS ids, then
     * single MMS ids. Null arrays are skipped. A message given both through its thread and through
     * its own id is added twice, because no duplicates are removed.
     */
    public MMSMsg[] getMulitMMSMsg(String userName, String[] sessionID, String[] smsids,
                                   String[] mmsids) {
        ArrayList<MMSMsg> list = new ArrayList<MMSMsg>();
        MMSMsg mms;
        if (sessionID != null) {
            for (String id : sessionID) {
                List<MMSMsg> datas = getMMSMsgByThreadId(userName, id);
                if (datas != null && datas.size() != 0) {
                    list.addAll(datas);
                }
            }
        }

        if (smsids != null) {
            for (String id : smsids) {
                mms = getSingleMMSMsg(userName, 0, id);
                if (mms != null) list.add(mms);
            }
        }

        if (mmsids != null) {
            for (String id : mmsids) {
                mms = getSingleMMSMsg(userName, 1, id);
                if (mms != null) list.add(mms);
            }
        }
        return list.toArray(new MMSMsg[0]);
    }

    /**
     * 根据短信id获取短信
     */
    public MMSMsg[] getMulitMMSMsg(String userName, String[] smsids) {
        // smsids is iterated directly, so it must not be null. Ids that match no row, or have no
        // resolvable address, are left out.
        ArrayList<MMSMsg> list = new ArrayList<MMSMsg>();
        MMSMsg mms;
        for (String id : smsids) {
            mms = getSingleMMSMsg(userName, 0, id);
            if (mms != null) list.add(mms);
        }
        return list.toArray(new MMSMsg[0]);
    }

    /**
     * 从数据库获取的cursor中，构造SMsg对象
     *
     * @return 地址为空时返回-1，否则返回0
     */
    private int wrapSMS(SMsg sms, Cursor cursor) {
        String addrs = cursor.getString(cursor.getColumnIndex("address"));
        if (TextUtils.isEmpty(addrs)) {
            // Drafts and some stored rows have an empty address column, so the address is rebuilt
            // from the thread's recipients.
            int thread_id = cursor.getInt(cursor.getColumnIndex("thread_id"));
            addrs = getAddress(thread_id);
        }
        if (TextUtils.isEmpty(addrs)) return -1;
        sms.setAddress(addrs.trim());
        sms.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
        sms.setDate(format.format(new Date(cursor.getLong(cursor
                .getColumnIndex("date")))));
        sms.setRead(cursor.getInt(cursor.getColumnIndex("read")));
        sms.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        sms.setType(cursor.getInt(cursor.getColumnIndex("type")));
        sms.setBody(cursor.getString(cursor.getColumnIndex("body")));
        return 0;
    }

    private int wrapMMS(MMsg mmsg, Cursor cursor) {
        long _id = cursor.getLong(cursor.getColumnIndex("_id"));
        mmsg.setId(_id);
        String m_id = cursor.getString(cursor.getColumnIndex("m_id"));
        mmsg.setM_id(m_id);
        mmsg.setDate(format.format(new Date((long) cursor.getLong(cursor
                .getColumnIndex("date")) * 1000)));
        String subString = cursor.getString(cursor.getColumnIndex("sub"));
        // When MyApp.isUTF8 is false, the subject is assumed to be UTF-8 bytes that were read as
        // single-byte characters. The characters are turned back into iso8859-1 bytes and decoded
        // again as UTF-8. If that fails, the subject is kept as read.
        if (!MyApp.isUTF8 && subString != null) {
            try {
                subString = new String(subString.getBytes("iso8859-1"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                System.out.println(e);
            }
        }
        mmsg.setSub(subString);
        mmsg.setM_type(cursor.getInt(cursor.getColumnIndex("m_type")));
        mmsg.setRead(cursor.getInt(cursor.getColumnIndex("read")));
        mmsg.setSt(cursor.getInt(cursor.getColumnIndex("st")));
        mmsg.setMsg_box(cursor.getInt(cursor.getColumnIndex("msg_box")));
        mmsg.setM_cls(cursor.getString(cursor.getColumnIndex("m_cls")));
        Cursor c2 = context.getContentResolver().query(
                Uri.parse("content://mms/" + _id + "/addr"), null, null, null,
                null);
        if (c2 != null) {
            ArrayList<MMSAddr> addrlist = new ArrayList<MMSAddr>();
            // With an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop
            // body is skipped and an empty address array is stored.
            for (c2.moveToFirst(); !c2.isAfterLast(); c2.moveToNext()) {
                MMSAddr mmsAddr = new MMSAddr();
                // Null columns leave that MMSAddr field at its default, so later code must handle
                // a null address.
                if (!c2.isNull(c2.getColumnIndex("address")))
                    mmsAddr.setAddress(c2.getString(
                            c2.getColumnIndex("address")).trim());
                if (!c2.isNull(c2.getColumnIndex("type")))
                    mmsAddr.setType(c2.getInt(c2.getColumnIndex("type")));
                if (!c2.isNull(c2.getColumnIndex("charset")))
                    mmsAddr.setCharset(c2.getInt(c2.getColumnIndex("charset")));
                addrlist.add(mmsAddr);
            }
            // The address array is set only when the addr query returned a cursor. Otherwise it
            // keeps the MMsg default, and MMS2UniMsg later iterates over it.
            mmsg.setMmsAddrs(addrlist.toArray(new MMSAddr[0]));
            c2.close();
        }
        return 0;
    }

    /**
     * Returns every SMS of type 1 or 2, followed by every MMS in box 1 or 2. With syncFlag true,
     * MMS rows are further limited to the six m_type values. With false, as getMMSMD5 uses it,
     * every m_type in those boxes is included.
     */
    public MMSMsg[] getMMSMsg(String userName, boolean syncFlag) {
        MMSMsg mms;
        ArrayList<MMSMsg> list = new ArrayList<MMSMsg>();
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://sms/"), null, "type = 1 or type = 2", null,
                null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                mms = new MMSMsg();
                SMsg sms = new SMsg();
                mms.setUsr(userName);
                mms.setMsg(sms);
                if (wrapSMS(sms, cursor) == -1) {
                    // In a do-while loop, continue jumps to the moveToNext condition. The row
                    // without an address is therefore skipped, and iteration still advances.
                    continue;
                }
                list.add(mms);
            } while (cursor.moveToNext());
            cursor.close();
        }
        Cursor cursor1;
        if (syncFlag) {
            cursor1 = context.getContentResolver().query(
                    Uri.parse("content://mms/"), null,
                    "(msg_box =1 or msg_box =2) " +
                            "and " +
                            "(" +
                            "m_type = 128 or m_type = 129 or m_type = 132 or m_type = 134 or m_type = 137 or m_type = 138" +
                            ")"
                    , null, null);
        } else {
            cursor1 = context.getContentResolver().query(
                    Uri.parse("content://mms/"), null, "(msg_box =1 or msg_box =2)",
                    null, null);
        }
        if (cursor1 != null && cursor1.moveToFirst()) {
            do {
                mms = new MMSMsg();
                mms.setUsr(userName);
                MMsg mmsg = new MMsg();
                mms.setMsg(mmsg);
                wrapMMS(mmsg, cursor1);
                list.add(mms);
            } while (cursor1.moveToNext());
        }
        if (cursor1 != null) {
            cursor1.close();
        }
        return list.toArray(new MMSMsg[0]);
    }

    /**
     * Decodes subject bytes using a numeric charset code given as text. Null or empty data gives
     * null. An empty code, the "*" code and any unmapped code all decode as UTF-8. For example,
     * "1000" maps through getEncode to "iso-10646-ucs-2". If that name is not supported, the bytes
     * are decoded with the platform default charset.
     */
    private String getSubject(byte[] data, String charset) {
        if (data == null || data.length == 0) {
            return null;
        }
        String subString = null;
        if (TextUtils.isEmpty(charset)) {
            try {
                subString = new String(data, "utf-8");
                return subString;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String endstr = getEncode(charset);
        // getEncode returns "*" for code 0, for non-numeric text and for any number not in its
        // table. All of these take the UTF-8 path.
        if (TextUtils.isEmpty(endstr) || endstr.equals(MIMENAME_ANY_CHARSET)) {
            try {
                subString = new String(data, "utf-8");
                return subString;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        try {
            subString = new String(data, endstr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            subString = new String(data);
        }
        return subString;
    }

    /**
     * 将Java字符串编程utf8字符串
     *
     * @param c Java字符串
     * @return byte[] utf8字符串
     */
    static byte[] encode(String c) {
        byte res[];
        if (TextUtils.isEmpty(c)) {
            res = new byte[0];
            return res;
        }
        int len = c.length();
        // The output array is sized in advance by utf8Length, so both methods must use exactly the
        // same ranges. A mismatch overruns the array and ends up in the catch below.
        res = new byte[utf8Length(c)];

        int j = 0;

        try {

            for (int i = 0; i < len; i++) {
                int code = c.charAt(i) & 0xFFFF;

                if (code >= 0x0001 && code <= 0x007F) {
                    res[(j++)] = ((byte) code);
                } else if ((code == 0x0000)
                        || ((code >= 0x0080) && (code <= 0x07FF))) {
                    // Covers code 0 as well as 0x80 to 0x7FF. The top five bits go into the 0xC0
                    // lead byte, and the low six bits go into a 0x80 continuation byte.
                    res[(j++)] = ((byte) (0xC0 | code >> 6));
                    res[(j++)] = ((byte) (0x80 | code & 0x3F));
                } else {
                    // Covers every char from 0x800 upward, including surrogates: 4 bits in the
                    // lead byte, then two groups of 6 bits.
                    res[(j++)] = ((byte) (0xE0 | code >> 12));
                    res[(j++)] = ((byte) (0x80 | code >> 6 & 0x3F));
                    res[(j++)] = ((byte) (0x80 | code & 0x3F));
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new InternalError("Bug in sun.reflect bootstrap UTF-8 encoder");
        }
        return res;
    }

    /**
     * Counts the bytes that encode will write: 1 for 0x01 to 0x7F, 2 for NUL and 0x80 to 0x7FF,
     * and 3 for everything else. For example, 'a', 0xE9 and 0x4E2D together give 1+2+3 = 6.
     */
    private static int utf8Length(String string) {
        int len = string.length();
        int res = 0;
        for (int i = 0; i < len; i++) {
            int code = string.charAt(i) & 0xFFFF;
            if ((code >= 0x0001) && (code <= 0x007F)) {
                res++;
            } else if ((code == 0x0000)
                    || ((code >= 0x0080) && (code <= 0x07FF))) {
                res += 2;
            } else {
                res += 3;
            }
        }
        return res;
    }

    /**
     * Returns one page of SMS (part 1, ordered by thread_id) or MMS (part 2, ordered by _id). Any
     * other part gives an empty array. The paging is appended to the sort clause: offset 200 with
     * pagesize 100 gives "limit 200,100", which skips 200 rows and returns up to the next 100. SMS
     * rows without an address are dropped, so a page can be shorter than pagesize.
     */
    public MMSMsg[] getLimitMSsg(String userName, int part, int offset, int pagesize) {
        MMSMsg mms;
        ArrayList<MMSMsg> list = new ArrayList<MMSMsg>();
        Cursor cursor;
        if (part == 1) { // if (part == 1) i.e. part == "sms", else if (part ==
            // 2) i.e. part == "mms"
            cursor = context.getContentResolver().query(Uri.parse("content://sms/"), null,
                    "type = 1 or type = 2", null,
                    "thread_id ASC limit " + offset + "," + pagesize);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    mms = new MMSMsg();
                    SMsg sms = new SMsg();
                    mms.setUsr(userName);
                    mms.setMsg(sms);
                    if (wrapSMS(sms, cursor) == -1) {
                        continue;
                    }
                    list.add(mms);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } else if (part == 2) {
            cursor = context.getContentResolver().query(Uri.parse("content://mms/"), null
                    , "(msg_box =1 or msg_box =2) and " +
                            "(" +
                            "" +
                            "m_type = 128 or m_type = 129 or m_type = 132 or m_type = 134 or m_type = 137 or m_type = 138" +
                            ")",

                    null, "_id ASC limit " + offset + "," + pagesize);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    mms = new MMSMsg();
                    mms.setUsr(userName);
                    MMsg mmsg = new MMsg();
                    mms.setMsg(mmsg);
                    wrapMMS(mmsg, cursor);
                    list.add(mms);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return list.toArray(new MMSMsg[0]);
    }

    /**
     * Charset names returned by getEncode and passed to the String constructor in getSubject. "*"
     * means any charset and leads to UTF-8 decoding.
     */
    public static final String MIMENAME_ISO_8859_1 = "iso8859-1"; // iso8859-1
    public static final String MIMENAME_ISO_8859_2 = "iso-8859-2";
    public static final String MIMENAME_ISO_8859_3 = "iso-8859-3";
    public static final String MIMENAME_ISO_8859_4 = "iso-8859-4";
    public static final String MIMENAME_ISO_8859_5 = "iso-8859-5";
    public static final String MIMENAME_ISO_8859_6 = "iso-8859-6";
    public static final String MIMENAME_ISO_8859_7 = "iso-8859-7";
    public static final String MIMENAME_ISO_8859_8 = "iso-8859-8";
    public static final String MIMENAME_ISO_8859_9 = "iso-8859-9";
    public static final String MIMENAME_SHIFT_JIS = "shift_JIS"; // ShiftJIS
    public static final String MIMENAME_UTF_8 = "utf-8"; // UTF-8
    public static final String MIMENAME_UCS2 = "iso-10646-ucs-2"; // UCS-2
    public static final String MIMENAME_UTF_16 = "utf-16";
    public static final String MIMENAME_US_ASCII = "us-ascii";
    public static final String MIMENAME_BIG5 = "big5";
    public static final String MIMENAME_ANY_CHARSET = "*";
    /**
     * 字符集编码
     */
    public static final int ANY_CHARSET = 0x0000;
    /**
     * Numeric charset codes that getEncode matches against the parsed text. Each one maps to the
     * MIMENAME_ constant with the same suffix, and ANY_CHARSET maps to "*".
     */
    public static final int US_ASCII = 0x0003;
    public static final int ISO_8859_1 = 0x0004;
    public static final int ISO_8859_2 = 0x0005;
    public static final int ISO_8859_3 = 0x0006;
    public static final int ISO_8859_4 = 0x0007;
    public static final int ISO_8859_5 = 0x0008;
    public static final int ISO_8859_6 = 0x0009;
    public static final int ISO_8859_7 = 0x000A;
    public static final int ISO_8859_8 = 0x000B;
    public static final int ISO_8859_9 = 0x000C;
    public static final int SHIFT_JIS = 0x0011;
    public static final int UTF_8 = 0x006A;
    public static final int BIG5 = 0x07EA;
    public static final int UCS2 = 0x03E8;
    public static final int UTF_16 = 0x03F7;

    /**
     * Parses the code as decimal and maps it to a charset name. A parse failure leaves the code at
     * 0, which gives "*". For example, "106" equals UTF_8 (0x006A) and gives "utf-8", while "5"
     * gives "iso-8859-2". Any number not listed also gives "*".
     */
    private String getEncode(String charset) {
        int encodeVer = 0;
        try {
            encodeVer = Integer.parseInt(charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String endstr = null;
        switch (encodeVer) {
            case ANY_CHARSET:
                endstr = MIMENAME_ANY_CHARSET;
                break;
            case US_ASCII:
                endstr = MIMENAME_US_ASCII;
                break;
            case ISO_8859_1:
                endstr = MIMENAME_ISO_8859_1;
                break;
            case ISO_8859_2:
                endstr = MIMENAME_ISO_8859_2;
                break;
            case ISO_8859_3:
                endstr = MIMENAME_ISO_8859_3;
                break;
            case ISO_8859_4:
                endstr = MIMENAME_ISO_8859_4;
                break;
            case ISO_8859_5:
                endstr = MIMENAME_ISO_8859_5;
                break;
            case ISO_8859_6:
                endstr = MIMENAME_ISO_8859_6;
                break;
            case ISO_8859_7:
                endstr = MIMENAME_ISO_8859_7;
                break;
            case ISO_8859_8:
                endstr = MIMENAME_ISO_8859_8;
                break;
            case ISO_8859_9:
                endstr = MIMENAME_ISO_8859_9;
                break;
            case BIG5:
                endstr = MIMENAME_BIG5;
                break;
            case SHIFT_JIS:
                endstr = MIMENAME_SHIFT_JIS;
                break;
            case UTF_8:
                endstr = MIMENAME_UTF_8;
                break;
            case UTF_16:
                endstr = MIMENAME_UTF_16;
                break;
            case UCS2:
                endstr = MIMENAME_UCS2;
                break;
            default:
                endstr = MIMENAME_ANY_CHARSET;
                break;
        }
        return endstr;
    }

    /**
     * Conversation list, queried here for recipient_ids and for conversation _id values.
     */
    private static final Uri uriThread = Uri.parse("content://mms-sms/conversations?simple=true");
    /**
     * Table that maps the recipient ids listed in a conversation to their address text.
     */
    private static final Uri uriCanonical_addresses = Uri.parse("content://mms-sms/canonical-addresses");

    /**
     * Returns the conversation's space-separated recipient id list, or "0" when no conversation
     * has that id. The cursor is used without a null check.
     */
    private String getThreadId(long thread_id) {//根据thread_id查询会话的recipient_ids
        String uridstr = "0";
        Cursor cursorThreads = context.getContentResolver().query(uriThread, null, "_id = " + thread_id, null, null);
        if (cursorThreads.moveToFirst()) {
            int indexThread = cursorThreads.getColumnIndex("recipient_ids");
            uridstr = cursorThreads.getString(indexThread);
        }
        cursorThreads.close();
        return uridstr;
    }

    /**
     * Turns a conversation's recipient ids into addresses joined by ';'. For example,
     * recipient_ids "3 7" builds the selection "_id in(3,7)" and yields "addrA;addrB". The result
     * is "" when the id text is empty or ends in "null". When no thread row exists, the "0" from
     * getThreadId is used as the single id.
     */
    private String getAddress(long thread_id) {//根据thread_id查询会话地址，多个地址以;分隔
        String addressstr = "";
        String str = getThreadId(thread_id);
        String conditionstr = "";
        if (!TextUtils.isEmpty(str) && !str.endsWith("null")) {
            String[] idArray = str.split(" ");
            for (int i = 0; i < idArray.length; i++) {
                conditionstr = conditionstr + (i == 0 ? "" : ",") + idArray[i];
            }
            Cursor curCanAddr = context.getContentResolver()
                    .query(uriCanonical_addresses, null, "_id in(" + conditionstr + ")", null, null);
            while (curCanAddr.moveToNext()) {
                int indexAddress = curCanAddr.getColumnIndex("address");
                addressstr += (addressstr.equalsIgnoreCase("") ? "" : ";") + curCanAddr.getString(indexAddress);
            }

            curCanAddr.close();
        }

        return addressstr;
    }

    /**
     * MMS类型向统一类型的映射.
     */
    private String getMMS2UniMsg_mcls(String s) {
        String returnValue = "";
        if ("Personal".equalsIgnoreCase(s))
            returnValue = "Personal";
        else if ("Advertisement".equalsIgnoreCase(s))
            returnValue = "Advertisement";
        else if ("Informational".equalsIgnoreCase(s))
            returnValue = "Informational";
        else if ("Auto".equalsIgnoreCase(s))
            returnValue = "Auto";
        else
            returnValue = "Personal";
        return returnValue;
    }

    /**
     * Reverse of getMMS2UniMsg_mcls. It produces lower-case class names, and any unknown value or
     * null becomes "personal".
     */
    private String getUniMsg2MMS_mcls(String s) {
        String returnValue = "";
        if ("Personal".equalsIgnoreCase(s))
            returnValue = "personal";
        else if ("Advertisement".equalsIgnoreCase(s))
            returnValue = "advertisement";
        else if ("Informational".equalsIgnoreCase(s))
            returnValue = "informational";
        else if ("Auto".equalsIgnoreCase(s))
            returnValue = "auto";
        else
            returnValue = "personal";
        return returnValue;
    }

    /**
     * Maps the provider SMS status to the unified code: NONE gives 0, COMPLETE gives 1, FAILED
     * gives 2, PENDING gives 3, and anything else gives 0. getUniMsg2SMSState is its exact inverse
     * for 0 to 3.
     */
    private int getSms2UniMsgStatus(int i) {
        int returnValue = 0;
        if (i == android.provider.Telephony.Sms.STATUS_NONE)
            returnValue = 0;
        else if (i == android.provider.Telephony.Sms.STATUS_COMPLETE)
            returnValue = 1;
        else if (i == android.provider.Telephony.Sms.STATUS_FAILED)
            returnValue = 2;
        else if (i == android.provider.Telephony.Sms.STATUS_PENDING)
            returnValue = 3;
        return returnValue;
    }

    private int getUniMsg2SMSState(int i) {
        // Unknown unified codes fall back to STATUS_NONE, the same value that code 0 produces.
        int returnValue = android.provider.Telephony.Sms.STATUS_NONE;
        if (i == 0)
            returnValue = android.provider.Telephony.Sms.STATUS_NONE;
        else if (i == 1)
            returnValue = android.provider.Telephony.Sms.STATUS_COMPLETE;
        else if (i == 2)
            returnValue = android.provider.Telephony.Sms.STATUS_FAILED;
        else if (i == 3)
            returnValue = android.provider.Telephony.Sms.STATUS_PENDING;
        return returnValue;
    }

    /**
     * Maps the MMS st value to the unified state: 128 gives 4, 129 gives 2, 130 and 135 both give
     * 3, and anything else gives 0. The round trip through getUniMsg2MMSState is lossy. 135 comes
     * back as 130, and an unknown st comes back as 128, because 0 maps to 128.
     */
    private int getMMS2UniMsgStatus(int i) {
        int returnValue = 0;
        if (i == 128)
            returnValue = 4;
        else if (i == 129)
            returnValue = 2;
        else if (i == 130)
            returnValue = 3;
        else if (i == 135)
            returnValue = 3;
        return returnValue;
    }

    private int getUniMsg2MMSState(int i) {
        // Unified state 1 and any unknown value fall back to 130.
        int returnValue = 130;
        if (i == 0)
            returnValue = 128;
        else if (i == 2)
            returnValue = 129;
        else if (i == 3)
            returnValue = 130;
        else if (i == 4)
            returnValue = 128;
        return returnValue;
    }

    public void setMMSMsg(MMSMsg mms) throws Exception {
        Uri SMS_URI = Uri.parse("content://sms/");
        if (mms.getMsg() instanceof SMsg) {
            SMsg smsmsg = (SMsg) mms.getMsg();
            ContentValues values = new ContentValues();
            values.put("address", smsmsg.getAddress());
            values.put("type", smsmsg.getType());
            values.put("body", smsmsg.getBody());
            values.put("read", smsmsg.getRead());
            values.put("status", smsmsg.getStatus());
            values.put("date", format.parse(smsmsg.getDate()).getTime());
            context.getContentResolver().insert(SMS_URI, values);
        } else if (mms.getMsg() instanceof MMsg) {
            MMsg mmsm = (MMsg) mms.getMsg();
            GenericPdu pps1 = new PduParser(mmsm.getDatas()).parse();
            Uri muri = getMessageUri(mmsm.getMsg_box());
            PduPersister.getPduPersister(MyApp.context).persist(pps1, muri, mmsm.getSub(), mmsm.getRead(), 0);
        }
    }

    /**
     * 根据不同的短彩追类型，向短彩追数据库中插入数据
     *
     * @param msgs
     * @param notifier 根据任务的进度，来通知界面监听进度是怎样的
     */
    public void setMMSMsg(MMSMsg[] msgs, ICMms.Creator.ProgressNotifier notifier) {
        ArrayList<ContentValues> smsList = new ArrayList<ContentValues>();
        for (MMSMsg mms : msgs) {
            if (mms.getMsg() instanceof SMsg) {
                ContentValues values;
                SMsg smsmsg = (SMsg) mms.getMsg();
                values = new ContentValues();
                values.put("address", smsmsg.getAddress());
                values.put("type", smsmsg.getType());
                values.put("body", smsmsg.getBody());
                values.put("read", smsmsg.getRead());
                values.put("status", smsmsg.getStatus());
                try {
                    // If the date text does not parse, the row is still queued, just without a
                    // date column. The failure is only logged.
                    values.put("date", format.parse(smsmsg.getDate()).getTime());
                } catch (ParseException e) {
                    MyApp.log.e(TAG,"短彩信测试日志 , 短信时间转化出错, 地址:" + smsmsg.getAddress() + "内容: " + smsmsg.getBody());
                }
                smsList.add(values);
            } else if (mms.getMsg() instanceof MMsg) {
                try {
                    setMMSMsg(mms);
                    notifier.sucCount++;
                } catch (Exception e) {
                    notifier.failCount++;
                    MMsg mmsm = (MMsg) mms.getMsg();
                    MyApp.log.e(TAG,"短彩信测试日志 , 向数据库插入数据时，彩信转换出错:地址，" + mmsm.getAddress() + "内容标题: " + mmsm.getSub() + "时间," + mmsm.getDate());
                }
            }
        }

        if (smsList.size() > 0) {
            Uri smsUri = Uri.parse("content://sms/");
            int SuccNum = context.getContentResolver().bulkInsert(smsUri,
                    smsList.toArray(new ContentValues[smsList.size()]));
            notifier.sucCount += SuccNum;
            // Failures are the queued count minus the count bulkInsert reports. For example, 50
            // queued and 48 inserted adds 48 to sucCount and 2 to failCount.
            notifier.failCount += (smsList.size() - SuccNum);
            MyApp.log.e(TAG,"短彩信测试日志 , 向数据库插入数据时，需插入：" + smsList.size() + " ,成功插入: " + SuccNum);
        }
    }

    /**
     * Maps msg_box to an MMS folder URI: 1 gives inbox, 2 gives sent, 3 gives drafts, and 4 or any
     * other value gives outbox.
     */
    private Uri getMessageUri(int mboxtype) {
        Uri typeuri;
        switch (mboxtype) {
            case 4:
                typeuri = Telephony.Mms.Outbox.CONTENT_URI;
                break;
            case 1:
                typeuri = Telephony.Mms.Inbox.CONTENT_URI;
                break;
            case 2:
                typeuri = Telephony.Mms.Sent.CONTENT_URI;
                break;
            case 3:
                typeuri = Telephony.Mms.Draft.CONTENT_URI;
                break;
            default:
                typeuri = Telephony.Mms.Outbox.CONTENT_URI;
                break;
        }
        return typeuri;
    }

    /**
     * Fills every UniMsg field with a default first, so both branches below only override what
     * they know. The SMS branch sets mType 0 and takes sender and receiver from type. The MMS
     * branch sets mType 2, works out sender and receiver from its address list, and attaches the
     * whole message as Base64 PDU data. Because the PDU is reloaded by id from the provider, an
     * MMS passed in must come from a provider row.
     */
    public UniMsg MMS2UniMsg(MMSMsg mms) throws MmsException {
        UniMsg uniMsg = new UniMsg();
        uniMsg.setAttachInfo("");
        uniMsg.setBcc("");
        uniMsg.setCc("");
        uniMsg.setCmnt("");
        uniMsg.setdFlg(1);
        uniMsg.setDrct(1);
        uniMsg.setFlt(0);
        uniMsg.setFwdFlg(0);
        uniMsg.setImpt(0);
        uniMsg.setlType(20);
        uniMsg.setMdType("11111");
        uniMsg.setoID("");
        uniMsg.setSz(0);
        uniMsg.setOsz(0);
        uniMsg.setpID("");
        uniMsg.setRpFlg(0);
        uniMsg.setmCls("");
        uniMsg.setCtnLst(new MsgCtn[]{});
        uniMsg.setTxt("");
        uniMsg.setUsr(mms.getUsr());
        if (mms.getMsg() instanceof SMsg) {
            uniMsg.setmType(0);
            SMsg smsmsg = (SMsg) mms.getMsg();
            // For an SMS, both the time and the read flag come straight from the bean, and the
            // catalog number comes from getMsgType, which gives 2 for type 1 and 1 for type 2.
            uniMsg.setMsgID(String.valueOf(smsmsg.get_id()));
            // 收件箱短信：对方为发送方
            if (smsmsg.getType() == 1) {
                uniMsg.setDrct(2);
                // Spaces are stripped from the phone address, while the local side is always
                // MyApp.userName.
                uniMsg.setSnd(strReplace(smsmsg.getAddress()));
                uniMsg.setRcv(MyApp.userName);
            } else {
                uniMsg.setDrct(1);
                uniMsg.setSnd(MyApp.userName);
                uniMsg.setRcv(strReplace(smsmsg.getAddress()));
            }
            uniMsg.setT(smsmsg.getDate());
            uniMsg.setRdFlg(smsmsg.getRead());
            uniMsg.setState(getSms2UniMsgStatus(smsmsg.getStatus()));
            uniMsg.setCtlg(String.valueOf(getMsgType(smsmsg.getType())));

            // Puts the body into the title field, Base64-encoding it when it holds characters that
            // XML 1.0 does not allow.
            addUniMsgTTL(uniMsg, smsmsg.getBody());
        } else if (mms.getMsg() instanceof MMsg) {
            uniMsg.setmType(2);
            MMsg mmsm = (MMsg) mms.getMsg();
            uniMsg.setoID(mmsm.getM_id());
            uniMsg.setMsgID(String.valueOf(mmsm.getId()));
            // Addresses are read in the order the addr query returned them, and the array must be
            // non-null here.
            MMSAddr[] addrs = mmsm.getMmsAddrs();
            String rcvString = "";
            // Builds a newline-joined list of addresses seen so far, with the placeholder token
            // blanked. The scan stops at the first address of type 137. For example, in box 1 with
            // [151 "12 34", 137 "5678"]: at step 0, "12 34" has no service prefix, so the sender
            // is the user and the receiver is "1234". At step 1, type 137 and box 1 make the
            // sender "5678" and the receiver the user, and the loop ends.
            for (int i = 0; i < addrs.length; i++) {
                String snd = addrs[i].getAddress();
                if ("insert-address-token".equals(snd))
                    snd = "";
                if (i == 0) {
                    rcvString = snd;
                } else {
                    if (i < (addrs.length - 1))
                        rcvString += "\n" + snd;
                    else
                        rcvString += "\n" + snd;
                }
                if (addrs[i].getType() == 137) {
                    // 发件人地址：确定收发方后结束
                    String sndString = null;
                    // If the type-137 entry is only the placeholder token, the next address is
                    // used instead. When the token is the last entry, this stays null.
                    if (i + 1 < addrs.length) {
                        sndString = strReplace(addrs[i + 1].getAddress());
                    }
                    // getMsgType gives 1 for box 2 and 3 for box 3. Sent and draft messages
                    // therefore have the local user as sender, while other boxes have the user as
                    // receiver.
                    if (getMsgType(mmsm.getMsg_box()) == 3
                            || getMsgType(mmsm.getMsg_box()) == 1) {
                        uniMsg.setRcv(addrs[i].getAddress().equals("insert-address-token") ? sndString
                                : strReplace(addrs[i].getAddress()));
                        uniMsg.setSnd(MyApp.userName);
                    } else {
                        uniMsg.setSnd(addrs[i].getAddress().equals("insert-address-token") ? sndString
                                : strReplace(addrs[i].getAddress()));
                        uniMsg.setRcv(MyApp.userName);
                    }
                    break;
                } else if (addrs[i].getType() == 151 || addrs[i].getType() == 129 || addrs[i].getType() == 130) {
                    // 以106580/106588开头的服务号视为发送方
                    if (rcvString.startsWith("106580") || rcvString.startsWith("106588")) {
                        uniMsg.setSnd(strReplace(rcvString));
                        uniMsg.setRcv(MyApp.userName);
                    } else {
                        uniMsg.setSnd(MyApp.userName);
                        uniMsg.setRcv(strReplace(rcvString));
                    }
                }
            }
            uniMsg.setT(mmsm.getDate());
            uniMsg.setRdFlg(mmsm.getRead());
            // Direction follows the box alone: box 1 gives 2, and every other box gives 1. This
            // overrides the default set above.
            if (mmsm.getMsg_box() == 1)
                uniMsg.setDrct(2);
            else
                uniMsg.setDrct(1);
            uniMsg.setState(getMMS2UniMsgStatus(mmsm.getSt()));
            uniMsg.setCtlg(String.valueOf(getMsgType(mmsm.getMsg_box())));
            android.util.Log.i(TAG, "===tester-debug-uniMsg.getCtlg(): " + uniMsg.getCtlg());
            addUniMsgTTL(uniMsg, mmsm.getSub());

            uniMsg.setmCls(getMMS2UniMsg_mcls(mmsm.getM_cls()));

            // The whole MMS travels as one attachment of type 4, named with the current time in
            // milliseconds.
            Attach[] attachs = new Attach[1];
            attachs[0] = new Attach();
            attachs[0].setType(4);
            attachs[0].setName("mms_" + System.currentTimeMillis());
            GenericPdu pdu31 = PduPersister.getPduPersister(MyApp.context)
                    .load(Uri.parse("content://mms/" + mmsm.getId()));
            // When the composer returns null, the attachment data stays null, sz keeps its default
            // of 0, and the content item gets no size.
            byte datas[] = new PduComposer(MyApp.context, pdu31).make();
            if (null != datas) {
                datas = Base64.encode(datas, 2);
                // sz records the length of the Base64 text, not the length of the raw PDU.
                uniMsg.setSz(datas.length);
            }
            attachs[0].setDatas(datas);
            uniMsg.setcNum(1);
            uniMsg.setCtnLst(attach2MsgCtn(attachs));
        }
        return uniMsg;
    }

    /**
     * Removes every space, for example "12 34 56" becomes "123456". Null passes through as null.
     */
    private String strReplace(String str) {
        String innerStr = str;
        if (str != null) {
            innerStr = str.replaceAll(" ", "");
        }
        return innerStr;
    }

    /**
     * Returns "" for null or empty input. Otherwise it returns at most the first 341 chars, so a
     * 400-char string is cut to chars 0 to 340.
     */
    public String makeTitle(String s) {
        String string = "";
        int CUT_LEN = 341;
        if (TextUtils.isEmpty(s))
            ;
        else if (s.length() <= CUT_LEN)
            string = s;
        else
            string = s.substring(0, CUT_LEN);
        return string;
    }

    /**
     * Rebuilds an app message from a UniMsg. The content id comes from msgID, and the user is not
     * set. mType 0 builds an SMS and mType 2 builds an MMS. Any other mType returns an MMSMsg with
     * no message, and setMMSMsg writes nothing for it.
     */
    public MMSMsg UniMsg2MMS(UniMsg uniMsg) {
        MMSMsg mmsm = new MMSMsg();
        mmsm.setContentID(uniMsg.getMsgID());
        if (uniMsg.getmType() == 0) {
            SMsg sms = new SMsg();
            mmsm.setMsg(sms);
            if (uniMsg.getTtlType() == 4) {
                // ttlType 4 marks Base64 text, as written by addUniMsgTTL, and it is decoded
                // first. The body is txt, or ttl when txt is empty.
                sms.setBody(decodeBase64(TextUtils.isEmpty(uniMsg.getTxt()) ? uniMsg.getTtl() : uniMsg.getTxt()));
            } else {
                sms.setBody(TextUtils.isEmpty(uniMsg.getTxt()) ? uniMsg.getTtl() : uniMsg.getTxt());
            }
            sms.setDate(uniMsg.getT());
            sms.setRead(uniMsg.getRdFlg());
            sms.setStatus(getUniMsg2SMSState(uniMsg.getState()));
            // getMMSType returns 1 to 4 from the catalog suffix. Type 1 takes the sender as the
            // address, and every other type takes the receiver.
            sms.setType(getMMSType(uniMsg.getCtlg()));
            if (sms.getType() == 1) {
                sms.setAddress(uniMsg.getSnd());
            } else {
                sms.setAddress(uniMsg.getRcv());
            }
        } else if (uniMsg.getmType() == 2) {
            MMsg mms = new MMsg();
            mmsm.setMsg(mms);
            mms.setDate(uniMsg.getT());
            mms.setM_cls(getUniMsg2MMS_mcls(uniMsg.getmCls()));
            // The same catalog mapping supplies msg_box, which setMMSMsg later turns into the
            // folder URI through getMessageUri.
            mms.setMsg_box(getMMSType(uniMsg.getCtlg()));
            if (mms.getMsg_box() == 1) {
                mms.setAddress(uniMsg.getSnd());
            } else {
                mms.setAddress(uniMsg.getRcv());
            }
            mms.setRead(uniMsg.getRdFlg());
            mms.setSt(getUniMsg2MMSState(uniMsg.getState()));
            if (uniMsg.getTtlType() == 4) {
                mms.setSub(decodeBase64(uniMsg.getTtl()));
            } else {
                mms.setSub(uniMsg.getTtl());
            }

            mms.setM_id(uniMsg.getoID());
            // Sets m_type to -1; the actual message comes from the stored PDU bytes below.
            mms.setM_type(-1);
            MsgCtn[] mctn = uniMsg.getCtnLst();
            if (mctn != null && mctn.length > 0) {
                // Only the first content item's data is used, and only when it is non-empty.
                // Otherwise datas stays unset.
                Attach[] attachs = msgCtn2Attach(mctn);
                if (attachs != null && attachs.length > 0 && attachs[0].getDatas() != null
                        && attachs[0].getDatas().length > 0) {
                    mms.setDatas(attachs[0].getDatas());
                }
            }
        }
        return mmsm;
    }

    /**
     * Copies name, type and data one to one. Size is set only when data is present and equals its
     * byte length.
     */
    private MsgCtn[] attach2MsgCtn(Attach[] attach) {
        MsgCtn[] c = new MsgCtn[attach.length];
        for (int i = 0; i < c.length; i++) {
            c[i] = new MsgCtn();
            c[i].setName(attach[i].getName());
            c[i].setType(attach[i].getType());
            if (attach[i].getDatas() != null)
                c[i].setSize(attach[i].getDatas().length);
            c[i].setDatas(attach[i].getDatas());
        }
        return c;
    }

    /**
     * Inverse of attach2MsgCtn. The size field is not carried over, because Attach data already
     * has its own length.
     */
    private Attach[] msgCtn2Attach(MsgCtn[] ctn) {
        Attach[] attach = new Attach[ctn.length];
        for (int i = 0; i < attach.length; i++) {
            attach[i] = new Attach();
            attach[i].setName(ctn[i].getName());
            attach[i].setType(ctn[i].getType());
            attach[i].setDatas(ctn[i].getDatas());
        }
        return attach;
    }

    /**
     * Deletes the SMS and MMS rows that the read methods cover. When Config.isOPhone() is true,
     * rows are selected by folder_id 1, 3 or 4. Otherwise they are selected by SMS type 1 or 2 and
     * MMS msg_box 1 or 2.
     */
    public void deleteAllMMS() {
        Uri smsUri = Uri.parse("content://sms");
        Uri mmsUri = Uri.parse("content://mms");
        if (Config.isOPhone()) {
            context.getContentResolver().delete(smsUri, "folder_id in (1,3,4)", null);
            context.getContentResolver().delete(mmsUri, "folder_id in (1,3,4)", null);
        } else {
            context.getContentResolver().delete(smsUri, "type = 1 or type = 2", null);
            context.getContentResolver().delete(mmsUri, "(msg_box =1 or msg_box =2)", null);
        }
    }

    /*
     * ind 1 inbox 2 outbox 3 draft 4 saved
     */
    public int getMMSType(String ctlg) {
        // Only the suffix of the catalog string is compared. Null, empty or unmatched values give
        // 4. The same result is used as an SMS type and as an MMS msg_box.
        int type = 4;
        if (!TextUtils.isEmpty(ctlg)) {
            if (ctlg.endsWith("00019700101000000014")) {
                type = 2;
            } else if (ctlg.endsWith("00019700101000000009")) {
                type = 1;
            } else if (ctlg.endsWith("00019700101000000033")) {
                type = 3;
            }
        }
        return type;
    }

    /**
     * Swaps 1 and 2, keeps 3, and turns every other value into 4. For example, SMS type 1 gives
     * catalog 2, and msg_box 2 gives 1.
     */
    public int getMsgType(int type) {
        if (type == 2) {
            return 1;
        }
        if (type == 1) {
            return 2;
        }
        if (type == 3) {
            return 3;
        }
        return 4;
    }

    /**
     * Builds a map used as a set of MD5 keys, one for each local message. The value is always 0,
     * and messages with equal key text collapse into one entry. SMS keys join time, title,
     * direction and message type with no separator, and MMS keys use ':' between them. Any change
     * to field order or separators changes every key. Each MMS is fully converted, including its
     * PDU, so this does a lot of work per message.
     */
    public HashMap<String, Integer> getMMSMD5() {
        HashMap<String, Integer> mmsmd5List = new HashMap<String, Integer>();
        MMSMsg[] mmsmsgs = getMMSMsg(MyApp.userName, false);
        for (MMSMsg msg : mmsmsgs) {
            if (msg.getMsg() instanceof SMsg) {
                try {
                    UniMsg um = MMS2UniMsg(msg);
                    StringBuffer sb = new StringBuffer();
                    sb.append(um.getT()).append(um.getTtl()).append(um.getDrct()).append(um.getmType());
                    MyApp.log.d(TAG,"local sms(data:ttl:Drct:mType):" + sb.toString() + "\r\n");
                    String res = Config.getMD5(sb.toString());
                    if (res != null) {
                        mmsmd5List.put(res, 0);
                    }
                } catch (MmsException e) {
                    e.printStackTrace();
                }
            } else if (msg.getMsg() instanceof MMsg) {
                try {
                    UniMsg um = MMS2UniMsg(msg);
                    StringBuffer sb = new StringBuffer();
                    // MMS keys look like "<time>:<title>:2:2" for a received MMS, and a null title
                    // appears as "null".
                    sb.append(um.getT()).append(":").append(um.getTtl()).append(":").append(um.getDrct()).append(":")
                            .append(um.getmType());
                    String md5 = Config.getMD5(sb.toString());
                    MyApp.log.i(TAG,"local mms (data:ttl:Drct:mType)：" + sb.toString() + "\r\n");
                    if (md5 != null) {
                        mmsmd5List.put(md5, 0);
                    }
                } catch (MmsException e) {
                    e.printStackTrace();
                }
            }
        }
        return mmsmd5List;
    }

    /**
     * Returns the conversation's SMS first and its MMS after, both loaded with the same thread id.
     */
    public List<MMSMsg> getMMSMsgByThreadId(String usr, String id) {

        MyApp.log.d(TAG,"begin getMMSMsgByThreadId");
        List<MMSMsg> datas = new ArrayList<MMSMsg>();
        datas.addAll(getSMSByThreadId(usr, id));
        datas.addAll(getMMSByThreadId(usr, id));
        MyApp.log.d(TAG,"end getMMSMsgByThreadId:" + datas.size());
        return datas;
    }

    public List<MMSMsg> getSMSByThreadId(String usr, String id) {
        MyApp.log.d("DBHandler", "begin getSMSByThreadId");

        MMSMsg mms;
        List<MMSMsg> datas = new ArrayList<MMSMsg>();
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/"), null,
                "thread_id = ? and (type = 1 or type = 2) ", new String[]{id}, null);
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                mms = new MMSMsg();
                SMsg sms = new SMsg();
                mms.setUsr(usr);
                mms.setMsg(sms);
                wrapSMS(sms, cursor);
                datas.add(mms);
            }
            cursor.close();
        }
        MyApp.log.d(TAG,"end getSMSByThreadId:" + datas.size());
        return datas;
    }

    public List<MMSMsg> getMMSByThreadId(String usr, String id) {
        MyApp.log.d(TAG,"begin getMMSByThreadId");
        MMSMsg mms;
        List<MMSMsg> datas = new ArrayList<MMSMsg>();
        // Uses the same box and m_type filter as the other MMS reads, so a conversation's MMS
        // match what getTotalCount(int) counts.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://mms/"), null,
                "thread_id = ? and (msg_box =1 or msg_box =2) and " +
                        "(" +
                        "" +
                        "m_type = 128 or m_type = 129 or m_type = 132 or m_type = 134 or m_type = 137 or m_type = 138" +
                        ") "
                , new String[]{id},
                null);
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                mms = new MMSMsg();
                mms.setUsr(usr);
                MMsg mmsg = new MMsg();
                mms.setMsg(mmsg);
                wrapMMS(mmsg, cursor);
                datas.add(mms);
            }
            cursor.close();
        }
        MyApp.log.d(TAG,"end getMMSByThreadId:" + datas.size());
        return datas;
    }

    /**
     * Returns the _id of every conversation as text, or an empty list when the provider gives no
     * cursor. getColumnIndexOrThrow throws if the _id column is missing.
     */
    public List<String> queryThreadIds() {
        MyApp.log.d(TAG," begin queryThreadIds");
        List<String> datas = new ArrayList<String>();
        Cursor cursorThreads = context.getContentResolver().query(uriThread, new String[]{"_id"}, null, null, null);

        if (cursorThreads != null) {
            for (cursorThreads.moveToFirst(); !cursorThreads.isAfterLast(); cursorThreads.moveToNext()) {
                String threadId = cursorThreads
                        .getString(cursorThreads.getColumnIndexOrThrow("_id"));
                datas.add(threadId);
            }
            cursorThreads.close();
        }
        MyApp.log.d(TAG,"end queryThreadIds:" + datas.size());
        return datas;
    }

    /**
     * 为标题设置类型码
     * 含有XML 1.0不允许的字符（允许范围：0x09、0x0A、0x0D、0x20-0xD7FF、0xE000-0xFFFD）时，以Base64编码保存
     *
     * @param uniMsg
     * @param data
     */
    private void addUniMsgTTL(UniMsg uniMsg, String data) {
        if (null != data) {
            boolean containsErrChar = false;
            char[] oriMsg = data.toCharArray();
            for (char c : oriMsg) {
                if (!(
                        (c >= 0x0020 && c <= 0xD7FF)
                                || (c == 0x0009 || c == 0x000A || c == 0x000D)
                                || (c >= 0xE000 && c <= 0xFFFD)))
                {
                    containsErrChar = true;
                    break;
                }
            }
            if (containsErrChar) {
                uniMsg.setTtlType(4);
                String newMsg = "";
                try {
                    MyApp.log.d(TAG,"addUniMsgTTL ,ttl has error char: " + data);
                    newMsg = Base64.encodeToString(data.getBytes("UTF-8"), 2);
                    uniMsg.setTtl(newMsg);

                } catch (UnsupportedEncodingException e) {
                    MyApp.log.d(TAG,"addUniMsgTTL ,Base64.encodeToString use UTF-8 error, by default.");
                    newMsg = Base64.encodeToString(data.getBytes(), 2);
                    uniMsg.setTtl(newMsg);
                }

            } else {
                uniMsg.setTtlType(0);
                uniMsg.setTtl(data);
            }
        } else {
            MyApp.log.d(TAG,"addUniMsgTTL null == data");
        }
    }

    public String decodeBase64(String data) {
        // Reverses the Base64 step of addUniMsgTTL with the same flag. The String constructor uses
        // the platform default charset, which on Android is UTF-8, matching the bytes encoded
        // there.
        return new String(Base64.decode(data, 2));
    }
}
