/*
 * Builds the XML request body for listing an account's shared links. pack() validates account and
 * the bNum/eNum range, then writes every field in a fixed order inside getOutLinkLst and
 * getOutLinkLstReq. It logs the finished text and returns it. Strings are appended without
 * wrapping, and ints are written as decimal text.
 */
package com.huawei.mcs.cloud.share.data.getoutlinklist;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class GetOutLinkListInput extends McsInput
{

	private static final String TAG = "GetOutLinkListInput";

	/**
	 * Accounts up to 128 characters pass; an empty account or a longer one fails checkInput.
	 */
	private static final int ACCOUNT_MAXLENGHT = 128;

	public String account;// 网盘账号（input）

	public int linkType; // 链接类型

	public int srt;// 排序规则（input）

	public int srtDr;// 排序类型（input）

	public int bNum;// 查询范围的开始值（input）

	public int eNum;// 查询范围的结束值（input）

	public String bTime;

	public String eTime;

	@Override
	public String toString()
	{
		return "GetOutLinkLstReq [account=" + account + ", linkType=" + linkType + ", srt=" + srt + ", srtDr=" + srtDr + ", bNum="
				+ bNum + ", eNum=" + eNum + ", bTime=" + bTime + ", eTime=" + eTime + "]";
	}

	@Override
	public String pack() throws McsException
	{

		checkInput();
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("<getOutLinkLst>");
		{
			// request内容
			buffer.append("<getOutLinkLstReq>");
			{
				buffer.append("<account>");
				buffer.append(account);
				buffer.append("</account>");
				buffer.append("<linkType>");
				buffer.append(linkType);
				buffer.append("</linkType>");
				buffer.append("<srt>");
				buffer.append(srt);
				buffer.append("</srt>");
				buffer.append("<srtDr>");
				buffer.append(srtDr);
				buffer.append("</srtDr>");
				buffer.append("<bNum>");
				buffer.append(bNum);
				buffer.append("</bNum>");
				buffer.append("<eNum>");
				buffer.append(eNum);
				buffer.append("</eNum>");

				// A null bTime becomes an empty string so that an empty element is written. The
				// assignment changes the field itself, so after pack() it stays empty rather than
				// null.
				if (null == bTime)
				{
					bTime = "";
				}
				buffer.append("<bTime>");
				buffer.append(bTime);
				buffer.append("</bTime>");

				// Same handling as bTime: a null eTime is stored back as an empty string.
				if (null == eTime)
				{
					eTime = "";
				}
				buffer.append("<eTime>");
				buffer.append(eTime);
				buffer.append("</eTime>");

			}
			buffer.append("</getOutLinkLstReq>");
		}
		buffer.append("</getOutLinkLst>");

		Logger.d(TAG, "input.pack, packedData = " + buffer.toString());

		return buffer.toString();
	}

	private void checkInput() throws McsException
	{
		if (StringUtil.isNullOrEmpty(account) || (account.length() > ACCOUNT_MAXLENGHT))
		{
			throw new McsException(McsError.IllegalInputParam, "GetOutLinkList pack() account is null or error.", 0);
		}

		// bNum must be -1 or positive; 0 and values below -1 throw.
		if (bNum == 0 || bNum < -1)
		{
			throw new McsException(McsError.IllegalInputParam, "GetOutLinkList pack() bNum is error.", 0);
		}

		// eNum is compared only when bNum is not -1. For example, bNum 1 with eNum 0 throws, while
		// bNum -1 with eNum 0 passes.
		if (bNum!=-1 && eNum < bNum)
		{
			throw new McsException(McsError.IllegalInputParam, "GetOutLinkList pack() eNum or bNum is error.", 0);
		}
	}
}
