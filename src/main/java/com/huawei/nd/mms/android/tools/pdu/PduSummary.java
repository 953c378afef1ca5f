package com.huawei.nd.mms.android.tools.pdu;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.huawei.nd.basic.util.MyApp;
import com.huawei.nd.mms.android.tools.util.SqliteWrapper;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class PduSummary {
	private ContentResolver mContentResolver;
	private Context mContext;

	private static final String TAG = "PduSummary";

	public PduSummary(Context context, ContentResolver cr) {
		this.mContext = context;
		this.mContentResolver = cr;
	}

	/**
	 * The uri must point at the stored MMS row, whose _id becomes mid; if the query finds no row
	 * the summary is skipped and only a log line is written.
	 */
	public void insertSummary(Uri uri, GenericPdu gpdu) {
		int mtype = gpdu.getMessageType();
		if (mtype == PduHeaders.MESSAGE_TYPE_DELIVERY_IND) {
			updateDRStatus(gpdu);
		} else if (mtype == PduHeaders.MESSAGE_TYPE_READ_ORIG_IND) {
			updateRRStatus(gpdu);
		} else {
			String[] pro = { "_id", "thread_id", "folder_id",
					"date", "rev_date", "read" };
			Cursor cursor = SqliteWrapper.query(mContext, mContentResolver,
					uri, pro, null, null, null);
			if (cursor == null || cursor.getCount() == 0) {
				MyApp.log.d(TAG, "error,cannot find uri:" + uri);
				return;
			}
			cursor.moveToFirst();

			ContentValues xvalues = new ContentValues();
			// stored date is in seconds, summary date in milliseconds
			long date = cursor.getLong(3) * 1000L;

			xvalues.put("mid", cursor.getInt(0));
			xvalues.put("type", 1);
			xvalues.put("thread_id", cursor.getInt(1));
			xvalues.put("folder_id", cursor.getInt(2));
			xvalues.put("date", date);

			xvalues.put("local_date", cursor.getLong(4));
			xvalues.put("read",
					cursor.getInt(cursor.getColumnIndexOrThrow("read")));

			// Column 4 is rev_date; it fills both local_date and the group date.
			long localDate = cursor.getLong(4);
			xvalues.put("grp_date",
					Telephony.MessageSummary.getGroupDate(localDate));

			String address = getAddress(gpdu);
			xvalues.put("address", address);

			xvalues.put("sr_stat", 128);

			// Notification indications carry only a sender and a subject, so status and body
			// columns are left out for them.
			if (mtype != PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND) {
				xvalues.put("dr_stat", getDRStatus(gpdu));
				xvalues.put("rr_stat", getRRStatus(gpdu));

				PduBody body = ((MultimediaMessagePdu) gpdu).getBody();
				// The DOM is parsed once and shared by all four body helpers; a null DOM makes
				// has_att and complex 1 and leaves text_body and img_id null.
				Document dom = getSmilDom(body);
				xvalues.put("has_att", b2i(getHasAtt(body, dom)));
				xvalues.put("complex", b2i(getComplex(body, dom)));
				xvalues.put("text_body", getFirstText(body, dom));
				xvalues.put("img_id", getFirstImage(uri, dom));

				EncodedStringValue subj = ((MultimediaMessagePdu) gpdu)
						.getSubject();
				if (subj != null)
					xvalues.put("subject", subj.getString());
			} else {
				EncodedStringValue subj = ((NotificationInd) gpdu).getSubject();
				if (subj != null)
					xvalues.put("subject", subj.getString());
			}
			SqliteWrapper.insert(mContext, mContentResolver,
					Telephony.MessageSummary.CONTENT_URI, xvalues);
			cursor.close();

			notifyChange();
		}
	}

	/**
	 * Used when the parts of an already summarised message change; only the body-derived columns
	 * are rewritten.
	 */
	public void updateBodySummary(Uri uri, PduBody body) {
		ContentValues xvalues = new ContentValues();
		Document dom = getSmilDom(body);
		xvalues.put("has_att", b2i(getHasAtt(body, dom)));
		xvalues.put("complex", b2i(getComplex(body, dom)));
		xvalues.put("text_body", getFirstText(body, dom));
		xvalues.put("img_id", getFirstImage(uri, dom));

		String where = "type = 1 AND mid = " + uri.getLastPathSegment();
		SqliteWrapper.update(mContext, mContentResolver,
				Telephony.MessageSummary.CONTENT_URI, xvalues, where, null);

		notifyChange();
	}

	/**
	 * Report flags are read from the values written to the MMS row rather than from the PDU, and
	 * are mapped to 1 or 0 only when the key is present.
	 */
	public void updateHeaderSummary(Uri uri, SendReq sendReq, ContentValues values) {
		ContentValues xvalues = new ContentValues();
		xvalues.put("address", getAddress(sendReq));
		if (values.containsKey("d_rpt")) {
			xvalues.put("dr_stat", getDRStatus(values
					.getAsInteger("d_rpt").intValue()));
		}
		if (values.containsKey("rr")) {
			xvalues.put("rr_stat", getRRStatus(values
					.getAsInteger("rr").intValue()));
		}
		if(xvalues.size()!=0){
			String where = "type = 1 AND mid = " + uri.getLastPathSegment();
			SqliteWrapper.update(mContext, mContentResolver,
					Telephony.MessageSummary.CONTENT_URI, xvalues, where,
					null);
			
			notifyChange();
		}
	}

	private void notifyChange() {
		mContentResolver.notifyChange(Telephony.MessageSummary.CONTENT_URI,
				null);
	}

	/**
	 * Maps the delivery status to dr_stat (retrieved or forwarded 2, rejected 3, anything else 4),
	 * then finds the sent message whose m_id equals the report's message id. If no such message
	 * exists nothing is written and no change is announced.
	 */
	private void updateDRStatus(GenericPdu gpdu) {
		final DeliveryInd dpdu = (DeliveryInd) gpdu;
		String msgid = new String(dpdu.getMessageId());
		int sts = dpdu.getStatus();
		int drst = 4;
		switch (sts) {
		case PduHeaders.STATUS_RETRIEVED:
		case PduHeaders.STATUS_FORWARDED:
			drst = 2;
			break;
		case PduHeaders.STATUS_REJECTED:
			drst = 3;
			break;
		default:
			drst = 4;
			break;
		}

		final String[] pro = { "_id" };
		final String w = "m_type = " + PduHeaders.MESSAGE_TYPE_SEND_REQ
				+ " AND m_id = ?";
		Cursor csr = SqliteWrapper.query(mContext, mContentResolver,
				Telephony.Mms.CONTENT_URI, pro, w, new String[] { msgid }, null);
		if (csr == null || csr.getCount() == 0)
			return;

		csr.moveToFirst();
		int id = csr.getInt(0);

		ContentValues xvalues = new ContentValues();
		xvalues.put("dr_stat", drst);

		// Only the first matching sent message gets the status.
		String where = "type = 1 AND mid = " + id;
		SqliteWrapper.update(mContext, mContentResolver,
				Telephony.MessageSummary.CONTENT_URI, xvalues, where, null);
		csr.close();

		notifyChange();
	}

	/**
	 * Maps the read status to rr_stat (read 2, deleted without being read 3, otherwise 0) and
	 * writes it the same way as updateDRStatus does.
	 */
	private void updateRRStatus(GenericPdu gpdu) {
		final ReadOrigInd dpdu = (ReadOrigInd) gpdu;
		String msgid = new String(dpdu.getMessageId());
		int sts = dpdu.getReadStatus();
		int rrst = 0;
		switch (sts) {
		case PduHeaders.READ_STATUS_READ:
			rrst = 2;
			break;
		case PduHeaders.READ_STATUS__DELETED_WITHOUT_BEING_READ:
			rrst = 3;
			break;
		default:
			break;
		}

		final String[] pro = { "_id" };
		final String w = "m_type = " + PduHeaders.MESSAGE_TYPE_SEND_REQ
				+ " AND m_id = ?";
		Cursor csr = SqliteWrapper.query(mContext, mContentResolver,
				Telephony.Mms.CONTENT_URI, pro, w, new String[] { msgid }, null);
		if (csr == null || csr.getCount() == 0)
			return;

		csr.moveToFirst();
		int id = csr.getInt(0);

		ContentValues xvalues = new ContentValues();
		xvalues.put("rr_stat", rrst);

		String where = "type = 1 AND mid = " + id;
		SqliteWrapper.update(mContext, mContentResolver,
				Telephony.MessageSummary.CONTENT_URI, xvalues, where, null);
		csr.close();

		notifyChange();
	}

	/**
	 * Notifications and retrieved messages use the sender; send requests join To and then Cc with
	 * ";" between the two lists. Other types, or a PDU with none of these fields, give null.
	 */
	private String getAddress(GenericPdu gpdu) {
		int mtype = gpdu.getMessageType();
		String address = null;
		if (mtype == PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND) {
			final EncodedStringValue from = ((NotificationInd) gpdu).getFrom();
			if (from != null)
				address = from.getString();
		} else if (mtype == PduHeaders.MESSAGE_TYPE_SEND_REQ) {
			final EncodedStringValue[] tolist = ((SendReq) gpdu).getTo();
			final EncodedStringValue[] cclist = ((SendReq) gpdu).getCc();
			if (tolist != null) {
				address = EncodedStringValue.concat(tolist);
			}
			if (cclist != null) {
				if (address != null)
					address += ";" + EncodedStringValue.concat(cclist);
				else
					address = EncodedStringValue.concat(cclist);
			}
		} else if (mtype == PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF) {
			final EncodedStringValue from = ((RetrieveConf) gpdu).getFrom();
			if (from != null)
				address = from.getString();
		}
		return address;
	}

	/**
	 * Only send requests and retrieved messages carry the flag; other types fall back to VALUE_NO
	 * and so give 0.
	 */
	private int getDRStatus(GenericPdu gpdu) {
		int sts = PduHeaders.VALUE_NO;
		switch (gpdu.getMessageType()) {
		case PduHeaders.MESSAGE_TYPE_SEND_REQ:
			sts = ((SendReq) gpdu).getDeliveryReport();
			break;
		case PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF:
			sts = ((RetrieveConf) gpdu).getDeliveryReport();
			break;
		}
		return getDRStatus(sts);
	}

	/**
	 * A requested report is stored as 1, anything else as 0; the same holds for read reports
	 * below.
	 */
	private int getDRStatus(int sts) {
		return sts == PduHeaders.VALUE_YES ? 1 : 0;
	}

	private int getRRStatus(GenericPdu gpdu) {
		int sts = PduHeaders.VALUE_NO;
		switch (gpdu.getMessageType()) {
		case PduHeaders.MESSAGE_TYPE_SEND_REQ:
			sts = ((SendReq) gpdu).getReadReport();
			break;
		case PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF:
			sts = ((RetrieveConf) gpdu).getReadReport();
			break;
		}
		return getRRStatus(sts);
	}

	private int getRRStatus(int sts) {
		return sts == PduHeaders.VALUE_YES ? 1 : 0;
	}

	/**
	 * Returns null when the body is null, when no part has the content type exactly
	 * "application/smil", or when parsing fails (the failure is only logged).
	 */
	private Document getSmilDom(PduBody body) {
		Document dom = null;
		ByteArrayInputStream ism = null;

		if (body == null)
			return null;

		boolean find = false;
		for (int i = 0; i < body.getPartsNum(); ++i) {
			PduPart part = body.getPart(i);
			if (TextUtils.equals(new String(part.getContentType()),
					"application/smil")) {
				ism = new ByteArrayInputStream(part.getData());
				find = true;
				break;
			}
		}
		if (find) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				dom = db.parse(ism);
			} catch (Exception ee) {
				MyApp.log.d(TAG,
						"Unable to create DocumentBuilder: " + ee);
			}
		}
		return dom;
	}

	/**
	 * Any img, audio or video element counts as an attachment. Otherwise the parts are compared
	 * with the text elements plus one for the SMIL part: 2 text elements and 3 parts give no
	 * attachment, while 4 parts leave one unreferenced part and give true.
	 */
	private boolean getHasAtt(PduBody body, Document dom) {
		if (dom != null) {
			final NodeList imglist = dom
					.getElementsByTagName("img");
			if (imglist != null && imglist.getLength() > 0) {
				return true;
			}
			final NodeList audiolist = dom
					.getElementsByTagName("audio");
			if (audiolist != null && audiolist.getLength() > 0) {
				return true;
			}
			final NodeList videolist = dom
					.getElementsByTagName("video");
			if (videolist != null && videolist.getLength() > 0) {
				return true;
			}

			// only text parts besides the smil part means no attachment
			final NodeList textlist = dom
					.getElementsByTagName("text");
			if (textlist.getLength() + 1 >= body.getPartsNum()) {
				return false;
			} else {
				return true;
			}
		} else {
			// Without a SMIL layout the content cannot be checked, so an attachment is assumed.
			return true;
		}
	}

	/**
	 * Only a message of exactly one page can be simple; video or audio on that page, or parts
	 * beyond those the SMIL references, make it complex.
	 */
	private boolean getComplex(PduBody body, Document dom) {
		if (dom != null) {
			final NodeList pagelist = dom
					.getElementsByTagName("par");
			if (pagelist != null && pagelist.getLength() == 1) {
				final Element el = (Element) pagelist.item(0);
				final NodeList vl = el
						.getElementsByTagName("video");
				if (vl != null && vl.getLength() > 0) {
					return true;
				}
				final NodeList al = el
						.getElementsByTagName("audio");
				if (al != null && al.getLength() > 0) {
					return true;
				}

				// Example: 1 text and 1 img element plus the SMIL part account for 3 parts, so a
				// 3-part body gives false.
				return hasAttachment(body, dom);
			}
		}
		return true;
	}

	/**
	 * Uses the first text element of the first page and finds the part it names, decoding that
	 * part with the part's own charset.
	 */
	private String getFirstText(PduBody body, Document dom) {
		Element el = getFirstPage(dom);
		if (el == null)
			return null;
		final NodeList tnl = el
				.getElementsByTagName("text");
		if (tnl == null || tnl.getLength() == 0)
			return null;
		String src = ((Element) tnl.item(0))
				.getAttribute("src");
		// Angle brackets around the reference are removed before matching.
		if (src.startsWith("<") && src.endsWith(">")) {
			src = src.substring(1, src.length() - 1);
		}
		if (body == null)
			return null;
		for (int i = 0; i < body.getPartsNum(); ++i) {
			PduPart part = body.getPart(i);

			String cid = part.getContentId() == null ? new String("")
					: new String(part.getContentId()); //might be null
			String cl = part.getContentLocation() == null ? new String("")
					: new String(part.getContentLocation());
			// The check on length above 1 keeps a lone "<" from being cut into a bad substring.
			if (cid.length() > 1 && cid.startsWith("<") && cid.endsWith(">"))
				cid = cid.substring(1, cid.length() - 1);
			// A part matches when its content location equals src or its bracket-free content id
			// occurs anywhere in src, so src "cid:abc" matches content id "<abc>". The first match
			// wins.
			if (TextUtils.equals(cl, src) || (cid.length() > 0 && src.contains(cid))) {
				final byte[] data = part.getData();
				String r = null;
				if (data != null) {
					// Carriage returns are removed and the text trimmed; a matched part with no
					// data gives null.
					r = new EncodedStringValue(part.getCharset(), data)
							.getString().replaceAll("\r", "").trim();
				}
				return r;
			}
		}
		return null;
	}

	/**
	 * Returns the part _id, as a string, of the first image on the first page, looked up in the
	 * provider instead of in the PDU body.
	 */
	private String getFirstImage(Uri uri, Document dom) {
		Element el = getFirstPage(dom);
		if (el == null)
			return null;
		final NodeList tnl = el
				.getElementsByTagName("img");
		if (tnl == null || tnl.getLength() == 0)
			return null;
		String src = ((Element) tnl.item(0))
				.getAttribute("src");
		if (src.startsWith("<") && src.endsWith(">")) {
			src = src.substring(1, src.length() - 1);
		}

		// Example: "<cid:img1>" becomes "cid:img1" and then "img1".
		if (src.startsWith("cid:")) {
			src = src.substring(4, src.length());
		}

		final String[] pro = { "_id" };
		final String where = "cl = ? OR cid LIKE ?";
		// The LIKE pattern lets a stored content id that still has angle brackets match.
		final String[] whereArgs = { src, "%" + src + "%" };

		Uri xu = Uri
				.parse("content://mms/" + uri.getLastPathSegment() + "/part");
		Cursor cursor = SqliteWrapper.query(mContext, mContentResolver, xu,
				pro, where, whereArgs, null);
		if (cursor == null || cursor.getCount() == 0)
			return null;
		cursor.moveToFirst();

		String r = cursor.getString(0);
		cursor.close();
		return r;
	}

	/**
	 * A page is a SMIL par element; the first one in document order is taken.
	 */
	private Element getFirstPage(Document dom) {
		if (dom != null) {
			final NodeList pagelist = dom
					.getElementsByTagName("par");
			if (pagelist == null || pagelist.getLength() == 0)
				return null;
			return (Element) pagelist.item(0);
		} else {
			return null;
		}
	}



	/**
	 * Counts every text, img, audio and video element in the whole document, not just the first
	 * page, plus one for the SMIL part; only parts beyond that total count as an attachment.
	 */
	private boolean hasAttachment(PduBody body, Document dom) {
		if (dom != null) {
			final NodeList tl = dom.getElementsByTagName("text");
			final NodeList il = dom.getElementsByTagName("img");
			final NodeList al = dom.getElementsByTagName("audio");
			final NodeList vl = dom.getElementsByTagName("video");
			int scnt = tl.getLength() + il.getLength() + al.getLength()
					+ vl.getLength();
			if (scnt + 1 >= body.getPartsNum())
				return false;
			else
				return true;
		} else {
			return true;
		}
	}

	private int b2i(boolean b) {
		return b ? 1 : 0;
	}
}
