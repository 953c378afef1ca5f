/*
 * Builds the XML body of a cancel-share request. pack() first runs checkInput(), so nothing is
 * built unless sharer is non-empty and at most 128 characters and sharingRscID is non-null. It
 * then writes sharer, the nested resource ID's own XML and shrType inside
 * cancelShare/cancelShareReq.
 */
package com.huawei.mcs.cloud.share.data.cancelshare;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.share.data.DirFileID;
import com.huawei.tep.utils.StringUtil;

public class CancelShareReq extends McsInput {

	public String sharer;

	public DirFileID sharingRscID;

	public int shrType = 2;// 接收方操作取消分享默认填写2-删除盘间关联关系

	private static final int MAX_LENGTH_SHARER = 128;

	@Override
	public String toString() {
		return "CancelShareReq [sharer=" + sharer + ", sharingRscID=" + sharingRscID + ", shrType=" + shrType + "]";
	}

	@Override
	public String pack() throws McsException {
		checkInput();
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<cancelShare>");
		xml.append("<cancelShareReq>");
		xml.append("<sharer>").append(sharer).append("</sharer>");
		// Sets the tag on the caller's DirFileID object before its pack() is called, so the change
		// stays on that object after this method returns.
		sharingRscID.dirFileIDTag = "sharingRscID";
		xml.append(sharingRscID.pack());
		xml.append("<shrType>").append(shrType).append("</shrType>");
		xml.append("</cancelShareReq>");
		xml.append("</cancelShare>");
		return xml.toString();
	}

	/**
	 * Any failure throws McsException with IllegalInputParam, so pack() returns no partial XML.
	 */
	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(sharer) || sharer.length() > MAX_LENGTH_SHARER) {
			throw new McsException(McsError.IllegalInputParam, "CancelShareReq pack() sharer is null or error.", 0);
		}
		if (null == sharingRscID) {
			throw new McsException(McsError.IllegalInputParam, "CancelShareReq pack() sharingRscID is null.", 0);
		}
	}
}
