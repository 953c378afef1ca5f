/*
 * MMS variant of Message that adds a message-type code, a thumbnail bitmap and the parsed PDU. The
 * bitmap and PDU are transient, so they are null after serialization. getUri always returns null.
 */
package com.chinamobile.contacts.im.mms.model;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.mms.pdu.GenericPdu;

public class MmsMessage extends Message {

	
	// 彩信缩略图
	private transient Bitmap mTitleImage; // 初始化为空
	private int mMessageType; // 彩信类型
	private transient GenericPdu mGenericPdu; // 保存message的实体信息

	public GenericPdu getGenericPdu() {
		return mGenericPdu;
	}

	public int getMessageType() {
		return mMessageType;
	}

	public Bitmap getTitleImage() {
		return mTitleImage;
	}

	@Override
	public Uri getUri() {
		return null;
	}

	public void setGenericPdu(GenericPdu genericPdu) {
		mGenericPdu = genericPdu;
	}

	public void setMessageType(int messageType) {
		mMessageType = messageType;

	}

	public void setTitleImage(Bitmap image) {
		mTitleImage = image;

	}

}
