/*
 * Keeps one summary row per stored MMS in the message summary table in step with its PDU.
 * insertSummary reads the stored message row, derives the address, report flags, attachment and
 * layout flags, first text and first image from the PDU and its SMIL layout, and inserts a row
 * with type 1 whose mid is the message _id. Delivery and read reports instead update the row of
 * the sent message they refer to. updateBodySummary and updateHeaderSummary later rewrite parts of
 * that row, matched by type 1 and mid. Every insert or update is followed by a change notification
 * on the summary URI.
 */
package com.huawei.mcs.cloud.msg.base.mms.pdu;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.mcs.cloud.msg.base.mms.Telephony;
import com.huawei.mcs.cloud.msg.base.mms.util.SqliteWrapper;
import com.huawei.tep.utils.Logger;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * 生成彩信合并列表的样式
 */
class PduSummary {
    // ==========================================================
    // Constants
    // ==========================================================
    private static final String TAG = "PduSummary";

    // ==========================================================
    // Member Variables
    // ==========================================================
    private ContentResolver mContentResolver;
    private Context mContext;

    // ==========================================================
    // Constructor
    // ==========================================================
    public PduSummary(Context context, ContentResolver contentResolver) {
        mContext = context;
        mContentResolver = contentResolver;
    }

    // ==========================================================
    // Method
    // ==========================================================
    public void insertSummary(Uri mmsUri, GenericPdu pdu) {
        // Delivery-report (134) and read-report (136) PDUs are sent to status updates on an
        // existing row instead of creating one, because they point back at an earlier sent
        // message.
        int type = pdu.getMessageType();

        // 状态报告 已送达、未送达、拒收、过期
        if (type == 134) {
            updateDRStatus(pdu);
            return;
        }

        // 回执报告 已读、删除且未读
        if (type == 136) {
            updateRRStatus(pdu);
            return;
        }

        // Column order matters: the getLong and getInt calls below read by index 0 to 4, so
        // inserting or reordering columns here shifts every value read.
        String[] projection = new String[] { "_id", "thread_id", "folder_id", "date", "rev_date", "read" };
        Cursor cursor = SqliteWrapper.query(mContext, mContentResolver, mmsUri, projection, null, null, null);
        // With no row at mmsUri there is nothing to summarize, so no insert and no notification
        // happen.
        if (cursor == null || cursor.getCount() == 0) {
            Logger.d(TAG, "error,cannot find uri:" + mmsUri);
            return;
        }
        cursor.moveToFirst();

        // 插入一条彩信合并
        ContentValues values = new ContentValues();

        // The stored date is scaled by 1000 to milliseconds, so 1,500 becomes 1,500,000. rev_date
        // at index 4 is copied unscaled into local_date and also drives grp_date.
        long milliSecs = cursor.getLong(3) * 1000;
        values.put("mid", cursor.getInt(0));
        // The update methods in this class select rows by "type = 1 AND mid", so rows inserted
        // without type 1 would never be updated.
        values.put("type", 1);
        values.put("thread_id", cursor.getInt(1));
        values.put("folder_id", cursor.getInt(2));
        values.put("date", milliSecs);
        values.put("local_date", cursor.getLong(4));
        values.put("read", cursor.getInt(cursor.getColumnIndexOrThrow("read")));
        values.put("grp_date", Telephony.MessageSummary.getGroupDate(cursor.getLong(4)));
        values.put("address", getAddress(pdu));
        values.put("sr_stat", 128);

        // Any type other than 130 is cast to MultimediaMessagePdu, so a non-multimedia PDU
        // reaching here throws ClassCastException. The 130 branch reads only the subject from the
        // NotificationInd and leaves the report, attachment, text and image columns unset.
        if (type != 130) {
            values.put("dr_stat", getDRStatus(pdu));
            values.put("rr_stat", getRRStatus(pdu));

            MultimediaMessagePdu mmPdu = (MultimediaMessagePdu) pdu;
            PduBody body = mmPdu.getBody();
            // The SMIL DOM is parsed once and shared by the four derivations below. When it is
            // null they yield has_att 1, complex 1, and null text and image.
            Document doc = getSmilDom(body);

            values.put("has_att", booleanToInt(getHasAtt(body, doc)));
            values.put("complex", booleanToInt(getComplex(body, doc)));
            values.put("text_body", getFirstText(body, doc));
            values.put("img_id", getFirstImage(mmsUri, doc));

            EncodedStringValue es = mmPdu.getSubject();
            if (es != null) {
                values.put("subject", es.getString());
            }
        } else {
            EncodedStringValue es = ((NotificationInd) pdu).getSubject();
            if (es != null) {
                values.put("subject", es.getString());
            }
        }

        // The cursor is closed only after the insert, and notifyChange runs last so observers see
        // the new row.
        SqliteWrapper.insert(mContext, mContentResolver, Telephony.MessageSummary.CONTENT_URI, values);
        cursor.close();
        notifyChange();
    }

    /**
     * Recomputes the body-derived columns when a message's parts change. The last path segment of
     * mmsUri must be the numeric message id, because it is spliced unquoted into the where clause
     * as mid.
     */
    public void updateBodySummary(Uri mmsUri, PduBody body) {
        ContentValues values = new ContentValues();

        Document doc = getSmilDom(body);
        values.put("has_att", booleanToInt(getHasAtt(body, doc)));
        values.put("complex", booleanToInt(getComplex(body, doc)));
        values.put("text_body", getFirstText(body, doc));
        values.put("img_id", getFirstImage(mmsUri, doc));

        String where = "type = 1 AND mid = " + mmsUri.getLastPathSegment();
        SqliteWrapper.update(mContext, mContentResolver, Telephony.MessageSummary.CONTENT_URI, values, where, null);
        notifyChange();
    }

    /**
     * Always rewrites the address. It rewrites a report flag only when contentValues carries d_rpt
     * or rr, and those raw values go through the int overloads, so 128 becomes 1 and anything else
     * becomes 0.
     */
    public void updateHeaderSummary(Uri mmsUri, SendReq pdu, ContentValues contentValues) {
        ContentValues values = new ContentValues();

        values.put("address", getAddress(pdu));
        if (contentValues.containsKey("d_rpt")) {
            values.put("dr_stat", getDRStatus(contentValues.getAsInteger("d_rpt")));
        }
        if (contentValues.containsKey("rr")) {
            values.put("rr_stat", getRRStatus(contentValues.getAsInteger("rr")));
        }
        if (values.size() == 0) {
            return;
        }

        String where = "type = 1 AND mid = " + mmsUri.getLastPathSegment();
        SqliteWrapper.update(mContext, mContentResolver, Telephony.MessageSummary.CONTENT_URI, values, where, null);
        notifyChange();
    }

    private void notifyChange() {
        mContentResolver.notifyChange(Telephony.MessageSummary.CONTENT_URI, null);
    }

    /**
     * Applies a delivery report to the summary row of the message it refers to. The report's
     * message id is matched against m_id among m_type 128 rows in the MMS table, and that row's
     * _id is the summary row's mid. Report status 129 or 134 maps to 2, 130 maps to 3, and every
     * other value maps to 4.
     */
    private void updateDRStatus(GenericPdu pdu) {
        DeliveryInd drInd = (DeliveryInd) pdu;
        // new String(byte[]) decodes with the platform default charset, so the id must compare
        // equal to the stored m_id under that decoding.
        String msgId = new String(drInd.getMessageId());

        int status = 0;
        switch (drInd.getStatus()) {
            case 129:
            case 134:
                status = 2;
                break;
            case 130:
                status = 3;
                break;
            default:
                status = 4;
                break;
        }

        String[] cols = new String[] { "_id" };
        String sel = "m_type = 128 AND m_id = ?";
        Cursor cursor = SqliteWrapper.query(mContext, mContentResolver, Telephony.Mms.CONTENT_URI, cols, sel,
                new String[] { msgId }, null);
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() == 0) {
            return;
        }
        cursor.moveToFirst();

        int mid = cursor.getInt(0);
        ContentValues values = new ContentValues();
        values.put("dr_stat", status);
        String where = "type = 1 AND mid = " + mid;
        SqliteWrapper.update(mContext, mContentResolver, Telephony.MessageSummary.CONTENT_URI, values, where, null);
        cursor.close();
        notifyChange();
    }

    /**
     * Works like updateDRStatus but for a read report and writes rr_stat. Read status 128 maps to
     * 2, 129 maps to 3, and anything else maps to 0.
     */
    private void updateRRStatus(GenericPdu pdu) {
        ReadOrigInd rrInd = (ReadOrigInd) pdu;
        String msgId = new String(rrInd.getMessageId());

        int status = 0;
        switch (rrInd.getReadStatus()) {
            case 128:
                status = 2;
                break;
            case 129:
                status = 3;
                break;
            default:
                status = 0;
                break;
        }

        String[] cols = new String[] { "_id" };
        String sel = "m_type = 128 AND m_id = ?";
        Cursor cursor = SqliteWrapper.query(mContext, mContentResolver, Telephony.Mms.CONTENT_URI, cols, sel,
                new String[] { msgId }, null);
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() == 0) {
            return;
        }
        cursor.moveToFirst();

        int mid = cursor.getInt(0);
        ContentValues values = new ContentValues();
        values.put("rr_stat", status);
        String where = "type = 1 AND mid = " + mid;
        SqliteWrapper.update(mContext, mContentResolver, Telephony.MessageSummary.CONTENT_URI, values, where, null);
        cursor.close();
        notifyChange();
    }

    /**
     * The address depends on the PDU kind: the sender for 130 and 132, the recipients for 128, and
     * null for every other type.
     */
    private String getAddress(GenericPdu pdu) {
        int type = pdu.getMessageType();
        if (type == 130) {
            EncodedStringValue es = ((NotificationInd) pdu).getFrom();
            return es != null ? es.getString() : null;
        }

        if (type == 128) {
            SendReq req = (SendReq) pdu;

            String address = null;
            EncodedStringValue[] eTo = req.getTo();
            EncodedStringValue[] eCc = req.getCc();

            // To and Cc are joined with ";" between them. With only Cc the result starts directly
            // with the Cc text, and with neither the result stays null.
            if (eTo != null) {
                address = EncodedStringValue.concat(eTo);
            }
            if (eCc != null) {
                if (address != null) {
                    address += ";";
                } else {
                    address = "";
                }
                address += EncodedStringValue.concat(eCc);
            }
            return address;
        }

        if (type == 132) {
            EncodedStringValue es = ((RetrieveConf) pdu).getFrom();
            return es != null ? es.getString() : null;
        }
        return null;
    }

    /**
     * Reads the delivery-report request from the PDUs that carry one (128 and 132). Other types
     * default to 129, which the int overload turns into 0.
     */
    private int getDRStatus(GenericPdu pdu) {
        int type = pdu.getMessageType();
        int status = 129;
        switch (type) {
            case 128:
                status = ((SendReq) pdu).getDeliveryReport();
                break;
            case 132:
                status = ((RetrieveConf) pdu).getDeliveryReport();
                break;
            case 130:
            default:
                status = 129;
        }
        return getDRStatus(status);
    }

    /**
     * Same as the delivery-report version, but reads the read-report request.
     */
    private int getRRStatus(GenericPdu pdu) {
        int type = pdu.getMessageType();
        int status = 129;
        switch (type) {
            case 128:
                status = ((SendReq) pdu).getReadReport();
                break;
            case 132:
                status = ((RetrieveConf) pdu).getReadReport();
                break;
            case 130:
            default:
                status = 129;
        }
        return getRRStatus(status);
    }

    /**
     * Returns the parsed SMIL of the first part whose content type is exactly application/smil. It
     * returns null when the body is null, when no such part exists, or when parsing fails, and
     * callers treat null as complex with attachments.
     */
    private Document getSmilDom(PduBody body) {
        if (body == null) {
            return null;
        }

        ByteArrayInputStream in = null;
        boolean found = false;
        for (int i = 0; i < body.getPartsNum(); i++) {
            PduPart part = body.getPart(i);
            if (TextUtils.equals(new String(part.getContentType()), "application/smil")) {
                in = new ByteArrayInputStream(part.getData());
                found = true;
                break;
            }
        }
        if (!found) {
            return null;
        }

        Document doc = null;
        try {
            // External general and parameter entities are switched off where the parser supports
            // them, so parsing a message's SMIL does not load outside resources. A parser lacking
            // these features still goes on to parse.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // parser does not support these features
            }
            doc = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            // Parse errors are only logged; doc stays null and callers fall back to their no-SMIL
            // answers.
            Logger.d(TAG, "Unable to create DocumentBuilder: " + e);
        }
        return doc;
    }

    private boolean getHasAtt(PduBody pduBody, Document smilDom) {
        // 1. smil 为 null 一定有附件
        // 2. 出现对应节点 一定有附件
        // 3. text 节点个数 < partNum-1 一定有附件

        // 1
        if (smilDom == null) {
            return true;
        }

        // 2
        NodeList nodeList = smilDom.getElementsByTagName("img");
        if (nodeList != null && nodeList.getLength() > 0) {
            return true;
        }
        nodeList = smilDom.getElementsByTagName("audio");
        if (nodeList != null && nodeList.getLength() > 0) {
            return true;
        }
        nodeList = smilDom.getElementsByTagName("video");
        if (nodeList != null && nodeList.getLength() > 0) {
            return true;
        }

        // 3
        nodeList = smilDom.getElementsByTagName("text");
        // Example: two text nodes and three parts give 2 + 1 >= 3, so there is no attachment,
        // while a fourth part would make it true. The extra one allows for the SMIL part, which
        // getSmilDom found among these same parts.
        if (nodeList.getLength() + 1 >= pduBody.getPartsNum()) {
            return false;
        }
        return true;
    }

    private boolean getComplex(PduBody body, Document smilDom) {
        // 1. smil 为 null 一定为复杂
        // 2. 页数不为一时为复杂
        // 3. 一页时，包含audio或video 为复杂
        // 4. 其它附件个数大于0 为复杂

        if (smilDom == null) {
            return true;
        }
        NodeList nodeList = smilDom.getElementsByTagName("par");
        if (nodeList == null || nodeList.getLength() != 1) {
            return true;
        }

        // 3
        Element pageE = (Element) nodeList.item(0);
        // Only the single page is searched for video and audio; an img on that page does not by
        // itself make the message complex.
        nodeList = pageE.getElementsByTagName("video");
        if (nodeList != null && nodeList.getLength() > 0) {
            return true;
        }
        nodeList = pageE.getElementsByTagName("audio");
        if (nodeList != null && nodeList.getLength() > 0) {
            return true;
        }

        // 4
        if (hasAttachment(body, smilDom)) {
            return true;
        }

        return false;
    }

    /**
     * Finds the part referenced by the first text element of the first page and decodes it with
     * that part's charset, removing carriage returns and trimming. It returns null when there is
     * no page, no text element, no matching part, or no data.
     */
    private String getFirstText(PduBody body, Document smilDom) {
        Element pageE = getFirstPage(smilDom);
        if (pageE == null) {
            return null;
        }

        NodeList nodeList = pageE.getElementsByTagName("text");
        if (nodeList == null || nodeList.getLength() == 0) {
            return null;
        }

        Element textE = (Element) nodeList.item(0);
        String textCl = textE.getAttribute("src");
        // Surrounding angle brackets are stripped, so "<t.txt>" becomes "t.txt"; a missing src
        // gives "" and passes through unchanged.
        if (textCl.startsWith("<") && textCl.endsWith(">")) {
            textCl = textCl.substring(1, textCl.length() - 1);
        }

        if (body == null) {
            return null;
        }

        String text = null;
        for (int i = 0; i < body.getPartsNum(); i++) {
            PduPart part = body.getPart(i);

            byte[] bContentId = part.getContentId();
            byte[] bContentLocation = part.getContentLocation();

            String cid = bContentId == null ? "" : new String(bContentId);
            String cl = bContentLocation == null ? "" : new String(bContentLocation);

            // The length check leaves a one-character id alone, while "<abc>" becomes "abc".
            if (cid.length() > 1) {
                if (cid.startsWith("<") && cid.endsWith(">")) {
                    cid = cid.substring(1, cid.length() - 1);
                }
            }

            // A part matches by exact content location, or when its content id appears anywhere in
            // src, so src "cid:abc" matches content id "<abc>". An empty cid is excluded because
            // every string contains "", and only the first match is used.
            if (TextUtils.equals(cl, textCl) || (cid.length() > 0 && textCl.contains(cid))) {
                byte[] content = part.getData();
                if (content != null) {
                    text = new EncodedStringValue(part.getCharset(), content).getString().replaceAll("\r", "").trim();
                }
                break;
            }
        }
        return text;
    }

    private String getFirstImage(Uri mmsUri, Document smilDom) {
        Element pageE = getFirstPage(smilDom);
        if (pageE == null) {
            return null;
        }

        NodeList nodeList = pageE.getElementsByTagName("img");
        if (nodeList == null || nodeList.getLength() == 0) {
            return null;
        }

        Element imgE = (Element) nodeList.item(0);
        String imageCl = imgE.getAttribute("src");

        if (imageCl.startsWith("<") && imageCl.endsWith(">")) {
            imageCl = imageCl.substring(1, imageCl.length() - 1);
        }
        // After the brackets, a leading "cid:" is removed, so "<cid:img1>" becomes "img1".
        if (imageCl.startsWith("cid:")) {
            imageCl = imageCl.substring("cid:".length(), imageCl.length());
        }

        String[] projection = new String[] { "_id" };
        String where = "cl = ? OR cid LIKE ?";
        // The reference goes in as selection arguments, and the % wrapping lets a stored cid such
        // as "<img1>" still match "img1".
        String[] whereArgs = new String[] { imageCl, "%" + imageCl + "%" };
        String uriStr = "content://mms/" + mmsUri.getLastPathSegment() + "/part";
        Cursor cursor = SqliteWrapper.query(mContext, mContentResolver, Uri.parse(uriStr), projection, where, whereArgs, null);
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }

        cursor.moveToFirst();
        String mid = cursor.getString(0);
        cursor.close();
        return mid;
    }

    /**
     * The first par element is taken as page one; null is returned without SMIL or without any
     * par.
     */
    private Element getFirstPage(Document smilDom) {
        if (smilDom == null) {
            return null;
        }
        NodeList nodeList = smilDom.getElementsByTagName("par");
        if (nodeList == null || nodeList.getLength() == 0) {
            return null;
        }
        return (Element) nodeList.item(0);
    }

    /**
     * Unlike getHasAtt, this counts text, img, audio and video nodes across all pages, and every
     * part beyond that total plus one counts as an attachment.
     */
    private boolean hasAttachment(PduBody body, Document smilDom) {
        if (smilDom == null) {
            return true;
        }

        NodeList textNodes = smilDom.getElementsByTagName("text");
        NodeList imgNodes = smilDom.getElementsByTagName("img");
        NodeList audioNodes = smilDom.getElementsByTagName("audio");
        NodeList videoNodes = smilDom.getElementsByTagName("video");

        // 多加一个text
        if (textNodes.getLength() + imgNodes.getLength() + audioNodes.getLength() + videoNodes.getLength() + 1 >= body.getPartsNum()) {
            return false;
        }

        return true;
    }

    private int booleanToInt(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Collapses a raw report value to a flag: 128 becomes 1, and anything else, including the 129
     * default, becomes 0.
     */
    private int getDRStatus(int status) {
        return status == 128 ? 1 : 0;
    }

    private int getRRStatus(int status) {
        return status == 128 ? 1 : 0;
    }
}
