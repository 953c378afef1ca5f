package com.chinamobile.contacts.im.mms2.model;

import android.content.Context;
import android.net.Uri;

import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;

import java.util.ArrayList;

/**
 * 一条彩信的内容：若干页，每页若干附件，由彩信的 PDU 正文得到。
 */
public class SlideshowModel extends ArrayList<SlideModel> {
    private static final long serialVersionUID = 1L;

    private PduBody mBody = new PduBody();

    /** 每个 PduPart 作为一页。 */
    public static SlideshowModel createFromPduBody(Context context, PduBody body) {
        SlideshowModel slideshow = new SlideshowModel();
        slideshow.mBody = body;
        for (int i = 0; i < body.getPartsNum(); i++) {
            PduPart part = body.getPart(i);
            SlideModel slide = new SlideModel();
            slide.add(new MediaModel(new String(part.getContentType()), part.getDataUri()));
            slideshow.add(slide);
        }
        return slideshow;
    }

    /** 只有一个附件的彩信。 */
    public static SlideshowModel createFromAttachment(String contentType, Uri uri) {
        SlideshowModel slideshow = new SlideshowModel();
        SlideModel slide = new SlideModel();
        slide.add(new MediaModel(contentType, uri));
        slideshow.add(slide);
        return slideshow;
    }

    /** 各附件的字节数之和。 */
    public int getCurrentMessageSize() {
        int size = 0;
        for (int i = 0; i < mBody.getPartsNum(); i++) {
            byte[] data = mBody.getPart(i).getData();
            if (data != null) {
                size += data.length;
            }
        }
        return size;
    }

    /** 复制出一份 PDU 正文，供另存为草稿或转发。 */
    public PduBody makeCopy(Context context) {
        PduBody copy = new PduBody();
        for (int i = 0; i < mBody.getPartsNum(); i++) {
            copy.addPart(mBody.getPart(i));
        }
        return copy;
    }
}
