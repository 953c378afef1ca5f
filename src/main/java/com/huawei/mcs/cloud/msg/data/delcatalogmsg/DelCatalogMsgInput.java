/*
 * Builds the XML body that deletes messages by catalog ID and/or message ID for one owner number.
 * pack first calls checkInput, then writes ownerMSISDN followed by a catalogIDs list and a msgIDs
 * list, each with a length attribute. A null array is written as an empty list of length 0. At
 * least one array must be non-null, and each may hold at most DELETE_MAX_COUNT entries.
 */
package com.huawei.mcs.cloud.msg.data.delcatalogmsg;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class DelCatalogMsgInput extends McsInput {
	/**
	 * The limit is inclusive: 200 IDs pass and 201 throw.
	 */
	public static final int DELETE_MAX_COUNT = 200;
	
	public String msisdn;
	public String[] catalogIDs;
	public String[] msgIDs;
	
	@Override
	public String toString() {
		return "DelCatalogMsgInput [msisdn=" + msisdn + ", catalogIDs=" + Arrays.toString(catalogIDs) + ", msgIDs=" + Arrays.toString(msgIDs) + "]";
	}

	@Override
	public String pack() throws McsException {
		checkInput();
		StringBuffer input = new StringBuffer();
		input.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		input.append("<delCatalogMsg>");
		input.append("<ownerMSISDN>");
		// checkInput has already rejected a null msisdn, so escapeXml never receives null here.
		input.append(escapeXml(msisdn));
		input.append("</ownerMSISDN>");
		// count is reused for the msgIDs list below. It is 0 for a null array, so the loop does
		// not run.
		int count = catalogIDs == null ? 0 : catalogIDs.length;

		input.append("<catalogIDs length=");
		input.append("\"" + count + "\"");
		input.append(">");
		for (int i = 0; i < count; i++) {
			input.append("<ID>");
			// String.valueOf writes a null element as the text "null" instead of throwing.
			input.append(escapeXml(String.valueOf(catalogIDs[i])));
			input.append("</ID>");
		}
		input.append("</catalogIDs>");
		count = msgIDs == null ? 0 : msgIDs.length;
		input.append("<msgIDs length=");
		input.append("\"" + count + "\"");
		input.append(">");
		for (int i = 0; i < count; i++) {
			input.append("<ID>");
			input.append(escapeXml(String.valueOf(msgIDs[i])));
			input.append("</ID>");
		}
		input.append("</msgIDs>");
		input.append("</delCatalogMsg>");
		return input.toString();
	}
	
	private void checkInput() throws McsException{
		// Rejects a null or empty msisdn, or one longer than 128 chars.
		if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128) {
			throw new McsException(McsError.IllegalInputParam, "account is error", 0);
		}
		if (null != catalogIDs && catalogIDs.length > DELETE_MAX_COUNT) {
			throw new McsException(McsError.IllegalInputParam, "CatalogIDs is error", 0);
		}
		if (null != msgIDs && msgIDs.length > DELETE_MAX_COUNT) {
			throw new McsException(McsError.IllegalInputParam, "msgIDs is error", 0);
		}
		// Only the case where both arrays are null is rejected. Empty arrays pass: catalogIDs = {}
		// with msgIDs null packs two lists of length 0.
		if (null == msgIDs && null == catalogIDs) {
			throw new McsException(McsError.IllegalInputParam, "msgIDs and CatalogIDs are null", 0);
		}
	}

	/**
	 * Replaces &, <, >, " and ' with their entities. For example, a&b becomes a&amp;b. The
	 * argument must be non-null.
	 */
	private static String escapeXml(String value) {
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
