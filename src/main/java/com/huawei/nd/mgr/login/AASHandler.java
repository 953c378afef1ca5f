/*
 * Parses an XML reply string from the server with a SAX parser and copies the text of known
 * elements into an AASResult. doParse stores the target object, turns off external entities where
 * the parser allows it, and registers this handler, so the parser's callbacks do the work:
 * startElement records the current tag and clears the text buffer, characters appends text and
 * routes the accumulated value by tag name, and endElement clears the tag. Account fields go to
 * the result's instance setters, server addresses and limits go to AASResult's static map, and any
 * other tag goes to McsConfig as dynamic configuration.
 */
package com.huawei.nd.mgr.login;

import com.huawei.nd.basic.bean.McsConfig;
import com.huawei.nd.basic.util.MyApp;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class AASHandler extends DefaultHandler
{
    private static final String TAG = "AASHandler";

    /**
     * Target of the current doParse call; set before parsing starts and written by characters, so
     * one handler fills one result at a time.
     */
    private AASResult aasResult;

    /**
     * Name of the element whose text is being collected, or null after any end tag, in which case
     * characters ignores text until the next start tag. Text after a nested child's end tag is
     * therefore dropped, while text before the first child is reported under the parent's name.
     */
    private String strXmlTag=null;

    /**
     * Text of the current element gathered so far, since the parser may deliver it in several
     * chunks.
     */
    private StringBuilder textBuffer = new StringBuilder();

    /**
     * 解析服务器返回XML字符串
     * @param inAasResult 存放解析结果的对象
     * @param inStrToParse XML字符串
     * @return true=成功，false=失败
     */
    public boolean doParse(AASResult inAasResult, String inStrToParse)
    {
        // Stays true unless a step below throws; a parse error after some elements were read still
        // returns false but leaves those values set.
        boolean bOk = true;
        // 返回内容含有令牌和密码，只记录长度
        MyApp.log.d(TAG, "aas result length : " + (inStrToParse == null ? 0 : inStrToParse.length()));
        try
        {
            // Assigned first so that the callbacks and the catch block both use the caller's
            // object.
            aasResult = inAasResult;

            // A null input string makes the StringReader constructor throw NullPointerException,
            // which the outer catch turns into a false return with result "-1".
            StringReader read = new StringReader(inStrToParse);
            InputSource source = new InputSource(read);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 禁止解析外部实体；解析器不支持这些特性时照常解析
            try
            {
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (Exception ignored)
            {
            }
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Only the content handler is set, so error handling keeps the reader's defaults and
            // malformed XML surfaces as a SAXException caught below.
            xr.setContentHandler(this);
            // Runs synchronously: every callback has finished and aasResult is filled by the time
            // parse returns.
            xr.parse(source);
        }
        catch (Exception e) {
            bOk =false;
            MyApp.log.e(TAG, "doParse:" +e.toString());
            // Marks failure in the result itself, overwriting any return value already read, so
            // callers checking getResult see it too.
            aasResult.setResult("-1");
        }
        return bOk;
    }


    /**
     * No per-document setup or teardown; tag and buffer state are reset per element instead.
     */
    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {
        strXmlTag = qName;
        // Clearing here keeps each element's text separate; the buffer then holds only that
        // element's chunks.
        textBuffer.setLength(0);

    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        strXmlTag = null;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if(strXmlTag != null){
            textBuffer.append(ch, start, length);
            // The parser may split one text node over several calls, and each call rewrites the
            // target with everything gathered so far, so the last call leaves the full text. For
            // <token>ab&amp;cd</token> delivered as "ab", "&" and "cd", setToken receives "ab",
            // then "ab&", then "ab&cd".
            String str = textBuffer.toString();

            // Tags are matched case-sensitively against qName; userExtInfo text is discarded.
            if (strXmlTag.equals("return"))
            {
                aasResult.setResult(str);
            }
            else if (strXmlTag.equals("desc"))
            {
                aasResult.setDesc(str);
            }
            else if (strXmlTag.equals("userid"))
            {
                aasResult.setUserId(str);
            }

            else if (strXmlTag.equals("loginid"))
            {
                aasResult.setLoginid(str);
            }

            else if (strXmlTag.equals("token"))
            {
                aasResult.setToken(str);
            }
            else if (strXmlTag.equals("expiretime"))
            {
                aasResult.setExpiretime(str);
            }
            else if (strXmlTag.equals("user"))
            {
                aasResult.setUser(str);
            }
            else if (strXmlTag.equals("nduid"))
            {
                aasResult.setNduid(str);
            }
            else if (strXmlTag.equals("lang"))
            {
                aasResult.setLanguage(str);
            }
            else if (strXmlTag.equals("loginfirsttime"))
            {
                aasResult.setLoginfirsttime(str);
            }
            else if (strXmlTag.equals("loginFailCount"))
            {
                aasResult.setLoginFailCount(str);
            }
            else if (strXmlTag.equals("isTmpPwd"))
            {
                aasResult.setIsTmpPwd(str);
            }
            else if (strXmlTag.equals("status"))
            {
                aasResult.setStatus(str);
            }
            else if (strXmlTag.equals("loginCd"))
            {
                aasResult.setLoginCd(str);
            }
            else if (strXmlTag.equals("usrPwd"))
            {
                aasResult.setUsrPwd(str);
            }
            else if (strXmlTag.equals("expiryDate"))
            {
                aasResult.setExpiryDate(str);
            }
          else if (strXmlTag.equals("globalDirSync"))
          {
            aasResult.setGlobalDirSync(str);

          }
            else if (strXmlTag.equals("imsaddr"))
            {
                // From here values go to AASResult's static map keyed by the constant, not the
                // tag, so a later response overwrites them for every AASResult instance;
                // chatServerSIPURI and innerimsaddr are stored under the constants' own spellings.
                AASResult.set(AASResult.IMSADDR, str);
            }
            else if (strXmlTag.equals("imsdomain"))
            {
                AASResult.set(AASResult.IMSDOMAIN, str);
            }
            else if (strXmlTag.equals("imsuser"))
            {
                AASResult.set(AASResult.IMSUSER, str);
            }
            else if (strXmlTag.equals("imspwd"))
            {
                AASResult.set(AASResult.IMSPWD, str);
            }
            else if (strXmlTag.equals("svnlist"))
            {
                AASResult.set(AASResult.SVNLIST, str);
            }
            else if (strXmlTag.equals("svnuser"))
            {
                AASResult.set(AASResult.SVNUSER, str);
            }
            else if (strXmlTag.equals("svnpwd"))
            {
                AASResult.set(AASResult.SVNPWD, str);
            }
            else if (strXmlTag.equals("cabsyncmlurl"))
            {
                AASResult.set(AASResult.CABSYNCML_URL, str);
            }
            else if (strXmlTag.equals("cabgroupurl"))
            {
                AASResult.set(AASResult.CABGROUP_URL, str);
            }
            else if (strXmlTag.equals("cabhttpurl"))
            {
                AASResult.set(AASResult.CABHTTP_URL, str);
            }
            else if (strXmlTag.equals("cabhttpsurl"))
            {
                AASResult.set(AASResult.CABHTTPS_URL, str);
            }
            else if (strXmlTag.equals("portalurl"))
            {
                AASResult.set(AASResult.PORTAL_URL, str);
            }
            else if (strXmlTag.equals("liveupdateurl"))
            {
                AASResult.set(AASResult.LIVEUPDATE_URL, str);
            }
            else if (strXmlTag.equals("apaddr"))
            {
                AASResult.set(AASResult.APADDER, str);
            }
            else if (strXmlTag.equals("popup_mini_window"))
            {
                AASResult.set(AASResult.POPUP_MINI_WINDOW, str);
            }
            else if (strXmlTag.equals("rifurl"))
            {
                AASResult.set(AASResult.RIF_URL, str);
            }
            else if (strXmlTag.equals("rifhttpsurl"))
            {
                AASResult.set(AASResult.RIF_HTTPS_URL, str);
            }
            else if (strXmlTag.equals("snsconnectorurl"))
            {
                AASResult.set(AASResult.SNSCONNECTOR_URL, str);
            }
            else if (strXmlTag.equals("xmppaddr"))
            {
                AASResult.set(AASResult.XMPPADDER, str);
            }
            else if (strXmlTag.equals("xmppadaptoraddr"))
            {
                AASResult.set(AASResult.XMPPADAPTORADDR, str);
            }
            else if (strXmlTag.equals("smsschedule"))
            {
                AASResult.set(AASResult.SMSS_CHEDULE, str);
            }
            else if (strXmlTag.equals("smsmaxsize"))
            {
                AASResult.set(AASResult.SMS_MAXSIZE, str);
            }
            else if (strXmlTag.equals("mmsmaxsize"))
            {
                AASResult.set(AASResult.MMS_MAXSIZE, str);
            }
            else if (strXmlTag.equals("emailmaxsize"))
            {
                AASResult.set(AASResult.EMAIL_MAXSIZE, str);
            }
            else if (strXmlTag.equals("rvcenabled"))
            {
                AASResult.set(AASResult.RVC_ENABLED, str);
            }
            else if (strXmlTag.equals("chatServerSIPURI"))
            {
                AASResult.set(AASResult.CHAT_SERVER_SIPURI, str);
            }
            else if (strXmlTag.equals("hbtime"))
            {
                AASResult.set(AASResult.HBTIME, str);
            }
            else if (strXmlTag.equals("boshurl"))
            {
                AASResult.set(AASResult.BOSH_URL, str);
            }
            else if(strXmlTag.equals("innerimsaddr"))
            {
                AASResult.set(AASResult.INNER_IMS_ADDR, str);
            }
            else if(strXmlTag.equals("orderStat"))
            {
                AASResult.set(AASResult.ORDER_STAT, str);
            }
            else if(strXmlTag.equals("endDate"))
            {
                AASResult.set(AASResult.END_DATE, str);
            }
            else if(strXmlTag.equals("pubkey"))
            {
                AASResult.set(AASResult.PUBLEY, str);
            }
            else if(strXmlTag.equals("ctdaccesscode"))
            {
                AASResult.set(AASResult.CTD_ACCESS_CODE,str);
            }
            else if (strXmlTag.equals("voipStunUrl"))
            {
                AASResult.set(AASResult.VOIP_STUN_URL, str);
            }
            else if (strXmlTag.equals("tepurl"))
            {
                AASResult.set(AASResult.TEP_URL, str);
            }
            else if (strXmlTag.equals("userExtInfo"))
            {
                //nothing
            }
            else
            {
                // Any tag not matched above, such as an enclosing element's whitespace before its
                // first child, reaches McsConfig with the gathered text.
                McsConfig.setDynamicConfig(strXmlTag, str);
            }
        }
    }
}
