/*
 * MMS subclass of Message that adds a message type, a parsed PDU and a title bitmap, each held as
 * set. The PDU and bitmap are transient, so a serialized copy keeps only the base fields and the
 * message type.
 */
package com.chinamobile.contacts.im.mms2.model;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.mms.pdu.GenericPdu;

/**
 * 彩信
 *
 */
public class MmsMessage extends Message {
    /**
     * Null after deserialization until setGenericPdu is called again.
     */
    private transient GenericPdu mGenericPdu;
    private transient Bitmap mTitleImage;
    private int mMessageType;
    
    public void setMessageType(int type) {
        mMessageType = type;
    }
    
    public int getMessageType() {
        return mMessageType;
    }
    
    public void setGenericPdu(GenericPdu pdu) {
        mGenericPdu = pdu;
    }
    
    public GenericPdu getGenericPdu() {
        return mGenericPdu;
    }
    
    /**
     * 设置标题图片
     */
    public void setTitleImage(Bitmap image) {
        mTitleImage = image;
    }
    
    /**
     * 返回标题图片
     */
    public Bitmap getTitleImage() {
        return mTitleImage;
    }

    @Override
    public Uri getUri() {
        // No URI is built for MMS here; callers always get null.
        return null;
    }
}
