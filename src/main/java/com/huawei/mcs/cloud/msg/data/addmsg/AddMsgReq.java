/*
 * Builds the XML body of a request that adds one message. pack() first validates the fields of
 * uniMsg against length limits and CommonUtil.containSpecialStrs, throwing McsException with
 * IllegalInputParam at the first field that fails. It then writes an addMsg document holding
 * uniMsg, its content list and usrType, and logs it. uniMsg must be set before pack() is called;
 * if it is null, the first field access throws NullPointerException.
 */
package com.huawei.mcs.cloud.msg.data.addmsg;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.msg.data.MsgCtn;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

public class AddMsgReq extends McsInput {

    /**
     * Log tag passed to Logger.d when the packed body is logged.
     */
    private static final String TAG = "AddMsgReq";

    /**
     * Written as its own usrType element after uniMsg closes, and defaults to 0 when the caller
     * leaves it alone.
     */
    public int usrType = 0;
    
    /**
     * @see UniMsg
     */
    public UniMsg uniMsg;
    /**
     * 构造函数
     */
    public AddMsgReq() {

    }

    /**
     * Validation runs before any XML is built, so invalid input throws without producing or
     * logging a body.
     */
    @Override
    public String pack() throws McsException {

        checkParam();

        return convertUniMsgToStr();

    }

    /**
     * 检查参数长度
     * 
     * @throws McsException 抛出异常
     */
    private void checkParam() throws McsException {
        checkUniMsgParam();
    }

    /**
     * Each checked string field goes through the same two steps: a length limit, then
     * CommonUtil.containSpecialStrs. A null field skips both steps and is later written as an
     * empty element. The checks run in a fixed order and stop at the first failure, and the
     * exception message names that field. For example, a 33-character msgID fails at the length
     * step before its content is looked at. Numeric fields are not checked.
     */
    private void checkUniMsgParam() throws McsException {
        // String.length counts UTF-16 chars, so every limit here is a character count, not a byte
        // count.
        if ((uniMsg.msgID != null) && (uniMsg.msgID.length() > 32)) {
            throw new McsException(McsError.IllegalInputParam, "MsgID is error", 0);
        }

        if (uniMsg.msgID != null) {
            if (CommonUtil.containSpecialStrs(uniMsg.msgID)) {
                throw new McsException(McsError.IllegalInputParam, "MsgID is error", 0);
            }
        }

        if ((uniMsg.oID != null) && (uniMsg.oID.length() > 128)) {
            throw new McsException(McsError.IllegalInputParam, "oID is error", 0);
        }

        if (uniMsg.oID != null) {
            if (CommonUtil.containSpecialStrs(uniMsg.oID)) {
                throw new McsException(McsError.IllegalInputParam, "oID is error", 0);
            }
        }

        if ((uniMsg.usr != null) && (uniMsg.usr.length() > 128)) {
            throw new McsException(McsError.IllegalInputParam, "user is error", 0);
        }

        if (uniMsg.usr != null) {
            if (CommonUtil.containSpecialStrs(uniMsg.usr)) {
                throw new McsException(McsError.IllegalInputParam, "user is error", 0);
            }
        }

        // rcv, snd and ttl are later wrapped by CommonUtil.addCDATA, but rcv and snd still go
        // through the special-string check here.
        if ((uniMsg.rcv != null) && (uniMsg.rcv.length() > 1024)) {
            throw new McsException(McsError.IllegalInputParam, "Rcv is error", 0);
        }

        if (uniMsg.rcv != null) {
            if (CommonUtil.containSpecialStrs(uniMsg.rcv)) {
                throw new McsException(McsError.IllegalInputParam, "Rcv is error", 0);
            }
        }

        if ((uniMsg.snd != null) && (uniMsg.snd.length() > 128)) {
            throw new McsException(McsError.IllegalInputParam, "sed is error", 0);
        }

        if (uniMsg.snd != null) {
            if (CommonUtil.containSpecialStrs(uniMsg.snd)) {
                throw new McsException(McsError.IllegalInputParam, "sed is error", 0);
            }
        }

        // ttl only has its length checked, not its content, and the exception message carries both
        // its length and its full text.
        if ((uniMsg.ttl != null) && (uniMsg.ttl.length() > 4000)) {
            throw new McsException(McsError.IllegalInputParam, "ttl is error" + uniMsg.ttl.length() + ", ttl:" + uniMsg.ttl, 0);
        }

        // t may be at most 14 characters.
        if ((uniMsg.t != null) && (uniMsg.t.length() > 14)) {
            throw new McsException(McsError.IllegalInputParam, "t is error", 0);
        }

        if (uniMsg.t != null) {
            if (CommonUtil.containSpecialStrs(uniMsg.t)) {
                throw new McsException(McsError.IllegalInputParam, "t is error", 0);
            }
        }

        if ((uniMsg.cc != null) && (uniMsg.cc.length() > 1024)) {
            throw new McsException(McsError.IllegalInputParam, "cc is error", 0);
        }

        if (uniMsg.cc != null) {
            if (CommonUtil.containSpecialStrs(uniMsg.cc)) {
                throw new McsException(McsError.IllegalInputParam, "cc is error", 0);
            }
        }

        if ((uniMsg.bcc != null) && (uniMsg.bcc.length() > 1024)) {
            throw new McsException(McsError.IllegalInputParam, "bcc is error", 0);
        }

        if (uniMsg.bcc != null) {
            if (CommonUtil.containSpecialStrs(uniMsg.bcc)) {
                throw new McsException(McsError.IllegalInputParam, "bcc is error", 0);
            }
        }

        if ((uniMsg.ctlg != null) && (uniMsg.ctlg.length() > 32)) {
            throw new McsException(McsError.IllegalInputParam, "ctlg is error", 0);
        }

        if (uniMsg.ctlg != null) {
            if (CommonUtil.containSpecialStrs(uniMsg.ctlg)) {
                throw new McsException(McsError.IllegalInputParam, "ctlg is error", 0);
            }
        }

        if ((uniMsg.txt != null) && (uniMsg.txt.length() > 4000)) {
            throw new McsException(McsError.IllegalInputParam, "txt is error", 0);
        }

        if (uniMsg.txt != null) {
            if (CommonUtil.containSpecialStrs(uniMsg.txt)) {
                throw new McsException(McsError.IllegalInputParam, "txt is error", 0);
            }
        }

        if ((uniMsg.mCls != null) && (uniMsg.mCls.length() > 32)) {
            throw new McsException(McsError.IllegalInputParam, "MCls is error", 0);
        }

        if (uniMsg.mCls != null) {
            if (CommonUtil.containSpecialStrs(uniMsg.mCls)) {
                throw new McsException(McsError.IllegalInputParam, "MCls is error", 0);
            }
        }

        // mdType has the tightest limit, at most 7 characters.
        if ((uniMsg.mdType != null) && (uniMsg.mdType.length() > 7)) {
            throw new McsException(McsError.IllegalInputParam, "MdType is error", 0);
        }

        if (uniMsg.mdType != null) {
            if (CommonUtil.containSpecialStrs(uniMsg.mdType)) {
                throw new McsException(McsError.IllegalInputParam, "MdType is error", 0);
            }
        }

        if ((uniMsg.pID != null) && (uniMsg.pID.length() > 40)) {
            throw new McsException(McsError.IllegalInputParam, "pID is error", 0);
        }

        if (uniMsg.pID != null) {
            if (CommonUtil.containSpecialStrs(uniMsg.pID)) {
                throw new McsException(McsError.IllegalInputParam, "pID is error", 0);
            }
        }

        // cmnt allows at most 210 characters.
        if ((uniMsg.cmnt != null) && (uniMsg.cmnt.length() > 210)) {
            throw new McsException(McsError.IllegalInputParam, "Cmnt is error", 0);
        }

        if (uniMsg.cmnt != null) {
            if (CommonUtil.containSpecialStrs(uniMsg.cmnt)) {
                throw new McsException(McsError.IllegalInputParam, "Cmnt is error", 0);
            }
        }

        if ((uniMsg.attachInfo != null) && (uniMsg.attachInfo.length() > 1024)) {
            throw new McsException(McsError.IllegalInputParam, "AttachInfo is error", 0);
        }

        if (uniMsg.attachInfo != null) {
            if (CommonUtil.containSpecialStrs(uniMsg.attachInfo)) {
                throw new McsException(McsError.IllegalInputParam, "AttachInfo is error", 0);
            }
        }

        // The content list may hold at most 30 entries; a 31-entry array fails here before any
        // entry is examined.
        if ((uniMsg.ctnLst != null) && (uniMsg.ctnLst.length > 30)) {
            throw new McsException(McsError.IllegalInputParam, "CtnLst is error", 0);
        }

        if (uniMsg.ctnLst != null) {
            for (MsgCtn ctn : uniMsg.ctnLst) {
                // A null entry is rejected here, which lets convertUniMsgToStr read every entry's
                // fields without a null test.
                if (ctn == null) {
                    throw new McsException(McsError.IllegalInputParam, "MsgCtn is error", 0);
                }

                if ((ctn.name != null) && (ctn.name.length() > 255)) {
                    throw new McsException(McsError.IllegalInputParam, "MsgCtn name is error", 0);
                }

                if (ctn.name != null) {
                    if (CommonUtil.containSpecialStrs(ctn.name)) {
                        throw new McsException(McsError.IllegalInputParam, "MsgCtn name is error", 0);
                    }
                }

                // An entry's url only has its length checked; when it is serialized it is
                // XML-escaped instead.
                if ((ctn.url != null) && (ctn.url.length() > 1024)) {
                    throw new McsException(McsError.IllegalInputParam, "MsgCtn url is error", 0);
                }

                // cid may be at most 32 characters; sn, size, type, ctn and phyFileID are not
                // checked.
                if ((ctn.cid != null) && (ctn.cid.length() > 32)) {
                    throw new McsException(McsError.IllegalInputParam, "MsgCtn cid is error", 0);
                }

                if (ctn.cid != null) {
                    if (CommonUtil.containSpecialStrs(ctn.cid)) {
                        throw new McsException(McsError.IllegalInputParam, "MsgCtn cid is error", 0);
                    }
                }
            }
        }

        // channel is limited to 10 characters.
        if ((uniMsg.channel != null) && (uniMsg.channel.length() > 10)) {
            throw new McsException(McsError.IllegalInputParam, "Channel is error", 0);
        }

        if (uniMsg.channel != null) {
            if (CommonUtil.containSpecialStrs(uniMsg.channel)) {
                throw new McsException(McsError.IllegalInputParam, "Channel is error", 0);
            }
        }

        if ((uniMsg.extInfo != null) && (uniMsg.extInfo.length() > 1024)) {
            throw new McsException(McsError.IllegalInputParam, "ExtInfo is error", 0);
        }

        if (uniMsg.extInfo != null) {
            if (CommonUtil.containSpecialStrs(uniMsg.extInfo)) {
                throw new McsException(McsError.IllegalInputParam, "ExtInfo is error", 0);
            }
        }
    }

    /**
     * Builds the full document, including the XML declaration. Most string fields are appended as
     * they are, with null turned into an empty element. rcv, snd and ttl go through
     * CommonUtil.addCDATA, and int fields are written as decimal text. Element order is fixed by
     * the sequence of appends. The method expects checkUniMsgParam to have passed already.
     */
    private String convertUniMsgToStr() {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<addMsg>");
        sb.append("<uniMsg>");
        sb.append("<msgID>").append((uniMsg.msgID != null) ? uniMsg.msgID : "").append("</msgID>");
        sb.append("<oID>").append((uniMsg.oID != null) ? uniMsg.oID : "").append("</oID>");
        sb.append("<usr>").append((uniMsg.usr != null) ? uniMsg.usr : "").append("</usr>");
        sb.append("<rcv>").append((uniMsg.rcv != null) ? CommonUtil.addCDATA(uniMsg.rcv) : "").append("</rcv>");
        sb.append("<snd>").append((uniMsg.snd != null) ? CommonUtil.addCDATA(uniMsg.snd) : "").append("</snd>");
        sb.append("<ttl>").append((uniMsg.ttl != null) ? CommonUtil.addCDATA(uniMsg.ttl) : "").append("</ttl>");
        sb.append("<ttlType>").append(uniMsg.ttlType).append("</ttlType>");
        sb.append("<mType>").append(uniMsg.mType).append("</mType>");
        sb.append("<drct>").append(uniMsg.drct).append("</drct>");
        sb.append("<lType>").append(uniMsg.lType).append("</lType>");
        sb.append("<t>").append((uniMsg.t != null) ? uniMsg.t : "").append("</t>");
        sb.append("<sz>").append(uniMsg.sz).append("</sz>");
        sb.append("<osz>").append(uniMsg.osz).append("</osz>");
        sb.append("<flt>").append(uniMsg.flt).append("</flt>");
        sb.append("<cc>").append((uniMsg.cc != null) ? uniMsg.cc : "").append("</cc>");
        sb.append("<bcc>").append((uniMsg.bcc != null) ? uniMsg.bcc : "").append("</bcc>");
        sb.append("<ctlg>").append((uniMsg.ctlg != null) ? uniMsg.ctlg : "").append("</ctlg>");
        sb.append("<txt>").append((uniMsg.txt != null) ? uniMsg.txt : "").append("</txt>");
        sb.append("<txtType>").append(uniMsg.txtType).append("</txtType>");
        sb.append("<mCls>").append((uniMsg.mCls != null) ? uniMsg.mCls : "").append("</mCls>");
        sb.append("<mdType>").append((uniMsg.mdType != null) ? uniMsg.mdType : "").append("</mdType>");
        sb.append("<pID>").append((uniMsg.pID != null) ? uniMsg.pID : "").append("</pID>");
        sb.append("<impt>").append(uniMsg.impt).append("</impt>");
        sb.append("<dFlg>").append(uniMsg.dFlg).append("</dFlg>");
        sb.append("<rdFlg>").append(uniMsg.rdFlg).append("</rdFlg>");
        sb.append("<rpFlg>").append(uniMsg.rpFlg).append("</rpFlg>");
        sb.append("<state>").append(uniMsg.state).append("</state>");
        sb.append("<fwdFlg>").append(uniMsg.fwdFlg).append("</fwdFlg>");
        sb.append("<cmnt>").append((uniMsg.cmnt != null) ? uniMsg.cmnt : "").append("</cmnt>");
        sb.append("<cNum>").append(uniMsg.cNum).append("</cNum>");
        sb.append("<attachInfo>").append((uniMsg.attachInfo != null) ? uniMsg.attachInfo : "").append("</attachInfo>");

        // A non-empty list is written with a length attribute equal to the entry count, for
        // example length="2" followed by two msgCtn elements. Entries are written inline in the
        // order sn, name, size, type, url, cid, ctn, without MsgCtn.pack, so phyFileID is not
        // sent.
        if ((null != uniMsg.ctnLst) && (0 < uniMsg.ctnLst.length)) {
            sb.append("<ctnLst length=\"").append(uniMsg.ctnLst.length).append("\">");
            for (MsgCtn ctn : uniMsg.ctnLst) {
                sb.append("<msgCtn>");
                sb.append("<sn>").append(ctn.sn).append("</sn>");
                sb.append("<name>").append((ctn.name != null) ? ctn.name : "").append("</name>");
                sb.append("<size>").append(ctn.size).append("</size>");
                sb.append("<type>").append(ctn.type).append("</type>");
                // Among the entry fields, only url is escaped here; for example a?x=1&y=2 becomes
                // a?x=1&amp;y=2.
                sb.append("<url>").append((ctn.url != null) ? escapeXmlText(ctn.url) : "").append("</url>");
                sb.append("<cid>").append((ctn.cid != null) ? ctn.cid : "").append("</cid>");
                sb.append("<ctn>").append(ctn.ctn).append("</ctn>");
                sb.append("</msgCtn>");
            }
        } else {
            // Both a null list and an empty array produce <ctnLst length="0"></ctnLst>; the
            // closing tag after the if/else serves both branches.
            sb.append("<ctnLst length=\"0\">");
        }
        sb.append("</ctnLst>");

        sb.append("<channel>").append((uniMsg.channel != null) ? uniMsg.channel : "").append("</channel>");
        sb.append("<extInfo>").append((uniMsg.extInfo != null) ? uniMsg.extInfo : "").append("</extInfo>");
        sb.append("</uniMsg>");
        // usrType sits outside uniMsg, as a direct child of addMsg.
        sb.append("<usrType>").append(usrType).append("</usrType>");
        sb.append("</addMsg>");

        // The whole packed body, including any message text it holds, is logged at debug level
        // before it is returned.
        Logger.d(TAG, "input.pack, packedData = " + sb.toString());

        return sb.toString();
    }

    /**
     * Same replacement chain as the private helper in MsgCtn; ampersand must stay first to avoid
     * escaping twice.
     */
    private static String escapeXmlText(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Concatenation prints uniMsg through its own toString, or the text null if it is unset.
     */
    @Override
    public String toString() {
        return "AddMsgReq [uniMsg=" + uniMsg + ", usrType=" + usrType + "]";
    }
}
