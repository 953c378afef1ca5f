/*
 * Loads a contact's photo as a Bitmap, either from Base64 text or from the platform contacts
 * provider. The provider lookup tries the raw-contact display photo, then the aggregated-contact
 * display photo, then the legacy People API. It falls to the next step when one throws. A device
 * model check decides whether the first step runs, and it can end the second step early. Failures
 * are printed or logged and turn into a null result instead of being thrown.
 */
package com.chinamobile.callview.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.InputStream;

/**
 * load contact 's photo
 */
@NBSInstrumented
public class ContactPhotoLoader {
    /**
     * Decodes Base64 text with flags 0, the default alphabet, into bytes and then into an image.
     * It returns null when either step throws, including for null input.
     */
    public static Bitmap decodeBitmap(String content) {
        Bitmap b = null;
        try {
            byte[] buf = Base64.decode(content, 0);
            b = NBSBitmapFactoryInstrumentation.decodeByteArray(buf, 0, buf.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public static Bitmap loadSqliteContactPhoto(long id, Context context) {
        // Ids of zero or below return null at once, so no provider query is made.
        if (id <= 0)
            return null;

        String model = Build.MODEL;
        // Coolpad devices skip the raw contact photo lookup
        if (!model.contains("Coolpad")) {
            // Raw-contact path: it builds raw_contacts/<id>/display_photo (id 42 gives
            // raw_contacts/42/display_photo) and opens it read-only. Any failure, including a
            // missing photo, falls through to the aggregated-contact lookup below.
            try {
                Uri rowUri = ContentUris.withAppendedId(
                        ContactsContract.RawContacts.CONTENT_URI, id);

                Uri photoUri = Uri.withAppendedPath(rowUri,
                        ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
                AssetFileDescriptor fd = context.getContentResolver()
                        .openAssetFileDescriptor(photoUri, "r");
                InputStream is = fd.createInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 decodes the photo at full resolution.
                options.inSampleSize = 1;

                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(is, null, options);
                is.close();
                fd.close();

                return bitmap;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        try {
            Uri rowUri = ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI, id);

            Uri photoUri = Uri.withAppendedPath(rowUri,
                    ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
            AssetFileDescriptor fd = context.getContentResolver()
                    .openAssetFileDescriptor(photoUri, "r");

            // On the matched models, a descriptor whose data does not start at offset zero counts
            // as no photo. That ends the search with null, without trying the legacy lookup.
            if (model.contains("Coolpad") && 0 != fd.getStartOffset()) {
                return null;
            }
            InputStream is = fd.createInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;

            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(is, null, options);
            is.close();
            fd.close();

            return bitmap;

        } catch (Throwable t) {
            t.printStackTrace();
            // Last resort when the aggregated-contact path throws: the deprecated People API with
            // the same id.
            return loadLegacyContactPhoto(id, context);
        }
    }

    public static Bitmap loadLegacyContactPhoto(long id, Context context) {
        try {
            // Passes 0 as the placeholder resource and null options. The loader's result may be
            // null, and each outcome is logged at error level together with the id.
            Bitmap bitmap = Contacts.People.loadContactPhoto(
                    context,
                    ContentUris.withAppendedId(Contacts.People.CONTENT_URI, id),
                    0, null);

            if (bitmap != null) {
                Log.e("rcs", "loadSqlContactPhoto is Ok" + id);
            } else {
                Log.e("rcs", "loadSqlContactPhoto null" + id);
            }

            return bitmap;
        } catch (Exception e) {
            Log.e("rcs", "loadSqlContactPhoto Exception" + id);
            e.printStackTrace();
        }
        return null;
    }
}
