/*
 * Performs the login call: input is packed into the body and may supply a routing header. The
 * reply, whether success or error, is decoded into a LoginResult. A reply without a plain "return"
 * tag is first AES-decrypted with a key cut from input. The text is then parsed into a map whose
 * entries are copied field by field into output. Parse problems, including decryption failures,
 * end up as IllegalOutputParam in result rather than as exceptions. Server info is stored on a
 * static field of LoginResult, so all instances share it, and it keeps its value when a later
 * reply omits it.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.AASConstants;
import com.huawei.mcs.auth.data.login.LoginInput;
import com.huawei.mcs.auth.data.login.LoginResult;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.mcs.util.XmlCommonParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Map;

public class Login extends AuthRequest {
    private static final String TAG = "Login";
    /**
     * Needed both to build the request and, through clientkeyDecrypt, to decrypt the reply, so it
     * must stay set until the response is handled.
     */
    public LoginInput input;
    public LoginResult output;

    public Login(Object invoker, McsResponse response) {
        super(invoker, response);
    }

    /**
     * Uses the same parsing as onError; both swallow exceptions and return 0.
     */
    @Override
    protected int onSuccess() {
        try {
            parseLoginResult(mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        } catch (Exception e) {
            this.result.mcsError = McsError.IllegalOutputParam;
            this.result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

    @Override
    protected int onError() {
        try {
            // Error replies have the same structure, so they are parsed into output too, giving
            // callers the return code and description.
            parseLoginResult(mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        } catch (Exception e) {
            this.result.mcsError = McsError.IllegalOutputParam;
            this.result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

    private void parseLoginResult(String data) throws Exception {
        // A fresh result is created up front, so even a failed parse leaves output non-null, with
        // whatever fields were not reached still null.
        output = new LoginResult();

        // A response without a "return" tag is AES-encrypted with the client key
        if (!data.contains("return")) {
            // Uses the first 16 characters of clientkeyDecrypt as the key. A shorter or null key
            // throws here, and the callers turn that into IllegalOutputParam.
            data = DecodeUtil.decryptAES(data, input.clientkeyDecrypt.substring(0, 16));
            Logger.d(TAG, "data decrypted, length = " + data.length());
        }

        XmlCommonParser parser = XmlCommonParser.getInstance();

        // getResultFromMap reads scalar entries as Strings and the serverInfo and clientVersion
        // entries as nested maps.
        Map map = parser.parse(data);
        getResultFromMap(output, map);
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null)
            throw new McsException(McsError.IllegalInputParam,
                    "Login pack() getLoginInput is null.", 0);

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/tellin/login.do";
    }

    @Override
    protected void setRequestHead() throws McsException {

        boolean bZip = (boolean) McsConfig.getObject("Mcs_GZip_Response");
        if (bZip) {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }

        boolean isAutoFillRouteCode = (boolean) McsConfig.getObject("autoFillRouteCode");
        if (isAutoFillRouteCode) {
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code"))) {
                // The user field is always the route code, and usertype picks the type: "0" maps
                // to 2, "10" and "11" pass through unchanged, and any other value adds no header.
                // For example, user "12345" with usertype "0" gives "routeCode=12345,type=2".
                String routeCode = input.user;
                String type = null;
                if ("0".equals(input.usertype)) {
                    type = "2";
                } else if ("10".equals(input.usertype)) {
                    type = "10";
                } else if ("11".equals(input.usertype)) {
                    type = "11";
                }

                if (type != null) {
                    StringBuffer sb = new StringBuffer().append("routeCode=").append(routeCode)
                            .append(",type=").append(type);
                    mRequestHeadMap.put("x-ExpRoute-Code", sb.toString());
                }
            }
        }
    }

    /**
     * Copies each known key as a String. Absent keys become null, and a value that is not a String
     * throws ClassCastException.
     */
    private void getResultFromMap(LoginResult res, Map map) {
        res.result = (String) map.get("return");
        res.desc = (String) map.get(AASConstants.DESC);
        res.userId = (String) map.get("userid");
        res.token = (String) map.get("token");
        res.loginid = (String) map.get("loginid");
        res.expiretime = (String) map.get("expiretime");
        res.user = (String) map.get("user");
        res.usrPwd = (String) map.get("usrPwd");
        res.expiryDate = (String) map.get(AASConstants.EXPIRY_DATE);
        res.nduid = (String) map.get("nduid");
        res.language = (String) map.get(AASConstants.LANG);

        // Only overwritten when the reply includes server info; otherwise the value from an
        // earlier login remains.
        if (map.get(AASConstants.SERVER_INFO) != null) {
            LoginResult.serverInfo = (Map) map.get(AASConstants.SERVER_INFO);
        }

        res.loginfirsttime = (String) map.get(AASConstants.LOGIN_FIRST_TIME);
        res.status = (String) map.get(AASConstants.STATUS);
        res.loginFailCount = (String) map.get(AASConstants.LOGIN_FAIL_COUNT);
        res.isTmpPwd = (String) map.get(AASConstants.IS_TMP_PWD);
        res.loginCd = (String) map.get(AASConstants.LOGIN_CD);
        res.globalDirSync = (String) map.get(AASConstants.GLOBAL_DIR_SYNC);

        Map clientVersion = (Map) map.get("clientVersion");
        // Writes into the existing res.clientVersion object, which therefore must be non-null.
        // Without a clientVersion entry, its fields are left as they were.
        if (clientVersion != null) {
            res.clientVersion.name = (String) clientVersion.get("name");
            res.clientVersion.version = (String) clientVersion.get("version");
            res.clientVersion.description = (String) clientVersion.get("description");
            res.clientVersion.url = (String) clientVersion.get("url");
            res.clientVersion.forceupdate = (String) clientVersion.get("forceupdate");
            res.clientVersion.md5 = (String) clientVersion.get("md5");
            res.clientVersion.size = (String) clientVersion.get("size");
            res.clientVersion.updateMode = (String) clientVersion.get("updateMode");
        }
    }
}
