/*
 * Builds the XML request that updates offline download tasks for one MSISDN: the number, an array
 * of offline task entries and a single state value. pack validates first and only then serialises.
 * checkInput enforces length limits on the number, the entry count and each entry's string fields.
 * offLineToString writes every entry's fields in a fixed order and XML-escapes the string fields
 * through escapeXml.
 */
package com.huawei.mcs.cloud.trans.data.updateofflinetask;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.Offline;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

/**
 * 
 * 更新离线下载任务接口 请求XML定义
 */
public class UpdateOffLineTaskInput extends McsInput {
	/**
	 * 用户号码
	 */
	public String msisdn;
	
	/**
	 * 离线下载任务列表
	 */
	public Offline[] offLine;

	/**
	 * 任务状态
	 */
	public int state;
	
	@Override
	public String toString() {
		return "UpdateOffLineTaskInput [msisdn=" + msisdn + ", offLine=" + Arrays.toString(offLine) + ", state=" + state
				+ "]";
	}

	@Override
	public String pack() throws McsException {
		// Serialisation runs only after validation passes, which also guarantees that offLine is
		// non-null when offLineToString reads its length.
		checkInput();
		return covertToString();
	}

	/**
	 * 组装请求XML
	 * @return 请求XML字符串
	 */
	private String covertToString() {
		// Element order inside the root is MSISDN, then the offline array, then state; the MSISDN
		// value is appended as is, without escapeXml.
		return new StringBuffer().append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
				.append("<updateOffLineTask>")
				
				.append("<MSISDN>")
				.append(msisdn)
				.append("</MSISDN>")
				
				.append(offLineToString(offLine))
				
				.append("<state>")
				.append(state)
				.append("</state>")
				
				.append("</updateOffLineTask>")
				.toString();
	}

	private String offLineToString(Offline[] off) {
		// The 1024 capacity only presizes the builder; it grows as needed for longer lists.
		StringBuilder sb = new StringBuilder(1024);
		// The length attribute is the entry count; for example, two tasks give length="2", and an
		// empty array gives an array element with no children.
		sb.append("<array length=\"" + off.length + "\">");
		for ( Offline on : off) {
			sb.append("<offLine>");
			
			sb.append("<contentID>");
			// Null string fields are appended as the text "null"; string values are XML-escaped.
			sb.append(escapeXml(on.contentID));
			sb.append("</contentID>");
			
			sb.append("<ctnName>");
			sb.append(escapeXml(on.ctnName));
			sb.append("</ctnName>");
			
			sb.append("<dlUrl>");
			sb.append(escapeXml(on.dlUrl));
			sb.append("</dlUrl>");
			
			sb.append("<decodeUrl>");
			sb.append(escapeXml(on.decodeUrl));
			sb.append("</decodeUrl>");
			
			sb.append("<urlHash>");
			sb.append(escapeXml(on.urlHash));
			sb.append("</urlHash>");
			
			sb.append("<state>");
			// The numeric fields state, totalSize, revSize and priority are appended as decimal
			// text, with no escaping.
			sb.append(on.state);
			sb.append("</state>");
			
			sb.append("<totalSize>");
			sb.append(on.totalSize);
			sb.append("</totalSize>");
			
			sb.append("<revSize>");
			sb.append(on.revSize);
			sb.append("</revSize>");
			
			sb.append("<priority>");
			sb.append(on.priority);
			sb.append("</priority>");
			
			sb.append("<createTime>");
			sb.append(escapeXml(on.createTime));
			sb.append("</createTime>");
			
			sb.append("<startTime>");
			sb.append(escapeXml(on.startTime));
			sb.append("</startTime>");
			
			sb.append("<endTime>");
			sb.append(escapeXml(on.endTime));
			sb.append("</endTime>");
			
			sb.append("</offLine>");
		}
		sb.append("</array>");
		return sb.toString();
		
	}

	/**
	 * Ampersands are replaced first, so the entities added afterwards are not escaped again; for
	 * example, "a<b" becomes "a&lt;b" rather than "a&amp;lt;b". A null input returns null, which
	 * the caller then appends as "null".
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	private void checkInput() throws McsException {
		// The number must be non-empty and at most 128 characters; the error text says "account"
		// even though the field is msisdn.
		if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128) {
			throw new McsException(McsError.IllegalInputParam, "account is error", 0);
		}
		// A null array or one with more than 200 entries is rejected; an empty array passes.
		if (offLine == null || offLine.length > 200) {
			throw new McsException(McsError.IllegalInputParam, "offline[] length is error", 0);
		}
		for (Offline on : offLine){
			// Each limit applies only when the field is non-empty, so null or "" always passes.
			// Limits count the raw characters before escaping, so a 32-character contentID
			// containing one "&" is written as 36 characters.
			if (!StringUtil.isNullOrEmpty(on.contentID) && on.contentID.length() > 32) {
				throw new McsException(McsError.IllegalInputParam, "offline contentID length illegal", 0);
			}
			// ctnName may be up to 128 characters; dlUrl and decodeUrl below may each be up to
			// 1024.
			if (!StringUtil.isNullOrEmpty(on.ctnName) && on.ctnName.length() > 128) {
				throw new McsException(McsError.IllegalInputParam, "offline CtnName length illegal", 0);
			}
			if (!StringUtil.isNullOrEmpty(on.dlUrl) && on.dlUrl.length() > 1024) {
				throw new McsException(McsError.IllegalInputParam, "offline dlUrl length illegal", 0);
			}
			if (!StringUtil.isNullOrEmpty(on.decodeUrl) && on.decodeUrl.length() > 1024) {
				throw new McsException(McsError.IllegalInputParam, "offline decodeUrl length illegal", 0);
			}
			if (!StringUtil.isNullOrEmpty(on.urlHash) && on.urlHash.length() > 32) {
				throw new McsException(McsError.IllegalInputParam, "offline urlHash length illegal", 0);
			}
			
			// The three time fields are each limited to 14 characters.
			if (!StringUtil.isNullOrEmpty(on.createTime) && on.createTime.length() > 14) {
				throw new McsException(McsError.IllegalInputParam, "offline createTime length illegal", 0);
			}
			if (!StringUtil.isNullOrEmpty(on.startTime) && on.startTime.length() > 14) {
				throw new McsException(McsError.IllegalInputParam, "offline startTime length illegal", 0);
			}
			if (!StringUtil.isNullOrEmpty(on.endTime) && on.endTime.length() > 14) {
				throw new McsException(McsError.IllegalInputParam, "offline endTime length illegal", 0);
			}
		}
	}

	
}
