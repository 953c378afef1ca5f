/*
 * Builds the inviteInfo XML body from a sharer, sharee entries, resource IDs and a share type.
 * pack() runs checkInput first and then writes the sharer, the two lists, each with a length
 * attribute, and shrType. Each list item is written by its own ShareeInfo or DirFileID pack(),
 * which runs that item's own checks. As a result, one invalid entry aborts the whole body with an
 * McsException.
 */
package com.huawei.mcs.cloud.share.data;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class InviteInfo extends McsInput {
	private static final int MAX_LENGTH_SHARER = 128;
	private static final int MAX_NUM_SHAREE_INFO_LIST = 50;
	public String sharer;		                    // 邀请者用户账号
	public ShareeInfo[] shareeInfoList;      		// 被邀请者信息列表<=50
	public DirFileID[] sharingRscList;              // 资源ID列表
	/**
	 * Defaults to 2 and is written out with no validation.
	 */
	public int shrType = 2;

	@Override
	public String pack() throws McsException {
		checkInput();
		
		StringBuffer sbBuffer = new StringBuffer();
		
		sbBuffer.append("<inviteInfo>");
		
		sbBuffer.append("<sharer>");
		sbBuffer.append(sharer);
		sbBuffer.append("</sharer>");
		
		sbBuffer.append("<shareeInfoList");
		sbBuffer.append(" length=\"");
		// The attribute is the array length, for example length="3" for three sharees. checkInput
		// has already ensured this array is non-null and holds 1 to 50 entries.
		sbBuffer.append(shareeInfoList.length);
		sbBuffer.append("\">");
		for(ShareeInfo shareeInfo : shareeInfoList){
			sbBuffer.append(shareeInfo.pack());
		}
		sbBuffer.append("</shareeInfoList>");
		
		sbBuffer.append("<sharingRscList");
		sbBuffer.append(" length=\"");
		sbBuffer.append(sharingRscList.length);
		sbBuffer.append("\">");
		// Only emptiness of this list is checked, with no maximum count. Each DirFileID is still
		// validated inside its own pack().
		for(DirFileID itemInfo : sharingRscList){
			sbBuffer.append(itemInfo.pack());
		}
		sbBuffer.append("</sharingRscList>");
		
		sbBuffer.append("<shrType>");
		sbBuffer.append(shrType);
		sbBuffer.append("</shrType>");
		
		sbBuffer.append("</inviteInfo>");
		
		return sbBuffer.toString();
	}
	
	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(sharer)
				|| sharer.length() > MAX_LENGTH_SHARER){
			throw new McsException(McsError.IllegalInputParam, "InviteInfo pack() sharer is null or error.", 0);
		} 
		
		// Sharees are capped at 50, so a 51-entry list throws here. The sharer account was limited
		// to 128 characters just above.
		if (CommonUtil.isObjArrayNullOrEmpty(shareeInfoList)
				|| shareeInfoList.length > MAX_NUM_SHAREE_INFO_LIST){
			throw new McsException(McsError.IllegalInputParam, "InviteInfo pack() shareeInfoList is null or over max length.", 0);
		} 
		
		if (CommonUtil.isObjArrayNullOrEmpty(sharingRscList)){
			throw new McsException(McsError.IllegalInputParam, "InviteInfo pack() sharingRscList is null.", 0);
		}
	}
	
	@Override
	public String toString() {
		return "InviteInfo [sharer=" + sharer + ", shareeInfoList="
				+ Arrays.toString(shareeInfoList) + ", sharingRscList="
				+ Arrays.toString(sharingRscList) + ", shrType=" + shrType + "]";
	}
}
