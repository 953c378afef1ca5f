package com.chinamobile.contacts.im.mms2.model;

import android.net.Uri;

/**
 * 彩信里的一个附件：类型和内容所在的 URI。
 */
public class MediaModel {
    private final String mContentType;
    private final Uri mUri;

    public MediaModel(String contentType, Uri uri) {
        mContentType = contentType;
        mUri = uri;
    }

    public String getContentType() {
        return mContentType;
    }

    public Uri getUri() {
        return mUri;
    }
}
