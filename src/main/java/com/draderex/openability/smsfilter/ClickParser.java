/*
 * Parses the server's reply to a click-count upload. parse(HttpResponse) reads the whole entity
 * body through the base class's byte helper, decrypts it with OANetCrypt, decodes it as UTF-8 and
 * passes a pull parser over the text to parse(XmlPullParser). That method walks clickuploadresp,
 * reads rettype, retcode and retmsg from msgheader and status from msgbody into a ClickResult, and
 * hands any other element to XmlUtil.skipSubTree. Any exception along the way yields null instead
 * of being thrown.
 */
package com.draderex.openability.smsfilter;

import android.content.Context;

import com.draderex.openability.crypt.OANetCrypt;
import com.draderex.openability.log.Logger;
import com.draderex.openability.net.parser.AbstractParser;
import com.draderex.openability.net.parser.ClickResult;
import com.draderex.openability.net.parser.ParserListener;
import com.draderex.openability.util.XmlUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *  点击次数上传返回数据解析
 */
public class ClickParser extends AbstractParser<ClickResult>
{
    /**
     * The listener may be null, as SmsFilterCtrlSync passes it; the context is kept for the
     * decryption step.
     */
    public ClickParser(ParserListener parserListener, Context context)
    {
        setParserListener(parserListener);
        setContext(context);
    }

    @Override
    public ClickResult parse(HttpResponse httpResponse)
    {
        ClickResult rsp = null;

        try
        {
            // Used only for progress reporting; the read loop does not depend on it.
            long lengthLong = httpResponse.getEntity().getContentLength();

            byte[] byteData = InputByteArray(httpResponse.getEntity().getContent(), lengthLong);
            // 2: decrypt
            String xmlStr = new String(OANetCrypt.crypt(byteData, 2, mContext), "UTF-8");

            // Logs the full decrypted response text.
            Logger.d(xmlStr);
            XmlPullParser parser =  XmlUtil.createXmlPullParser(xmlStr);
            rsp = parse(parser);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception, including non-numeric element text or malformed XML, makes the whole
            // result null, so callers cannot tell a failed read from a failed parse.
            rsp = null;
        }

        return rsp;
    }

    /**
     * Returns null when the first element is not clickuploadresp. Otherwise it returns a
     * ClickResult whose fields keep their default of 1 for anything absent.
     */
    public ClickResult parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        ClickResult rsp = null;

        /**
         *  <clickuploadresp>   //服务响应数据
         *	    <msgheader>    //消息头
         *	        <rettype>0</rettype>   //返回结果类型，1: 成功, 0：失败（默认）
         *	        <retcode>0</retcode>   //rettype=0时，返回错误码，详见附录，默认值1
         *	        <retmsg>错误信息</retmsg>   //rettype=0时，返回错误信息
         *	    </msgheader>
         *
         *  	<msgbody>
         *	        <status>0</status> //0 表示成功
         *	    </msgbody>
         *	</clickuploadresp>
         * */
        parser.require(XmlPullParser.START_DOCUMENT, null, null);
        // From START_DOCUMENT, nextTag moves to the root element, skipping whitespace before it.
        int eventType = parser.nextTag();
        if (eventType == XmlPullParser.START_TAG)
        {
            String tagName = parser.getName();
            if (tagName.equals("clickuploadresp"))
            {
                rsp = new ClickResult();
                // Each inner loop ends on its parent's END_TAG, so this loop goes on with the next
                // child of the root and stops at the root's END_TAG.
                while (parser.nextTag() == XmlPullParser.START_TAG)
                {
                    tagName = parser.getName();
                    if (tagName.equals("msgheader"))
                    {
                        while (parser.nextTag() == XmlPullParser.START_TAG)
                        {
                            tagName = parser.getName();
                            /** msgheader */
                            if (tagName.equals("rettype"))
                            {
                                // nextText leaves the parser on the END_TAG of rettype, so the
                                // next nextTag reaches the following sibling. Integer.parseInt
                                // throws NumberFormatException on empty or non-numeric text, and
                                // the HttpResponse overload catches it.
                                rsp.setRettype(Integer.parseInt(parser.nextText()));
                            } else if (tagName.equals("retcode"))
                            {
                                rsp.setRetcode(Integer.parseInt(parser.nextText()));
                            } else if (tagName.equals("retmsg"))
                            {
                                rsp.setRetmsg(parser.nextText());
                            } else
                            {
                                XmlUtil.skipSubTree(parser);
                            }
                        }
                    } else if (tagName.equals("msgbody"))
                    {
                        while (parser.nextTag() == XmlPullParser.START_TAG)
                        {
                            tagName = parser.getName();

                            /** msgbody */
                            if (tagName.equals("status"))
                            {
                                rsp.setStatus(Integer.parseInt(parser.nextText()));
                            } else
                            {
                                XmlUtil.skipSubTree(parser);
                            }
                        }
                    } else
                    {
                        XmlUtil.skipSubTree(parser);
                    }
                }
            } else
            {
                XmlUtil.skipSubTree(parser);
            }
        }

        return rsp;
    }
}
