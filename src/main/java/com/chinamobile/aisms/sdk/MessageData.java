/*
 * Serializable carrier for one SMS or MMS message: id, sender port, text, send time and, for MMS,
 * its media parts.
 */
package com.chinamobile.aisms.sdk;

import java.io.Serializable;
import java.util.ArrayList;

@PublicApi
public class MessageData implements Serializable {


    public MessageData() {

    }

    /**
     * Fills only id, port, content and date; type stays 0, and subject, subjectEncode and the part
     * list stay null.
     */
    public MessageData(long msgId, String port, String content, long date) {
        this.msgId = msgId;
        this.port = port;
        this.content = content;
        this.date = date;
    }

    /**
     * 短信的消息号
     */
    public long msgId;

    /**
     * 服务等级
     */
    public int type;

    /**
     * 短信的主题
     */
    public String subject;

    /**
     * 短信的主题编码
     */
    public String subjectEncode;

    /**
     * 发件人
     */
    public String port;

    /**
     * 内容
     */
    public String content;

    /**
     * 发送的时间
     */
    public long date;

    /**
     * 彩信包含的内容（一张图一条文本或者彩信的格式合并在了一起），用于彩信展示
     */
    public ArrayList<MessagePartBean> messagePartBeanArrayList;

}
