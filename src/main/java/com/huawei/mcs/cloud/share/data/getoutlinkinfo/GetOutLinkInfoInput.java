/*
 * Builds the XML request body for reading one shared link's contents. Callers fill the public
 * fields and then call pack(). pack() runs checkInput() first and builds no XML if any rule fails;
 * a failure throws McsException with IllegalInputParam. Otherwise it writes every field in a fixed
 * order inside getOutLinkInfo and getOutLinkInfoReq, and returns the text.
 */
package com.huawei.mcs.cloud.share.data.getoutlinkinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class GetOutLinkInfoInput extends McsInput
{
    private static final String TAG = "GetOutLinkInfoInput";

    /**
     * Upper bound on account length: a 128-character account passes checkInput, while a
     * 129-character one throws.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;

    /**
     * Shared cap for both linkID and pCaID length, used in checkInput.
     */
    private static final int LIST_MAXLENGHT = 32;

    public String account;// 网盘账号（input）

    public String linkID;// 链接ID

    public String passwd;// 密码

    public String pCaID; // 指定父目录

    public int caSrt;

    public int coSrt;

    public int srtDr;

    /**
     * bNum and eNum bound the requested range; checkInput accepts a bNum of -1 or any positive
     * value, and eNum is checked only when bNum is not -1.
     */
    public int bNum;

    public int eNum;

    @Override
    public String toString()
    {
        return "GetOutLinkInfoInput [account=" + account
                + ", linkID=" + linkID
                + ", passwd=" + passwd
                + ", pCaID=" + pCaID
                + ", caSrt=" + caSrt
                + ", coSrt=" + coSrt
                + ", srtDr=" + srtDr
                + ", bNum=" + bNum
                + ", eNum=" + eNum
                + "]";
    }

    @Override
    public String pack() throws McsException
    {
        // Validation comes first, so a bad field throws before any part of the buffer is built.
        checkInput();
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buffer.append("<getOutLinkInfo>");
        {
            buffer.append("<getOutLinkInfoReq>");
            {
                buffer.append("<account>");
                // String fields go through CommonUtil.addCDATA, while the int fields further down
                // are appended directly as decimal text.
                buffer.append(CommonUtil.addCDATA(account));
                buffer.append("</account>");
                buffer.append("<linkID>");
                buffer.append(CommonUtil.addCDATA(linkID));
                buffer.append("</linkID>");
                buffer.append("<passwd>");
                // passwd is not checked by checkInput, so it is handed to addCDATA as it stands.
                buffer.append(CommonUtil.addCDATA(passwd));
                buffer.append("</passwd>");
                buffer.append("<pCaID>");
                buffer.append(CommonUtil.addCDATA(pCaID));
                buffer.append("</pCaID>");
                buffer.append("<caSrt>");
                buffer.append(caSrt);
                buffer.append("</caSrt>");
                buffer.append("<coSrt>");
                buffer.append(coSrt);
                buffer.append("</coSrt>");
                buffer.append("<srtDr>");
                buffer.append(srtDr);
                buffer.append("</srtDr>");
                buffer.append("<bNum>");
                buffer.append(bNum);
                buffer.append("</bNum>");
                buffer.append("<eNum>");
                buffer.append(eNum);
                buffer.append("</eNum>");
            }
            buffer.append("</getOutLinkInfoReq>");
        }
        buffer.append("</getOutLinkInfo>");
        // the packed data holds the password, so only non-secret fields are logged
        Logger.d(TAG, "input.pack, linkID = " + linkID + ", pCaID = " + pCaID);
        return buffer.toString();
    }

    private void checkInput() throws McsException
    {
        // account must be non-empty and at most ACCOUNT_MAXLENGHT characters long.
        if (StringUtil.isNullOrEmpty(account) || (account.length() > ACCOUNT_MAXLENGHT))
        {
            throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() account is null or error.", 0);
        }

        // linkID and pCaID are both required and capped at LIST_MAXLENGHT; for example, a
        // 33-character linkID throws.
        if (StringUtil.isNullOrEmpty(linkID) || (linkID.length() > LIST_MAXLENGHT))
        {
            throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() linkID is null or error.", 0);
        }

        if (StringUtil.isNullOrEmpty(pCaID) || (pCaID.length() > LIST_MAXLENGHT))
        {
            throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() pCaID is null or error.", 0);
        }

        // Allowed bNum values are -1 or 1 and above; for example, 0 and -2 both throw here.
        if (bNum == 0 || bNum < -1)
        {
            throw new McsException(McsError.IllegalInputParam, "GetOutLinkList pack() bNum is error.", 0);
        }

        // With a bNum of -1 this comparison is skipped, so eNum may hold any value; otherwise eNum
        // must be at least bNum. For example, bNum 1 with eNum 20 passes, and bNum 5 with eNum 4
        // throws.
        if (bNum != -1 && eNum < bNum)
        {
            throw new McsException(McsError.IllegalInputParam, "GetOutLinkList pack() eNum or bNum is error.", 0);
        }
    }
}
