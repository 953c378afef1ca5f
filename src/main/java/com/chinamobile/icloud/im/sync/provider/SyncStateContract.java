/*
 * Holds the content URIs for the syncstate and groupstate collections, under the authority that
 * SyncStateProvider registers in its UriMatcher.
 */
package com.chinamobile.icloud.im.sync.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SyncStateContract {

    public static final class SyncStateColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.chinamobile.icloud.im.sync/syncstate");
    }

    public static final class GroupStateColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.chinamobile.icloud.im.sync/groupstate");
    }

}
