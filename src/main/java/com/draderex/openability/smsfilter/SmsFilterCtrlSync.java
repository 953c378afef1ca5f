/*
 * Entry point called for each incoming SMS. It counts the call through CallUtil, may upload the
 * stored counts, and then runs SmsFilter on the message. The upload is an XML clickuploadreq
 * document with a device header and one databean per type/num map from CallUtil.getList; it is
 * encrypted with OANetCrypt, sent through SmsFilterHttpApi, and its reply is read by ClickParser.
 * Only a reply with status 0 records a new upload time through CallUtil.updateTime.
 */
package com.draderex.openability.smsfilter;

import android.content.Context;
import android.util.Xml;

import com.draderex.openability.crypt.OANetCrypt;
import com.draderex.openability.log.Logger;
import com.draderex.openability.net.datatype.Req;
import com.draderex.openability.net.parser.ClickResult;
import com.draderex.openability.smsfilter.net.SmsFilterHttpApi;
import com.draderex.openability.smsfilter.net.SmsFilterSetting;
import com.draderex.openability.util.CallUtil;
import com.draderex.openability.util.NomalUtil;
import com.draderex.openability.util.SharePreManager;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 *  同步业务入口
 * */
public class SmsFilterCtrlSync
{
    private Context mContext = null;

    public SmsFilterCtrlSync(Context context)
    {
        mContext = context;
    }

    /**
     * 抓取拦截短信
     * @param fromPhone 短信发送号码
     * @param body 内容
     * @return true 表示短信被拦截
     */
    public boolean SmsFilter(String fromPhone,String body)
    {
        // The call is counted before the upload and the filter run, even when the sender or body
        // is null.
        CallUtil.increaseCall(mContext, SharePreManager.SMSFILTER_KEY);
        // Runs on the caller's thread before filtering, so a network request can delay the result.
        // Every exception is caught inside, so filtering still runs afterwards.
        updateSmsFilterClick();
        return SmsFilter.smsFilter(fromPhone, body, mContext);
    }

    private void updateSmsFilterClick()
    {
        try
        {
            // Nothing is built or sent unless CallUtil reports that an update is due for the
            // last-time key.
            if (CallUtil.isNeedUpdate(mContext, SharePreManager.SMSFILTER_LAST_TIME_KEY))
            {
                Req req = new Req();
                req.setUrl(SmsFilterSetting.PLUGURL);

                // If clickuploadXml fails it returns null, so xml.getBytes throws and the catch
                // below skips the send.
                String xml = clickuploadXml(CallUtil.getList(mContext, SharePreManager.SMSFILTER_LAST_TIME_KEY));
                // 1: encrypt
                byte[] xmlByte = OANetCrypt.crypt(xml.getBytes("UTF-8"), 1, mContext);
                req.setBody(xmlByte);

                req.setReqType(2);
                ClickResult rsp = (ClickResult) SmsFilterHttpApi.Instance(mContext).reqRsp(req, new ClickParser(null, mContext));

                // A null reply, from a network or parse failure, or a non-zero status leaves the
                // stored upload time unchanged.
                if (rsp != null)
                {
                    if (rsp.getStatus() == 0)
                    {
                        Logger.d("success update value");
                        CallUtil.updateTime(mContext, SharePreManager.SMSFILTER_LAST_TIME_KEY);
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Logger.e("OpenAbility", e);
        }
    }

    /**
     * Produces clickuploadreq with msgheader and then msgbody/databeanlist. For a single map
     * {type=1, num=5}, the list holds <databean><type>1</type><num>5</num></databean>. Any
     * serializer error makes the result null.
     */
    private String clickuploadXml(List<HashMap<String,String>> list)
    {
        String xml = null;

        try
        {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "clickuploadreq");

            // Only the IMEI is filled in; imsi, osver and model are sent as empty elements.
            String imsi = "";
            String imei = NomalUtil.getIMEI(mContext);
            String osver = "";
            String model = "";
            setMsgHeader(serializer, imsi, imei, osver, model);

            serializer.startTag(null,"msgbody");

            serializer.startTag(null,"databeanlist");
            for (HashMap<String,String> map : list)
            {
                String type = map.get("type");
                String num = map.get("num");

                serializer.startTag(null,"databean");

                serializer.startTag(null,"type");
                serializer.text(type);
                serializer.endTag(null,"type");

                serializer.startTag(null,"num");
                serializer.text(num);
                serializer.endTag(null,"num");

                serializer.endTag(null,"databean");
            }
            serializer.endTag(null,"databeanlist");

            serializer.endTag(null,"msgbody");

            serializer.endTag(null, "clickuploadreq");
            serializer.endDocument();
            serializer.flush();
            writer.flush();
            xml = writer.toString();
            writer.close();
            Logger.d(xml);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            xml = null;
        }

        return xml;
    }

    /**
     * Writes the header element with its version attribute, which has to follow startTag before
     * any child is written. After it come the device fields in a fixed order, then three constant
     * plug fields.
     */
    private void setMsgHeader(XmlSerializer serializer,String imsi,String imei,String osver,String model) throws IOException
    {
        serializer.startTag(null, "msgheader");

        serializer.attribute(null, "version", "1.0.0");

        /** imei */
        serializer.startTag(null, "imei");
        serializer.text(imei);
        serializer.endTag(null, "imei");

        /** imsi */
        serializer.startTag(null, "imsi");
        serializer.text(imsi);
        serializer.endTag(null, "imsi");

        /** osver */
        serializer.startTag(null, "osver");
        serializer.text(osver);
        serializer.endTag(null, "osver");

        /** model */
        serializer.startTag(null, "model");
        serializer.text(model);
        serializer.endTag(null, "model");

        /** plugtype */
        serializer.startTag(null, "plugtype");
        serializer.text("YZNL");
        serializer.endTag(null, "plugtype");

        /** plugver */
        serializer.startTag(null, "plugver");
        serializer.text("1.0.0");
        serializer.endTag(null, "plugver");

        /** plugch */
        serializer.startTag(null, "plugch");
        serializer.text("HTXL");
        serializer.endTag(null, "plugch");

        serializer.endTag(null, "msgheader");
    }
}
