/*
 * Builds the XML request body for a login from public fields the caller sets. pack calls
 * checkInput, which rejects a missing or overlong user, version, clienttype, pintype, requestip or
 * clientkeyDecrypt, and demands dycpwd when pintype is "2". It then saves user and
 * clientkeyDecrypt into McsConfig and appends elements in a fixed order. user, random, secinfo,
 * version, clienttype, pintype and requestip are always written, the optional fields follow only
 * when set, and extInfo closes the body, empty if unset.
 */
package com.huawei.mcs.auth.data.login;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class LoginInput extends McsInput {
    private static final String TAG = "LoginInput";

    private static final int ACCOUNT_MAXLENGHT = 128;

    public String user;

    public String secinfo;

    public String version;

    public String clienttype;

    public String pintype;

    public String usertype;

    public String requestip;

    public String mac;

    public String devtype; // 终端厂商型号

    public String os;

    public String vcStr;
    
    public String deviceID;

    public String language;

    public String dycpwd; // 验证码

    public String clientkeyDecrypt;

    public String extInfo;

    public String random;

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.mcs.base.request.McsInput#pack()
     */
    @Override
    public String pack() throws McsException {
        // checkInput throws before anything is stored, so McsConfig is only updated for input that
        // passed validation.
        checkInput();
        
        // This save happens on every successful pack, even if the body is never sent;
        // clientkeyDecrypt goes only to McsConfig and never into the body.
        McsConfig.setString("user_account", user);
        McsConfig.setString("user_pass_sha", clientkeyDecrypt);
        
        StringBuffer strBody = new StringBuffer();
        strBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        strBody.append("<root>");
        strBody.append("<user>");
        strBody.append(CommonUtil.addCDATA(user));
        strBody.append("</user>");

        // checkInput does not check random or secinfo, so whatever they hold, including null, is
        // handed to CommonUtil.addCDATA.
        strBody.append("<random>");
        strBody.append(CommonUtil.addCDATA(random));
        strBody.append("</random>");

        strBody.append("<secinfo>");
        strBody.append(CommonUtil.addCDATA(secinfo));
        strBody.append("</secinfo>");

        strBody.append("<version>");
        strBody.append(CommonUtil.addCDATA(version));
        strBody.append("</version>");

        if(StringUtil.isNullOrEmpty(clienttype)) {
            clienttype = "200001";
        }
        strBody.append("<clienttype>");
        strBody.append(CommonUtil.addCDATA(clienttype));
        strBody.append("</clienttype>");

        if(StringUtil.isNullOrEmpty(pintype)) {
            clienttype = "0";
        }
        strBody.append("<pintype>");
        strBody.append(CommonUtil.addCDATA(pintype));
        strBody.append("</pintype>");

        strBody.append("<requestip>");
        strBody.append(CommonUtil.addCDATA(requestip));
        strBody.append("</requestip>");

        // usertype is appended as given, without CommonUtil.addCDATA, unlike the other optional
        // fields.
        if (!StringUtil.isNullOrEmpty(usertype)) {
            strBody.append("<usertype>");
            strBody.append(usertype);
            strBody.append("</usertype>");
        }
        // Each optional field from here on is left out entirely when StringUtil.isNullOrEmpty
        // holds, so the server sees no element rather than an empty one.
        if (!StringUtil.isNullOrEmpty(mac)) {
            strBody.append("<mac>");
            strBody.append(CommonUtil.addCDATA(mac));
            strBody.append("</mac>");
        }
        if (!StringUtil.isNullOrEmpty(devtype)) {
            strBody.append("<devtype>");
            strBody.append(CommonUtil.addCDATA(devtype));
            strBody.append("</devtype>");
        }
        if (!StringUtil.isNullOrEmpty(os)) {
            strBody.append("<os>");
            strBody.append(CommonUtil.addCDATA(os));
            strBody.append("</os>");
        }
        if (!StringUtil.isNullOrEmpty(vcStr)) {
            strBody.append("<vcStr>");
            strBody.append(CommonUtil.addCDATA(vcStr));
            strBody.append("</vcStr>");
        }
        if (!StringUtil.isNullOrEmpty(deviceID)) {
            strBody.append("<deviceID>");
            strBody.append(CommonUtil.addCDATA(deviceID));
            strBody.append("</deviceID>");
        }
        if (!StringUtil.isNullOrEmpty(language)) {
            strBody.append("<language>");
            strBody.append(CommonUtil.addCDATA(language));
            strBody.append("</language>");
        }
        if (!StringUtil.isNullOrEmpty(dycpwd)) {
            strBody.append("<dycpwd>");
            strBody.append(CommonUtil.addCDATA(dycpwd));
            strBody.append("</dycpwd>");
        }

        // extInfo differs from the other optional fields: when it is unset, an empty <extInfo/>
        // element is still written.
        if (!StringUtil.isNullOrEmpty(extInfo)) {
            strBody.append("<extInfo>");
            strBody.append(CommonUtil.addCDATA(extInfo));
            strBody.append("</extInfo>");
        }
        else{
            strBody.append("<extInfo/>");
        }

        strBody.append("</root>");
        // the body carries credentials, so it is not logged
        Logger.d(TAG, "pack()");
        return strBody.toString();
    }

    /**
     * 判断参数是否为null，及是否超限
     * 
     * @throws McsException
     */
    private void checkInput() throws McsException {
        // The limits checked here are 128 for user, 30 for version, 20 for clienttype, 1 for
        // pintype, 64 for requestip and 128 for clientkeyDecrypt. A value one character over, such
        // as a 31-character version, throws.
        if (StringUtil.isNullOrEmpty(user) || user.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "LoginInput pack() "
                    + "user is null or error.", 0);
        }
        if (StringUtil.isNullOrEmpty(version) || version.length() > 30) {
            throw new McsException(McsError.IllegalInputParam, "LoginInput pack() "
                    + "version is null or error.", 0);
        }
        if (StringUtil.isNullOrEmpty(clienttype) || clienttype.length() > 20) {
            throw new McsException(McsError.IllegalInputParam, "LoginInput pack() "
                    + "clienttype is null or error.", 0);
        }
        // Non-empty with a length of at most 1 means pintype is exactly one character, for example
        // "2".
        if (StringUtil.isNullOrEmpty(pintype) || pintype.length() > 1) {
            throw new McsException(McsError.IllegalInputParam, "LoginInput pack() "
                    + "pintype is null or error.", 0);
        }
        if (StringUtil.isNullOrEmpty(requestip) || requestip.length() > 64) {
            throw new McsException(McsError.IllegalInputParam, "LoginInput pack() "
                    + "requestip is null or error.", 0);
        }
        if (StringUtil.isNullOrEmpty(clientkeyDecrypt) || clientkeyDecrypt.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "LoginInput pack() "
                    + "userpass_sha256  is null or error.", 0);
        }
        // pintype "2" needs dycpwd; any other one-character pintype, for example "0", passes
        // without it.
        if("2".equals(pintype) && StringUtil.isNullOrEmpty(dycpwd))
        {
            throw new McsException(McsError.IllegalInputParam, "LoginInput pack() "
                    + "dycpwd is null.", 0);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */

    @Override
    public String toString() {
        // toString lists every field except extInfo, and that includes clientkeyDecrypt and
        // dycpwd.
        return "LoginInput [user=" + user + ", random=" + random + ", secinfo="
                + secinfo + ", version=" + version + ", clienttype=" + clienttype + ", pintype="
                + pintype + ", usertype=" + usertype + ", requestip=" + requestip + ", mac=" + mac
                + ", devtype=" + devtype + ", os=" + os + ", vcStr=" + vcStr 
                + ", deviceID=" + deviceID  + ", language=" + language + ", dycpwd=" + dycpwd + ", clientkeyDecrypt=" + clientkeyDecrypt + "]";
    }
}
