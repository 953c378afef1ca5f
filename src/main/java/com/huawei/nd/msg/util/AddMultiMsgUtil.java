/*
 * Builds the XML body of an addMultiMsg request by hand from an AddMultiUniMsgReq.
 * packAddMultiMsgReq writes the declaration and root element, then a msgList whose length
 * attribute equals the array size, then usrType. It calls convertUniMsgToStr to render each
 * UniMsg, and that method passes text values through addCDATA. Null strings become empty elements,
 * and values passed through String.valueOf are always wrapped. The methods are static and read no
 * annotations, so tag names and order come only from the append calls.
 */
package com.huawei.nd.msg.util;

import com.huawei.nd.basic.bean.MsgCtn;
import com.huawei.nd.basic.bean.UniMsg;
import com.huawei.nd.msg.bean.AddMultiUniMsgReq;

public class AddMultiMsgUtil {

    private static final String TAG = "AddMultiMsgUtil";

    /**
     * 将批量上传短信对象打包为xml字符串
     * @param addMultiUniMsgReq 批量上传短信请求对象
     * @return  xml字符串
     */
    public static String packAddMultiMsgReq(AddMultiUniMsgReq addMultiUniMsgReq){

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
        stringBuffer.append("<").append("addMultiMsg").append(">");
        // A null request throws NullPointerException here. A null array still produces an empty
        // msgList with length 0, so the element is always present.
        if(addMultiUniMsgReq.getUniMsgs()!=null){
            // The length counts every array slot; for example, three messages give length="3".
            stringBuffer.append("<msgList length=\"").append(addMultiUniMsgReq.getUniMsgs().length).append("\">");

            // A null entry in the array makes convertUniMsgToStr throw NullPointerException on its
            // first getter call.
            for (UniMsg uniMsg: addMultiUniMsgReq.getUniMsgs()) {
                stringBuffer.append(convertUniMsgToStr(uniMsg));
            }
            stringBuffer.append("</").append("msgList").append(">");
        }else{
            stringBuffer.append("<msgList length=\"").append(0).append("\">");
            stringBuffer.append("</").append("msgList").append(">");
        }

        // usrType is written as a bare number without CDATA; for example, 1 becomes
        // <usrType>1</usrType>.
        stringBuffer.append("<usrType").append(">");
        stringBuffer.append(addMultiUniMsgReq.getUsrType());
        stringBuffer.append("</").append("usrType").append(">");

        stringBuffer.append("</").append("addMultiMsg").append(">");
        return stringBuffer.toString();
    }

    /**
     * 将UniMsg对象转化为xml字符串
     * @param uniMsg UniMsg对象
     * @return  该UniMsg对象的xml字符串
     */
    private static String convertUniMsgToStr(UniMsg uniMsg){

        // Element order comes only from the sequence of appends below, so moving a line moves its
        // element in the output.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<uniMsg>");
        // Each nullable string is tested first because addCDATA calls replaceAll on its argument.
        // A null value therefore becomes an empty element such as <msgID></msgID>.
        stringBuffer.append("<msgID>").append(uniMsg.getMsgID()==null?"":addCDATA(uniMsg.getMsgID())).append("</msgID>");
        stringBuffer.append("<oID>").append(uniMsg.getoID()==null?"":addCDATA(uniMsg.getoID())).append("</oID>");
        stringBuffer.append("<usr>").append(uniMsg.getUsr()==null?"":addCDATA(uniMsg.getUsr())).append("</usr>");
        stringBuffer.append("<rcv>").append(uniMsg.getRcv()==null?"":addCDATA(uniMsg.getRcv())).append("</rcv>");
        stringBuffer.append("<snd>").append(uniMsg.getSnd()==null?"":addCDATA(uniMsg.getSnd())).append("</snd>");
        stringBuffer.append("<ttl>").append(uniMsg.getTtl()==null?"":addCDATA(uniMsg.getTtl())).append("</ttl>");
        // ttlType is appended as is, without CDATA, unlike the other values converted with
        // String.valueOf.
        stringBuffer.append("<ttlType>").append(uniMsg.getTtlType()).append("</ttlType>");
        // String.valueOf never returns null, so these values skip the null test and are always
        // wrapped; for example, an mType of 2 becomes <mType><![CDATA[2]]></mType>.
        stringBuffer.append("<mType>").append(addCDATA(String.valueOf(uniMsg.getmType()))).append("</mType>");
        stringBuffer.append("<drct>").append(addCDATA(String.valueOf(uniMsg.getDrct()))).append("</drct>");
        stringBuffer.append("<lType>").append(addCDATA(String.valueOf(uniMsg.getlType()))).append("</lType>");
        stringBuffer.append("<t>").append(uniMsg.getT()==null?"":addCDATA(uniMsg.getT())).append("</t>");
        stringBuffer.append("<sz>").append(addCDATA(String.valueOf(uniMsg.getSz()))).append("</sz>");
        stringBuffer.append("<osz>").append(addCDATA(String.valueOf(uniMsg.getOsz()))).append("</osz>");
        stringBuffer.append("<flt>").append(addCDATA(String.valueOf(uniMsg.getFlt()))).append("</flt>");
        stringBuffer.append("<cc>").append(uniMsg.getCc()==null?"":addCDATA(uniMsg.getCc())).append("</cc>");
        stringBuffer.append("<bcc>").append(uniMsg.getBcc()==null?"":addCDATA(uniMsg.getBcc())).append("</bcc>");
        stringBuffer.append("<ctlg>").append(uniMsg.getCtlg()==null?"":addCDATA(uniMsg.getCtlg())).append("</ctlg>");
        stringBuffer.append("<txt>").append(uniMsg.getTxt()==null?"":addCDATA(uniMsg.getTxt())).append("</txt>");
        stringBuffer.append("<txtType>").append(addCDATA(String.valueOf(uniMsg.getTxtType()))).append("</txtType>");
        stringBuffer.append("<mCls>").append(uniMsg.getmCls()==null?"":addCDATA(uniMsg.getmCls())).append("</mCls>");
        stringBuffer.append("<mdType>").append(uniMsg.getMdType()==null?"":addCDATA(uniMsg.getMdType())).append("</mdType>");
        stringBuffer.append("<pID>").append(uniMsg.getpID()==null?"":addCDATA(uniMsg.getpID())).append("</pID>");
        stringBuffer.append("<impt>").append(addCDATA(String.valueOf(uniMsg.getImpt()))).append("</impt>");
        stringBuffer.append("<dFlg>").append(addCDATA(String.valueOf(uniMsg.getdFlg()))).append("</dFlg>");
        stringBuffer.append("<rdFlg>").append(addCDATA(String.valueOf(uniMsg.getRdFlg()))).append("</rdFlg>");
        stringBuffer.append("<rpFlg>").append(addCDATA(String.valueOf(uniMsg.getRpFlg()))).append("</rpFlg>");
        stringBuffer.append("<state>").append(addCDATA(String.valueOf(uniMsg.getState()))).append("</state>");
        stringBuffer.append("<fwdFlg>").append(addCDATA(String.valueOf(uniMsg.getFwdFlg()))).append("</fwdFlg>");
        stringBuffer.append("<cmnt>").append(uniMsg.getCmnt()==null?"":addCDATA(uniMsg.getCmnt())).append("</cmnt>");
        stringBuffer.append("<cNum>").append(addCDATA(String.valueOf(uniMsg.getcNum()))).append("</cNum>");
        stringBuffer.append("<attachInfo>").append(uniMsg.getAttachInfo()==null?"":addCDATA(uniMsg.getAttachInfo())).append("</attachInfo>");

        // A null list and an empty list both give length 0 with no msgCtn children; otherwise one
        // msgCtn element is written for each entry, in array order.
        if (uniMsg.getCtnLst()!=null&&uniMsg.getCtnLst().length>0) {
            stringBuffer.append("<ctnLst length=\"").append(uniMsg.getCtnLst().length).append("\">");
            for (MsgCtn msgCtn : uniMsg.getCtnLst()) {
                stringBuffer.append("<msgCtn>");
                stringBuffer.append("<sn>").append(addCDATA(String.valueOf(msgCtn.getSn()))).append("</sn>");
                stringBuffer.append("<name>").append(msgCtn.getName()==null?"":addCDATA(msgCtn.getName())).append("</name>");
                stringBuffer.append("<size>").append(addCDATA(String.valueOf(msgCtn.getSize()))).append("</size>");
                stringBuffer.append("<type>").append(addCDATA(String.valueOf(msgCtn.getType()))).append("</type>");
                stringBuffer.append("<url>").append(msgCtn.getUrl()==null?"":addCDATA(msgCtn.getUrl())).append("</url>");
                stringBuffer.append("<cid>").append(msgCtn.getCid()==null?"":addCDATA(msgCtn.getCid())).append("</cid>");
                stringBuffer.append("<ctn>").append(addCDATA(String.valueOf(msgCtn.getCtn()))).append("</ctn>");

                stringBuffer.append("</msgCtn>");
            }
        }else{
            // Only the opening tag differs between the branches; both share the closing tag
            // written below.
            stringBuffer.append("<ctnLst length=\"").append(0).append("\">");
        }

        stringBuffer.append("</ctnLst>");

        // channel follows the content list, so it is always the last child of each uniMsg.
        stringBuffer.append("<channel>").append(uniMsg.getChannel()==null?"":addCDATA(uniMsg.getChannel())).append("</channel>");
        stringBuffer.append("</uniMsg>");
        return stringBuffer.toString();
    }

    /**
     * 给字符串加上CDATA部分
     * @param str 字符串
     * @return 添加后的字符串
     */
    private static String addCDATA( String str){
        // str must not be null; every caller either tests for null first or passes the result of
        // String.valueOf.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<![CDATA[");
        // Splits any ]]> so it cannot end the section early: a]]>b becomes
        // <![CDATA[a]]]]><![CDATA[>b]]>, which a parser joins back into a]]>b. replaceAll takes a
        // regex, but ]]> has no special meaning there, and the replacement contains no $ or
        // backslash.
        stringBuffer.append(str.replaceAll("]]>","]]]]><![CDATA[>"));
        stringBuffer.append("]]>");
        return stringBuffer.toString();
    }

}
