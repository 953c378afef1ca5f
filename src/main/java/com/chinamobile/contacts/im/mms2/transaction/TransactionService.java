package com.chinamobile.contacts.im.mms2.transaction;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Telephony.Mms;

import com.chinamobile.contacts.im.mms2.utils.DownloadManager;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.utils.Logger2;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.PduPersister;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 彩信收取：按彩信通知（extra uri，type 1 为收取）里的地址从彩信中心取回彩信，存进收件箱，
 * 删掉通知，并记下下载状态。
 */
public class TransactionService extends Service {

    private static final String TAG = "TransactionService";
    public static final int TYPE_RETRIEVE = 1;

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null || intent.getStringExtra("uri") == null
                || intent.getIntExtra("type", -1) != TYPE_RETRIEVE) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Uri uri = Uri.parse(intent.getStringExtra("uri"));
        ThreadPoolMms.getOrCreateMmsThread().execute(new Runnable() {
            @Override
            public void run() {
                retrieve(uri);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private void retrieve(Uri notificationUri) {
        DownloadManager downloads = DownloadManager.getInstance();
        try {
            PduPersister persister = PduPersister.getPduPersister(this);
            NotificationInd ind = (NotificationInd) persister.load(notificationUri);
            byte[] data = get(new String(ind.getContentLocation()));
            GenericPdu pdu = new PduParser(data, true).parse();
            if (pdu == null) {
                throw new IllegalStateException("invalid retrieved pdu");
            }
            persister.persist(pdu, Mms.Inbox.CONTENT_URI, true, true, null);
            getContentResolver().delete(notificationUri, null, null);
        } catch (Exception e) {
            Logger2.errorWithCause(TAG, "retrieve " + notificationUri, e);
            downloads.markState(notificationUri, DownloadManager.STATE_TRANSIENT_FAILURE);
        }
    }

    private static byte[] get(String location) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(location).openConnection();
        conn.setRequestProperty("Accept", "*/*, application/vnd.wap.mms-message, application/vnd.wap.sic");
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
