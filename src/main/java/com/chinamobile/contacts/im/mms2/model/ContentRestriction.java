/*
 * Contract for checks that vet content before it enters a message: size growth, resolution, and
 * image, video or audio content types, each rejecting by throwing ContentRestrictionException.
 */
package com.chinamobile.contacts.im.mms2.model;

import android.content.ContentResolver;

public interface ContentRestriction {
    void checkMessageSize(int currentMessageSize, int increaseSize,
            ContentResolver resolver) throws ContentRestrictionException;

    void checkResolution(int height, int width) throws ContentRestrictionException;

    void checkImageContentType(String contentType) throws ContentRestrictionException;

    void checkVideoContentType(String contentType) throws ContentRestrictionException;

    void checkAudioContentType(String contentType) throws ContentRestrictionException;
}
