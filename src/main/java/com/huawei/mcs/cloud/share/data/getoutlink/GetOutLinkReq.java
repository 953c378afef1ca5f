/*
 * Builds the XML body of a request that creates an out-link for content and catalog IDs. pack()
 * first runs checkInput(), then writes the scalar fields and three ID lists inside
 * getOutLink/getOutLinkReq. Each list carries a length attribute equal to its item count. A null
 * desc or dedicatedName is replaced with an empty string on the object itself, so later toString()
 * calls show the replaced value.
 */
package com.huawei.mcs.cloud.share.data.getoutlink;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class GetOutLinkReq extends McsInput {

	public String account;

	public int linkType;

	public int encrypt;

	public String[] coIDLst;

	public String[] caIDLst;

	public int pubType;

	public String desc;

	public String[] viewerLst;

	public String dedicatedName;

	private static final int ACCOUNT_MAXLENGHT = 128;

	private static final int LIST_MAXLENGHT = 50;

	@Override
	public String toString() {
		return "GetOutLinkReq [account=" + account + ", linkType=" + linkType + ", encrypt=" + encrypt + ", coIDLst="
				+ Arrays.toString(coIDLst) + ", caIDLst=" + Arrays.toString(caIDLst) + ", pubType=" + pubType
				+ ", desc=" + desc + ", viewerLst=" + Arrays.toString(viewerLst) + ", dedicatedName=" + dedicatedName
				+ "]";
	}

	@Override
	public String pack() throws McsException {
		checkInput();
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<getOutLink>");
		xml.append("<getOutLinkReq>");

		xml.append("<account>");
		xml.append(account);
		xml.append("</account>");
		xml.append("<linkType>");
		xml.append(linkType);
		xml.append("</linkType>");
		xml.append("<encrypt>");
		xml.append(encrypt);
		xml.append("</encrypt>");

		// A null list becomes a self-closing element with length '0'. An empty array instead gives
		// an open/close pair with length '0' and no items.
		if (coIDLst != null) {
			xml.append("<coIDLst length= '" + coIDLst.length + "'>");
			for (String str : coIDLst) {
				xml.append("<item>");
				xml.append(str);
				xml.append("</item>");
			}
			xml.append("</coIDLst >");
		} else {
			xml.append("<coIDLst length= '0'/>");
		}

		if (caIDLst != null) {
			xml.append("<caIDLst length= '" + caIDLst.length + "'>");
			for (String str : caIDLst) {
				xml.append("<item>");
				xml.append(str);
				xml.append("</item>");
			}
			xml.append("</caIDLst >");
		} else {
			xml.append("<caIDLst length= '0'/>");
		}

		xml.append("<pubType>");
		xml.append(pubType);
		xml.append("</pubType>");
		// Only desc is passed through CommonUtil.addCDATA; the other values are appended as they
		// are.
		if (null == desc) {
			desc = "";
		}
		xml.append("<desc>");
		xml.append(CommonUtil.addCDATA(desc));
		xml.append("</desc>");
		if (null != viewerLst){
			xml.append("<viewerLst length= '" + viewerLst.length + "'>");
			for (String str : viewerLst) {
				xml.append("<item>");
				xml.append(str);
				xml.append("</item>");
			}
			xml.append("</viewerLst >");
		}else{
			xml.append("<viewerLst length= '0'/>");
		}
		
		// Only null is replaced here; an empty name is written as an empty element either way.
		if(null == dedicatedName){
			dedicatedName = "";
		}
		xml.append("<dedicatedName >").append(dedicatedName).append("</dedicatedName >");

		xml.append("</getOutLinkReq>");
		xml.append("</getOutLink>");
		return xml.toString();
	}

	/**
	 * The checks run in order and the first failure throws. account must be 1 to 128 characters,
	 * and at least one of caIDLst and coIDLst must be non-empty, so coIDLst null with caIDLst
	 * {"a"} passes. Each of the three lists holds at most 50 entries. viewerLst is required only
	 * when pubType is 2.
	 */
	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(account) || account.length() > ACCOUNT_MAXLENGHT) {
			throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() account is null or error.", 0);
		}
		if (CommonUtil.isStrArrayNullOrEmpty(caIDLst) && CommonUtil.isStrArrayNullOrEmpty(coIDLst)) {
			throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() CaIDLst\u3001CoIDLst is null.", 0);
		}

		if (null != coIDLst && coIDLst.length > LIST_MAXLENGHT) {
			throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() CoIDLst is more than " + LIST_MAXLENGHT + ".", 0);
		}

		if (null != caIDLst && caIDLst.length > LIST_MAXLENGHT) {
			throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() CaIDLst is more than " + LIST_MAXLENGHT + ".", 0);
		}

		if (2 == pubType && CommonUtil.isStrArrayNullOrEmpty(viewerLst)) {
			throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() PubType==2;ViewerLst is null.", 0);
		}

		if (null != viewerLst && viewerLst.length > LIST_MAXLENGHT) {
			throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() ViewerLst is more than "
					+ LIST_MAXLENGHT + ".", 0);
		}
	}
}
