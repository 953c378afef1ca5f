package com.chinamobile.contacts.im.mms2.action;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Map;

/**
 * Used to set up the MMS content (attachments, text)
 *
 */
public interface MmsContentSetter extends Resettable {

    void setText(String text, String contentType);

    void setImage(String name, Bitmap bitmap);

    void setVideo(String name, Uri uri);

    /**
     * extras carries extra audio metadata keyed by name.
     */
    void setAudio(Uri uri, String name, Map<String, ?> extras);

}
