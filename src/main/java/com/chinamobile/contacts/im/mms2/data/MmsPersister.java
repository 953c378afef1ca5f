package com.chinamobile.contacts.im.mms2.data;

import android.content.Context;
import android.net.Uri;
import android.provider.Telephony.Mms;

import com.chinamobile.contacts.im.mms2.model.SlideshowModel;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 写信界面存彩信：附件作为彩信的一部分存进系统库，转发的彩信存成草稿。
 * 转发时正在编辑的幻灯片放在 slideshowModel 里。
 */
public class MmsPersister {

    private static SlideshowModel slideshowModel;

    private final Context context;

    public MmsPersister(Context context) {
        this.context = context;
    }

    public static void setSlideshowModel(SlideshowModel model) {
        slideshowModel = model;
    }

    /** 把一个部分存到彩信 msgId 下，返回这部分的 URI。 */
    public Uri persistPart(PduPersister persister, PduPart part, long msgId, Context context) throws MmsException {
        return persister.persistPart(part, msgId, null);
    }

    /** 把彩信存为草稿，返回草稿的 URI。 */
    public Uri persistDraft(PduPersister persister, GenericPdu pdu, HashMap<Uri, InputStream> preOpenedFiles,
            boolean groupMmsEnabled) throws MmsException {
        return persister.persist(pdu, Mms.Draft.CONTENT_URI, true, groupMmsEnabled, preOpenedFiles);
    }
}
