package com.evledex.scanlib.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtils {
    /** The picked picture's row: its id, file path (column 1), width and height. */
    public static Cursor queryImage(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        return context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT },
                null, null, null);
    }
}
