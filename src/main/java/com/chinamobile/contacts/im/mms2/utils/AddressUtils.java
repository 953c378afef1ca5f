package com.chinamobile.contacts.im.mms2.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony.Mms;
import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.contacts.im.R;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduPersister;

/** 彩信发件人：从彩信的 addr 表读出 FROM 地址。 */
public class AddressUtils {

    private AddressUtils() {
    }

    /** 彩信（content://mms/id）的发件人；没有发件人时为“隐藏号码”的文字。 */
    public static String getFrom(Context context, Uri uri) {
        Uri addrUri = Mms.CONTENT_URI.buildUpon().appendPath(uri.getLastPathSegment()).appendPath("addr").build();
        Cursor cursor = context.getContentResolver().query(addrUri, new String[] { "address", "charset" },
                "type = ?", new String[] { String.valueOf(PduHeaders.FROM) }, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String from = cursor.getString(0);
                    if (!TextUtils.isEmpty(from)) {
                        return new EncodedStringValue(cursor.getInt(1), PduPersister.getBytes(from)).getString();
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return context.getString(R.string.hidden_sender_address);
    }

    /** PDU 里带着发件人时用它，否则从 addr 表读。 */
    public static String getFrom(EncodedStringValue from, Uri uri, Context context) {
        if (from != null && !TextUtils.isEmpty(from.getString())) {
            return from.getString();
        }
        return getFrom(context, uri);
    }
}
