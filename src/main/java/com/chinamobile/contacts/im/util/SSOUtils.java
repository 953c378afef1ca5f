/*
 * Logs a phone number into a remote single sign-on endpoint and then uses the resulting session
 * for calls to an SMS service. getResponseData posts a request type and a mobile number as a form
 * and returns the whole reply body. transformXmlToDom and analyticalXml parse that reply as XML
 * and pull out sid/partid or RetCode. Before each EvledexSms call, setSendModelSSOUtils logs in
 * again only when no usable session exists or the number changed; it keeps the session in the
 * static ssoEntity, and sid and partid are pushed to Constants. The singleton, the static session
 * and the retCode and smsSR fields are shared by all callers, so results depend on the order of
 * calls.
 */
package com.chinamobile.contacts.im.util;

import com.chinamobile.contacts.im.utils.LogUtils;
import android.content.Context;
import android.text.TextUtils;

import cn.evledex.business.EvledexSms;
import cn.evledex.exception.XmailException;
import cn.evledex.protocol.SmsMaterialCategoriesResult;
import cn.evledex.protocol.SmsMaterialResult;
import cn.evledex.protocol.SmssendResult;
import cn.evledex.util.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

// SSO单点登录系统
public class SSOUtils
{
    private static final String TAG = SSOUtils.class.getSimpleName();

    /**
     * Filled by getRetCode while analyticalXml walks a reply; regist resets it to null before
     * parsing, so a code left from an earlier reply cannot count as success.
     */
    private String retCode = null; // 错误提示码.

    private static final String login = "ssoLogin"; // 登录的请求方式

    private static final String regist = "ssoRegister"; // 注册的请求方式

    private static final String CHINAMOBILE_SSO_URL = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/139api.php"; // 中国移动单点登录额url

    /**
     * The current login session, shared by every caller; setSSOUtils replaces it whole on each
     * login and setSendModelSSOUtils checks it before each service call.
     */
    private static SSO ssoEntity;

    /**
     * Overwritten on every getInstance call, so EvledexSms calls use the context of the most
     * recent caller.
     */
    private static Context mContext;

    private EvledexSms rich;

    private static SSOUtils ssoUtils;

    /**
     * Result of the last sendGroupSms whose sendSms call returned; getSentCode,
     * getInvalidReceivers and getSentSummary read it, and it stays null until then.
     */
    private SmssendResult smsSR;

    /**
     * Creates the shared instance on the first call only; later calls just replace the stored
     * context.
     */
    public static SSOUtils getInstance(Context context)
    {
        if (ssoUtils == null)
        {
            ssoUtils = new SSOUtils(context);
        }
        mContext = context;
        return ssoUtils;
    }

    private SSOUtils(Context context)
    {
        mContext = context;
        rich = new EvledexSms();
    }

    /**
     * Session holder: sid and partid come from the login reply XML, and number is the phone the
     * session was obtained for.
     */
    private static class SSO
    {
        private String sid = null;

        private String partid = null;

        private String number = null;
    }

    // 单点登录时把相应的返回信息保存在内存里
    private void setSSOUtils(String m, String numString)
    {
        // If the request fails, data is an empty or partial string; transformXmlToDom then returns
        // an SSO whose sid and partid are null, and those nulls are what reach Constants.
        String data = getResponseData(m, numString);
        // 每次的重新登录的时候都把以前的sso对象废弃
        ssoEntity = null;
        ssoEntity = transformXmlToDom(data);
        // Kept so that setSendModelSSOUtils can see a change of number and log in again.
        ssoEntity.number = numString; // 记录登录的号码
        Constants.setSSOInfo(ssoEntity.sid, ssoEntity.partid);
    }

    // 单点登录中获取xml字符串总方法
    private static String getResponseData(String m, String numString)
    {
        // Two form fields are posted: query, holding the request type (the login or regist
        // constant), and mobile.
        String query = "query";
        
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(query, m)); // 请求方式
        params.add(new BasicNameValuePair("mobile", numString));  // 电话号码

        StringBuffer stringBuffer = new StringBuffer();

        try
        {
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params);

            HttpPost httpPost = new HttpPost(CHINAMOBILE_SSO_URL);// url

            httpPost.setEntity(formEntity);

            HttpResponse response = new DefaultHttpClient().execute(httpPost);

            InputStream inputStream = response.getEntity().getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputStream));
            // Reads the body line by line and adds a newline after each line; the parsers trim the
            // trailing whitespace away later.
            while (true)
            {
                String tmp = reader.readLine();
                if (tmp == null)
                {
                    break;
                }
                stringBuffer.append(tmp + "\n");
            }
            return stringBuffer.toString();

        }
        catch (Exception e)
        {
            // A network or I/O failure is only printed; the caller gets whatever text was read
            // before it, often the empty string.
            e.printStackTrace();

        }
        return stringBuffer.toString();
    }

    // 禁止DOCTYPE声明，防止外部实体注入；解析器不支持该特性时忽略
    private static void forbidDoctype(DocumentBuilderFactory factory)
    {
        try
        {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
    }

    // 转换xml为SSO
    private static SSO transformXmlToDom(String data)
    {
        SSO ssoEntity = new SSO();
        try
        {
            String text = data;
            // Removes every U+FEFF byte-order mark wherever it appears, since an XML parser
            // rejects any character before the prolog; trim then drops the leading and trailing
            // whitespace, such as the appended newlines.
            Pattern p = Pattern.compile("\\ufeff", Pattern.UNICODE_CASE);
            Matcher m = p.matcher(text);
            String strOutput = m.replaceAll("");
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            // Must be set on the factory before newDocumentBuilder, so that the builder it creates
            // carries the setting.
            forbidDoctype(factory);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new StringReader(
                    strOutput.trim())));
            Element root = doc.getDocumentElement();
            stepThroughAll(root, ssoEntity);
        }
        catch (Exception e)
        {
            // On a parse failure the empty or partly filled SSO is still returned, so callers see
            // a null sid rather than an exception.
            e.printStackTrace();
        }
        return ssoEntity;
    }

    /**
     * Walks the tree depth-first and assigns a text child to sid or partid when its parent element
     * has that name, at any depth; a later match overwrites an earlier one. Example:
     * <r><sid>abc</sid><partid>7</partid></r> sets sid to abc and partid to 7.
     */
    private static void stepThroughAll(Node rtnode, SSO ssoEntity)
    {

        String nodename = rtnode.getNodeName();

        if (rtnode.getNodeType() == Node.ELEMENT_NODE)
        {
            NamedNodeMap attrs = rtnode.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++)
            {
                Node attr = attrs.item(i);
            }
        }
        for (Node child = rtnode.getFirstChild(); child != null; child = child
                .getNextSibling())
        {
            if (child.getNodeType() != Node.TEXT_NODE)
            {
                stepThroughAll(child, ssoEntity);
            }
            else
            {
                if (nodename.equals("sid"))
                {
                    ssoEntity.sid = ((Text) child).getData();
                }
                else if (nodename.equals("partid"))
                {
                    ssoEntity.partid = ((Text) child).getData();

                }
            }
        }
    }

    /**
     * Parses a register reply the same way transformXmlToDom does, but only collects RetCode into
     * the retCode field; a failure leaves retCode as it was.
     */
    private void analyticalXml(String xml)
    {
        try
        {
            String text = xml;
            Pattern p = Pattern.compile("\\ufeff", Pattern.UNICODE_CASE);
            Matcher m = p.matcher(text);
            String strOutput = m.replaceAll("");
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            forbidDoctype(factory);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new StringReader(
                    strOutput.trim())));
            Element root = doc.getDocumentElement();
            getRetCode(root);
            LogUtils.e(TAG,"the retcode what the server response is " + retCode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same recursive walk as stepThroughAll; the last text found under any element named RetCode
     * wins.
     */
    private void getRetCode(Node node)
    {
        String nodename = node.getNodeName();
        
        if (node.getNodeType() == Node.ELEMENT_NODE)
        {
            NamedNodeMap attrs = node.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++)
            {
                Node attr = attrs.item(i);
            }
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child.getNodeType() != Node.TEXT_NODE)
            {
            	getRetCode(child);
            }
            else
            {
                if (nodename.equals("RetCode"))
                {
                	retCode = ((Text) child).getData();
                }
            }
        }
    }
    /**
     * 判断是否为139邮箱用户.
     * @param mobile
     * @return 为139邮箱用户时返回0，不为时返回2,服务器无响应时返回1
     */
    public int is139MailUser(String mobile){
    	// Starts at 1, the no-response code, so an empty reply returns 1 at once.
    	int isMailUser = 1;
    	String data = getResponseData(login, mobile);
    	if (TextUtils.isEmpty(data)) {
    		return isMailUser;
		}
    	// A parsed sid means the login worked, so the number has an account and 0 is returned. A
    	// missing sid, including one from an unparsable reply, returns 2. This check does not
    	// store the session.
    	SSO ssoEntity = transformXmlToDom(data);
    	if (!TextUtils.isEmpty(ssoEntity.sid)) {
    		LogUtils.e(TAG, "the number that is " + mobile + " ,what is 139 mail user!");
			isMailUser = 0;
		} else {
			LogUtils.e(TAG, "the number that is " + mobile + " ,what is not 139 mail user!");
			isMailUser = 2;
		}
    	return isMailUser;
    }
    
    /**
     * 注册139号码. 注册成功的业务码如：000，001.
     */
    public boolean regist(String phone)
    {
    	boolean result = false;
    	String data = getResponseData(regist, phone);
    	// Reset after the request and before parsing, so only a code from this reply decides the
    	// result: 000 or 001 gives true, and any other code or no code gives false.
    	retCode = null;
    	analyticalXml(data);
    	if ((retCode != null && "000".equals(retCode)) || (retCode != null && "001".equals(retCode))) {
			result = true;
		}
    	return result;
    }

    /**
     * 群发短信
     * @param phone 发送短信的号码
     * @param toPhone 接收短信的号码
     * @param content 短信的内容
     * @return 返回SmssendResult短信发送结果实体对象
     */
    public SmssendResult sendGroupSms(String phone, String toPhone,
            String content)
    {
        // Logs in when needed; afterwards ssoEntity is never null, because setSSOUtils always
        // assigns the SSO that transformXmlToDom returns.
        setSendModelSSOUtils(phone);
        if (!TextUtils.isEmpty(ssoEntity.sid)
                && !TextUtils.isEmpty(ssoEntity.partid))
        {
            // Pushed on every call, whether or not a fresh login just happened, so EvledexSms sees
            // this session.
            Constants.setSSOInfo(ssoEntity.sid, ssoEntity.partid);
            // The current time, formatted for the default locale, is passed to sendSms as its date
            // argument.
            String date = new Date().toLocaleString();
            try
            {
                // Stored in smsSR so the sent-result getters below can read it after this method
                // returns.
                this.smsSR = rich.sendSms(mContext, toPhone, date, content);
                int i = rich.getSmsStatus(mContext).sentCount;
                int allFreeCount = rich.getSmsStatus(mContext).allFreeCount;
                String code = smsSR.code;
                String invalidReceivers = smsSR.invalidReceivers;
                String summary = smsSR.summary;
                return this.smsSR;

            }
            catch (Exception e)
            {
                // A failure makes the method return null; if sendSms itself threw, smsSR keeps the
                // earlier result.
                e.printStackTrace();
            }
        }
        // Also returned when the login produced no sid or partid.
        return null;
    }
    
    /**
     * 获得短信素材分类
     */
    public SmsMaterialCategoriesResult getSmsMaterialCategoriesResult(String phone)
    {
        setSendModelSSOUtils(phone);
        if (!TextUtils.isEmpty(ssoEntity.sid)
                && !TextUtils.isEmpty(ssoEntity.partid))
        {
            Constants.setSSOInfo(ssoEntity.sid, ssoEntity.partid);
            try
            {
                SmsMaterialCategoriesResult smcr = rich.getMaterialCategories(mContext);
                // A null result falls through to the null return below, the same as a missing
                // session.
                if (smcr != null){
                    return smcr;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * Logs in when needed, then fetches material for the category sc and the keyword. Only
     * XmailException is caught, so any other runtime failure from getMaterial reaches the caller.
     */
    public SmsMaterialResult getSmsMaterialResult(String phone,String sc,String keyword){
        setSendModelSSOUtils(phone);
        if (!TextUtils.isEmpty(ssoEntity.sid)
                && !TextUtils.isEmpty(ssoEntity.partid))
        {
            Constants.setSSOInfo(ssoEntity.sid, ssoEntity.partid);
            try
            {
            	 LogUtils.e(TAG,"the type is ----------" + sc + "   the type2 is ------------" + keyword);
                 SmsMaterialResult mResult = rich.getMaterial(mContext, sc, keyword, 1, 20);
                 return mResult;
            }
            catch (XmailException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    	
    }

    /**
     * 得到中奖码
     */
    public int getZJCord()
    {
        // Unlike the other status getters, this one does not log in first, so it relies on the
        // session Constants last received; any failure returns 0.
        int count = 0;
        try
        {
            count = rich.getSmsStatus(mContext).zj;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 得到短信的发送数量.
     */
    public int getSentCount(String phone)
    {
        setSendModelSSOUtils(phone);
        // Returns 0 both when the login gives no session and when the status request throws, so 0
        // cannot tell an empty count from an error.
        int sentCount = 0;
        if (!TextUtils.isEmpty(ssoEntity.sid)
                && !TextUtils.isEmpty(ssoEntity.partid))
        {
            Constants.setSSOInfo(ssoEntity.sid, ssoEntity.partid);
            try
            {
                sentCount = rich.getSmsStatus(mContext).sentCount;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return sentCount;
    }

    /**
     * 得到钱数
     */
    public String getMoney(String phone)
    {
        setSendModelSSOUtils(phone);
        // Stays null when there is no session or the status request fails.
        String money = null;
        if (!TextUtils.isEmpty(ssoEntity.sid)
                && !TextUtils.isEmpty(ssoEntity.partid))
        {
            Constants.setSSOInfo(ssoEntity.sid, ssoEntity.partid);
            try
            {
                money = rich.getSmsStatus(mContext).money;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return money;
    }

    /**
     * 得到短信月总量
     */
    public int getMonthCount(String phone)
    {
        setSendModelSSOUtils(phone);
        String monthCount = null;
        if (!TextUtils.isEmpty(ssoEntity.sid)
                && !TextUtils.isEmpty(ssoEntity.partid))
        {
            Constants.setSSOInfo(ssoEntity.sid, ssoEntity.partid);
            try
            {
                monthCount = String.valueOf((rich.getSmsStatus(mContext)).monthCount);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // The count is turned into a string and parsed back; a null string, from a missing session
        // or an error, gives 0.
        return monthCount == null ? 0 : Integer.valueOf(monthCount);
    }

    /**
     * 得到总的短信
     */
    public int getFreeSMSCount(String phone)
    {
        setSendModelSSOUtils(phone);
        int freeCount = 0;
        if (!TextUtils.isEmpty(ssoEntity.sid)
                && !TextUtils.isEmpty(ssoEntity.partid))
        {
            Constants.setSSOInfo(ssoEntity.sid, ssoEntity.partid);
            try
            {
                freeCount = rich.getSmsStatus(mContext).allFreeCount;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return freeCount;
    }
    
    /**
     * Reads the same allFreeCount status field as getFreeSMSCount, through the same login check.
     */
    public int getAllFreeCount(String phone)
    {
        setSendModelSSOUtils(phone);
        int allfreeCount = 0;
        if (!TextUtils.isEmpty(ssoEntity.sid)
                && !TextUtils.isEmpty(ssoEntity.partid))
        {
            Constants.setSSOInfo(ssoEntity.sid, ssoEntity.partid);
            try
            {
            	allfreeCount = rich.getSmsStatus(mContext).allFreeCount;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return allfreeCount;
    }
    
    public String getDateCount(String phone)
    {
        setSendModelSSOUtils(phone);
        String dateCountt = null;
        if (!TextUtils.isEmpty(ssoEntity.sid)
                && !TextUtils.isEmpty(ssoEntity.partid))
        {
            Constants.setSSOInfo(ssoEntity.sid, ssoEntity.partid);
            try
            {
            	dateCountt = String.valueOf((rich.getSmsStatus(mContext)).dateCount);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Null when there is no session or the request failed; otherwise the text form of
        // dateCount.
        return dateCountt;
    }
    
    /**
     * Like getZJCord, this does not log in and relies on the session already set; it returns null
     * on any failure.
     */
    public String getSummary(){
    	String summary = null;
    	try {
    		summary = (rich.getSmsStatus(mContext)).summary;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return summary;
    }
    
    /**
     * Reads from the last stored sendGroupSms result; null before any send has been stored.
     */
    public String getSentCode(){
    	String code = null;
    	try {
    		if (smsSR != null) {
    			code = smsSR.code;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return code;
    }
    
    public String getInvalidReceivers(){
    	String invalidReceivers = null;
    	try {
    		if (smsSR != null) {
    			invalidReceivers = smsSR.invalidReceivers;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return invalidReceivers;
    }
    
    public String getSentSummary(){
    	String summary = null;
    	try {
    		if (smsSR != null) {
    			summary = smsSR.summary;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return summary;
    }
    
    // 未登录、登录无效或号码变化时重新单点登录
    private void setSendModelSSOUtils(String phone){
    	// Logs in again when there is no session yet, when the last login gave an empty sid, or
    	// when the phone differs. phone must not be null once a session with a sid exists, since
    	// phone.equals is then called.
    	if (ssoEntity == null || TextUtils.isEmpty(ssoEntity.sid) || !phone.equals(ssoEntity.number)) {
    		setSSOUtils(login, phone);
		}
    }
}
