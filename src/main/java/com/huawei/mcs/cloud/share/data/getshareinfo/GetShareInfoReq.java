/*
 * Builds the XML request body that asks for share details of one or more resources. pack() checks
 * account and the ID list, then writes account and the shareRscIDList element with a length
 * attribute. Inside that element it places each DirFileID's own packed XML in array order, and
 * shrType follows.
 */
package com.huawei.mcs.cloud.share.data.getshareinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.share.data.DirFileID;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class GetShareInfoReq extends McsInput
{
	// 网盘账号
	public String account;

	// 分享文件资源列表
	public DirFileID[] shareRscIDList;

	// 查询分享方式
	public int shrType = 2;

	// 网盘账号的最大长度
	private static final int MAX_LENGTH_ACCOUNT = 128;

	@Override
	public String toString()
	{
		return "GetShareInfoReq [account=" + account + ", shareRscIDList=" + Arrays.toString(shareRscIDList) + ", shrType="
				+ shrType + "]";
	}

	@Override
	public String pack() throws McsException
	{
		checkInput();
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("<getShareInfo>");
		{
			// request内容
			buffer.append("<getShareInfoReq>");
			{
				buffer.append("<account>");
				buffer.append(account);
				buffer.append("</account>");
				// The length attribute carries the array size; for example, three IDs produce
				// length="3" followed by three packed entries.
				buffer.append("<shareRscIDList length=\"");
				buffer.append(shareRscIDList.length);
				buffer.append("\">");
				// Each element's pack() output is appended as it stands, so every entry must be
				// non-null here.
				for (DirFileID id : shareRscIDList)
				{
					buffer.append(id.pack());
				}
				buffer.append("</shareRscIDList>");
				buffer.append("<shrType>");
				buffer.append(shrType);
				buffer.append("</shrType>");
			}
			buffer.append("</getShareInfoReq>");
		}
		buffer.append("</getShareInfo>");
		return buffer.toString();

	}

	private void checkInput() throws McsException
	{
		if (StringUtil.isNullOrEmpty(account) || (account.length() > MAX_LENGTH_ACCOUNT))
		{
			throw new McsException(McsError.IllegalInputParam, "GetShareInfoReq pack() account is null or error.", 0);
		}

		// The list must be non-null and non-empty, which pack() relies on when it reads
		// shareRscIDList.length.
		if (CommonUtil.isObjArrayNullOrEmpty(shareRscIDList))
		{
			throw new McsException(McsError.IllegalInputParam, "GetShareInfoReq pack() shareRscIDList is null.", 0);
		}
	}
}
