package com.chinamobile.contacts.im.mms2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MMS download state: a download notice whose expiry has passed is removed instead of downloaded. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStateTest {

    /** The device's MMS store holding one download notice (m_type 130) that expired at second 1. */
    public static class ExpiredNoticeStore extends ContentProvider {
        static Uri deleted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPathSegments().size() == 1) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = "_id".equals(projection[i]) ? 5 : "m_type".equals(projection[i]) ? 130
                            : "exp".equals(projection[i]) ? 1 : "ct_l".equals(projection[i]) ? "http://mms/5" : null;
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            deleted = uri;
            return 1;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void anExpiredNoticeMarkedDownloadingOffTheMainThreadIsDeleted() throws Exception {
        Robolectric.setupContentProvider(ExpiredNoticeStore.class, "mms");
        final Uri notice = Uri.parse("content://mms/5");
        final DownloadManager downloads = DownloadManager.getInstance();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                downloads.markState(notice, DownloadManager.STATE_DOWNLOADING);
            }
        });
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        assertEquals(notice, ExpiredNoticeStore.deleted);
    }
}
