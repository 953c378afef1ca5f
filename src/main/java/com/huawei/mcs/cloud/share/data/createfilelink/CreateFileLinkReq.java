/*
 * Builds the XML body of a create-file-link request. pack() validates account, contentID and
 * expandParams, then writes every field inside createFileLink/createFileLinkReq. The numeric
 * fields are written as they stand, with no range checks. Callers set the public fields and then
 * call pack().
 */
package com.huawei.mcs.cloud.share.data.createfilelink;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class CreateFileLinkReq extends McsInput {

	public String account;

	public String contentID;

	public int linkType;

	/**
	 * 7 * 24 * 60 * 60 = 604800 seconds.
	 */
	public int expiration = 7 * 24 * 60 * 60;// 过期时间（单位s），默认7天

	public int maxDownloadTimes = 20;// 最大同时在线下载数上限，默认20

	public int interval = -1;// 最小间隔时间

	public String expandParams;

	private static final int ACCOUNT_MAXLENGHT = 128;

	private static final int CONTENTID_MAXLENGHT = 64;

	private static final int EXPANDPARAMS_MAXLENGHT = 1024;

	@Override
	public String pack() throws McsException {
		checkInput();
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<createFileLink>");
		xml.append("<createFileLinkReq>");

		xml.append("<account>").append(account).append("</account>");
		xml.append("<contentID>").append(contentID).append("</contentID>");
		xml.append("<linkType>").append(linkType).append("</linkType>");

		xml.append("<expiration>").append(expiration).append("</expiration>");
		xml.append("<maxDownloadTimes>").append(maxDownloadTimes).append("</maxDownloadTimes>");
		xml.append("<interval>").append(interval).append("</interval>");
		// StringBuffer.append writes a null String as the text "null", so null is replaced first
		// and an empty element is emitted. This also overwrites the field itself.
		if (StringUtil.isNullOrEmpty(expandParams)) {
			expandParams = "";
		}
		xml.append("<expandParams>").append(expandParams).append("</expandParams>");

		xml.append("</createFileLinkReq>");
		xml.append("</createFileLink>");
		return xml.toString();
	}

	@Override
	public String toString() {
		return "CreateFileLinkReq [account=" + account + ", contentID=" + contentID + ", linkType=" + linkType
				+ ", expiration=" + expiration + ", maxDownloadTimes=" + maxDownloadTimes + ", interval=" + interval
				+ ", expandParams=" + expandParams + "]";
	}

	/**
	 * account must be 1 to 128 characters and contentID 1 to 64. expandParams may be null or
	 * empty, but otherwise must be at most 1024 characters.
	 */
	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(account) || account.length() > ACCOUNT_MAXLENGHT) {
			throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() account is null or error.", 0);
		}
		if (StringUtil.isNullOrEmpty(contentID) || contentID.length() > CONTENTID_MAXLENGHT) {
			throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() contentID is null or error.", 0);
		}
		if (!StringUtil.isNullOrEmpty(expandParams) && expandParams.length() > EXPANDPARAMS_MAXLENGHT) {
			throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() expandParams is error.", 0);
		}
	}
}
