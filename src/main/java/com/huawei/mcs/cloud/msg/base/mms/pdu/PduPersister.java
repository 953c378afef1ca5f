package com.huawei.mcs.cloud.msg.base.mms.pdu;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.GenericPdu;

/**
 * Stores MMS PDUs in the phone's MMS provider and loads them back; hands on to the platform's
 * persister and then sets the subject, read and locked columns of the stored message.
 */
public class PduPersister {

    private final Context context;

    private final com.google.android.mms.pdu.PduPersister persister;

    private PduPersister(Context context) {
        this.context = context;
        this.persister = com.google.android.mms.pdu.PduPersister.getPduPersister(context);
    }

    public static PduPersister getPduPersister(Context context) {
        return new PduPersister(context);
    }

    public GenericPdu load(Uri uri) throws MmsException {
        return persister.load(uri);
    }

    /**
     * Stores the PDU in the box that uri names.
     *
     * @param subject subject text, kept as it is when null
     * @param read 1 when read
     * @param locked 1 when locked
     */
    public Uri persist(GenericPdu pdu, Uri uri, String subject, int read, int locked) throws MmsException {
        if (pdu == null) {
            throw new MmsException("PDU is null");
        }
        Uri msgUri = persister.persist(pdu, uri, true, false, null);
        ContentValues values = new ContentValues();
        if (subject != null) {
            values.put("sub", subject);
        }
        values.put("read", read);
        values.put("locked", locked);
        context.getContentResolver().update(msgUri, values, null, null);
        return msgUri;
    }
}
