/*
 * Builds the XML body of a request that deletes out-links for one account. pack() validates the
 * input first, then writes the account and a linkIDs list whose length attribute matches the
 * number of item elements.
 */
package com.huawei.mcs.cloud.share.data.deloutlink;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class DelOutLinkReq extends McsInput {
	public String account;

	public String[] linkIDs;

	private static final int ACCOUNT_MAXLENGHT = 128;

	private static final int LIST_MAXLENGHT = 50;

	@Override
	public String pack() throws McsException {
		checkInput();
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<delOutLink>");
		xml.append("<delOutLinkReq>");

		xml.append("<account>");
		xml.append(account);
		xml.append("</account>");
		// The count comes from the array, so three IDs give length= '3' followed by three item
		// elements.
		xml.append("<linkIDs length= '");
		xml.append(linkIDs.length);
		xml.append("'>");
		for (String str : linkIDs) {
			xml.append("<item>");
			xml.append(str);
			xml.append("</item>");
		}
		xml.append("</linkIDs>");
		xml.append("</delOutLinkReq>");
		xml.append("</delOutLink>");
		return xml.toString();
	}

	/**
	 * account must be 1 to 128 characters. linkIDs must hold 1 to 50 entries; its individual items
	 * are not checked.
	 */
	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(account) || account.length() > ACCOUNT_MAXLENGHT) {
			throw new McsException(McsError.IllegalInputParam, "DelOutLink pack() Account is null or error.", 0);
		}
		if (null == linkIDs || linkIDs.length < 1) {
			throw new McsException(McsError.IllegalInputParam, "DelOutLink pack() LinkIDs is null.", 0);
		}
		if (linkIDs.length > LIST_MAXLENGHT) {
			throw new McsException(McsError.IllegalInputParam, "DelOutLink pack() LinkIDs is more than " + LIST_MAXLENGHT + ".", 0);
		}

	}

}
