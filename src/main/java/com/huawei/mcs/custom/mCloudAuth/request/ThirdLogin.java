/*
 * Builds and sends a third-party login request and turns the reply into a ThirdLoginResult.
 * getRequestBody packs the input, stores the user's key and account in McsConfig, and chooses
 * certificate mode only when the input carries clientkeyEncrypt and the header map already holds
 * both x-SKey and x-CertNotBefore. In that mode the body is AES-encrypted into encodeBody.
 * createHttpRequest sends encodeBody when it is set and the plain body otherwise, and
 * getHttpClient uses the same three-part test to choose the client. On success, encodeBody decides
 * how the reply is decrypted: with clientkeyEncrypt, or with the key saved under user_pass_sha,
 * before the XML is parsed into output.
 */
package com.huawei.mcs.custom.mCloudAuth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.AuthUtil;
import com.huawei.mcs.auth.data.AASConstants;
import com.huawei.mcs.auth.data.checkVersion.ClientVersion;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginInput;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginResult;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.mcs.util.XmlCommonParser;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录请求
 */
public class ThirdLogin extends AuthRequest {

    /**
     * 日志
     */
    private static final String TAG = "ThirdLogin";

    /**
     * header中服务端证书的起始时间字段名称
     */
    public static final String CERT_NOT_BEFORE_HEAD_NAME = "x-CertNotBefore";

    /**
     * header中sKey的字段名称
     */
    public static final String S_KEY_HEAD_NAME = "x-SKey";

    /**
     * payload加密加密算法
     */
    public static final String BODY_TRANSFORMATION = "AES";

    /**
     * sKey加密算法
     */
    public static final String KEY_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 前端来源
     */
    public static final String SOURCE_HEAD_NAME = "x-Source";

    /**
     * 输入
     */
    public ThirdLoginInput input;

    /**
     * 登录返回结果
     */
    public ThirdLoginResult output;

    /**
     * 加密后的body信息
     */
    private byte[] encodeBody;

    /**
     * Passes the input and response holder to AuthRequest. The typed input field is not assigned
     * here, so it stays null unless set separately, and getRequestBody rejects that case.
     */
    public ThirdLogin(Object input, McsResponse response) {
        super(input, response);
    }

    @Override
    protected int onSuccess() {

        // Any failure in decryption, XML parsing, casting or number parsing lands in the catch,
        // which marks result as IllegalOutputParam. The method returns 0 either way, so a parse
        // failure is visible only through result.
        try {
            String temp = null;
            // encodeBody is non-null only when getRequestBody encrypted the request, so the reply
            // is then decrypted with the same clientkeyEncrypt bytes. The normal branch relies on
            // getRequestBody having stored user_pass_sha earlier.
            if (encodeBody != null) {
                //证书安全模式
                temp = decodeCerResponse(byteData, input.clientkeyEncrypt.getBytes());
            } else {
                //普通安全模式
                temp = DecodeUtil.decryptAES(mcsResponse, McsConfig.get("user_pass_sha"));
            }
            output = new ThirdLoginResult();
            XmlCommonParser parser = XmlCommonParser.getInstance();
            Logger.d(TAG, "parse(), temp decoded");
            // The parsed map is flat for most fields, with nested maps for serverinfo, userExtInfo
            // and clientVersion, which is how getResultFromMap reads it.
            Map map = parser.parse(temp);
            getResultFromMap(output, map);
            Logger.d(TAG, "parse(), Parse ThirdLoginResult finish output " + output.toString());
        } catch (Exception ex) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse() exception", ex);
        }

        return 0;
    }

    @Override
    protected int onError() {
        // Error bodies are parsed only when the server returned a code; a failure with no
        // serverCode leaves output null. Unlike onSuccess, the body is handed to XmlParser as it
        // is, without decryption.
        if (result != null && result.serverCode != null) {
            try {
                XmlParser xmlParser = new XmlParser();
                output = xmlParser.parseXmlString(ThirdLoginResult.class, mcsResponse);
            } catch (Exception ex) {
                result.mcsError = McsError.IllegalOutputParam;
                result.mcsDesc = "parse xml error";
                Logger.e(TAG, "parse(), exception = " + ex.toString());
            }
        }
        return 0;
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam,
                    "Login pack() input is null.", 0);
        }
        // Both McsConfig values below are written before the mode is chosen, so they are updated
        // even if the request later fails. onSuccess reads user_pass_sha back as the AES key for a
        // normal-mode reply.
        String requestBody = input.pack();
        Logger.d(TAG, "requestBody packed");

        //保存sha值
        McsConfig.setString("user_pass_sha", input.clientkeyDecrypt);
        //保存用户账号
        McsConfig.setString("user_account", input.msisdn);

        //安全证书模式
        if (!StringUtil.isNullOrEmpty(input.clientkeyEncrypt) && !StringUtil
                .isNullOrEmpty(mRequestHeadMap.get(S_KEY_HEAD_NAME)) && !StringUtil
                .isNullOrEmpty(mRequestHeadMap.get(CERT_NOT_BEFORE_HEAD_NAME))) {
            // Certificate mode needs all three: a non-empty clientkeyEncrypt and both header
            // values. This class never puts those headers into mRequestHeadMap itself, so they
            // must already be there when this method runs.
            try {
                getEncodeReqBody(requestBody);
            } catch (Exception exception) {
                // If encryption fails, both certificate headers are removed and the plain body is
                // used. For example, AES rejects a clientkeyEncrypt that is not 16, 24 or 32 bytes
                // long. encodeBody is not set here, and getHttpClient's test no longer selects the
                // certificate client.
                Logger.w(TAG, "getEncodeReqBody exception", exception);
                mRequestHeadMap.remove(S_KEY_HEAD_NAME);
                mRequestHeadMap.remove(CERT_NOT_BEFORE_HEAD_NAME);
                mRequestBody = requestBody;
            }
        } else {
            //普通模式
            mRequestBody = requestBody;
        }
        return mRequestBody;
    }

    /**
     * Copies each expected key from the parsed map into output. Absent keys leave null fields,
     * except serverinfo and userExtInfo, which become empty maps so readers need no null check.
     * Values are cast directly, so an unexpected type throws ClassCastException, which onSuccess
     * catches.
     */
    private void getResultFromMap(ThirdLoginResult output, Map map) {
        output.returnResult = (String) map.get("return");
        output.sbc = (String) map.get("sbc");
        output.imspwd = (String) map.get("imspwd");
        output.token = (String) map.get("token");
        output.loginid = (String) map.get("loginid");
        output.heartime = (String) map.get("heartime");
        output.userid = (String) map.get("userid");
        output.domain = (String) map.get("domain");
        output.svnuser = (String) map.get("svnuser");
        output.svnpwd = (String) map.get("svnpwd");
        output.svnlist = (String) map.get("svnlist");
        output.htslist = (String) map.get("htslist");
        output.serverinfo = (Map) map.get(AASConstants.SERVER_INFO);
        if (output.serverinfo == null) {
            output.serverinfo = new HashMap();
        }
        output.extSecInfo = (String) map.get("extSecInfo");
        output.account = (String) map.get("account");
        output.deviceId = (String) map.get("deviceid");

        // expiretime and atExpiretime keep their defaults when absent. A non-numeric value such as
        // "30m" makes Integer.parseInt throw, and onSuccess then reports the whole reply as a
        // parse error.
        if (map.get("expiretime") != null) {
            output.expiretime = Integer.parseInt((String) map.get("expiretime"));
        }

        output.usrPwd = (String) map.get("usrPwd");
        output.expiryDate = (String) map.get(AASConstants.EXPIRY_DATE);
        output.authToken = (String) map.get("authToken");
        output.areaCode = (String) map.get("areaCode");
        output.provCode = (String) map.get("provCode");
        output.funcId = (String) map.get("funcId");
        output.lastloginip = (String) map.get("lastloginip");
        if (map.get("atExpiretime") != null) {
            output.atExpiretime = Integer.parseInt((String) map.get("atExpiretime"));
        }
        output.srvInfoVer = (String) map.get("srvInfoVer");
        output.userExtInfo = (Map) map.get("userExtInfo");
        if (output.userExtInfo == null) {
            output.userExtInfo = new HashMap();
        }

        // clientVersion is created only when the reply carries that nested element, so
        // output.clientVersion can stay null.
        Map clientVersion = (Map) map.get("clientVersion");
        if (clientVersion != null) {
            output.clientVersion = new ClientVersion();
            output.clientVersion.name = (String) clientVersion.get("name");
            output.clientVersion.version = (String) clientVersion.get("version");
            output.clientVersion.description =
                    (String) clientVersion.get("description");
            output.clientVersion.url = (String) clientVersion.get("url");
            output.clientVersion.forceupdate =
                    (String) clientVersion.get("forceupdate");
            output.clientVersion.md5 = (String) clientVersion.get("md5");
            output.clientVersion.size = (String) clientVersion.get("size");
            output.clientVersion.updateMode = (String)clientVersion.get("updateMode");
        }
    }

    /**
     * Both config flags are unboxed, so McsConfig must hold a Boolean under each key or this
     * throws. The route header is filled only when the caller has not already set x-ExpRoute-Code.
     */
    @Override
    protected void setRequestHead() throws McsException {
        //当设置了处理response为gzip格式，请求头增加“Accept-Encoding ”：“gzip,deflate”
        if ((Boolean) McsConfig.getObject("Mcs_GZip_Response")) {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        //自动填入路由信息
        if ((Boolean) McsConfig.getObject("autoFillRouteCode")) {
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code"))) {
                String routeCode = null;
                String routeType = null;
                // With autoFillRouteCode on and no route header preset, an empty msisdn aborts the
                // request with IllegalInputParam.
                if (StringUtil.isNullOrEmpty(input.msisdn)) {
                    throw new McsException(McsError.IllegalInputParam,
                            "ThirdLogin setRequestHead() msisdn is null or empty.", 0);
                } else {
                    routeCode = input.msisdn;
                    int msisdnType = AuthUtil.getMsisdnType(input.msisdn);
                    // getMsisdnType picks the type code. For an msisdn M of type 2, the header
                    // becomes "routeCode=M,type=11". Any type other than 1, 2 or 3 leaves
                    // routeType null, and no header is added.
                    switch (msisdnType) {
                        case 1:
                            routeType = "10";
                            break;
                        case 2:
                            routeType = "11";
                            break;
                        case 3:
                            routeType = "5";
                            break;
                        default:
                            routeType = null;
                            break;
                    }
                }

                if (routeType != null) {
                    StringBuffer routeInfo = new StringBuffer();
                    routeInfo.append("routeCode=").append(routeCode).append(",type=")
                            .append(routeType);
                    mRequestHeadMap.put("x-ExpRoute-Code", routeInfo.toString());
                }
            }

        }
    }

    @Override
    protected Request createHttpRequest() throws McsException {
        if (mRequestURL == null) {
            throw new McsException(McsError.IllegalInputParam, "requestURL is null", 0);
        }
        Request request = new Request();
        request.setRequestUrl(mRequestURL);
        request.setRequestMethod(mRequestMethod);

        // All headers are copied as they stand, including x-SKey and x-CertNotBefore when
        // certificate mode held, so the server receives them alongside the encrypted body.
        for (Map.Entry<String, String> entry : mRequestHeadMap.entrySet()) {
            request.addRequestProperty(entry.getKey(), entry.getValue());
        }
        // encodeBody takes priority over mRequestBody. Gzip is applied only when Mcs_GZip_Request
        // is on and the body exceeds 2048 bytes: a 3000-byte body is gzipped, while a 2048-byte
        // one is not.
        if (encodeBody != null) {
            //如果byte[]不为null，则取byte[]对象
            request.setBody(encodeBody);
            //设置写gzip
            if ((Boolean) McsConfig.getObject("Mcs_GZip_Request") && request
                    .getBody().length > 2 * 1024) {
                request.setWriteWithGzip(true);
            }
        } else {
            if (mRequestBody != null) {
                request.setBody(mRequestBody.getBytes());
                //设置写gzip
                if ((Boolean) McsConfig.getObject("Mcs_GZip_Request") && request
                        .getBody().length > 2 * 1024) {
                    request.setWriteWithGzip(true);
                }
            }
        }
        // The socket buffer size is stored in config as text; a non-numeric value makes
        // Integer.valueOf throw NumberFormatException here.
        request.setSocketBufferSize(Integer.valueOf(
                McsConfig.get("Mcs_Request_SocketBuffer")));
        return request;
    }

    /**
     * 证书模式下登录使用的加密body的方法
     */
    private void getEncodeReqBody(String body) throws Exception {
        Logger.d(TAG, "getEncodeReqBody begin ");
        // Cipher.getInstance("AES") uses the provider's default mode and padding.
        // decodeCerResponse builds its cipher the same way, so both directions match only while
        // they share BODY_TRANSFORMATION and the same key bytes.
        Cipher cipher = Cipher.getInstance(BODY_TRANSFORMATION);
        SecretKeySpec key = new SecretKeySpec(input.clientkeyEncrypt.getBytes(),
                BODY_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The result is stored rather than returned, because createHttpRequest and onSuccess both
        // test encodeBody to learn that certificate mode was used.
        encodeBody = cipher.doFinal(body.getBytes());

    }

    /**
     * 证书模式下登录，解密Response Body的方法
     */
    private String decodeCerResponse(byte[] responseBody, byte[] key) throws Exception {
        Logger.d(TAG, "decodeCerResponse begin");
        Cipher cipher = Cipher.getInstance(BODY_TRANSFORMATION);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, BODY_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        // The response bytes are decrypted with the same clientkeyEncrypt bytes used for the
        // request, then decoded as UTF-8. A wrong key or corrupt data throws here, and onSuccess
        // catches it.
        byte[] result = cipher.doFinal(responseBody);
        return new String(result, "UTF8");
    }

    /**
     * This uses the same three-part test as getRequestBody. If that method's fallback removed the
     * certificate headers, the test fails and the HTTPS client is returned instead.
     */
    @Override
    protected HttpClient getHttpClient() throws McsException {
        //安全证书模式使用McsClient.getAasClient()
        if (!StringUtil.isNullOrEmpty(input.clientkeyEncrypt) && !StringUtil
                .isNullOrEmpty(mRequestHeadMap.get(S_KEY_HEAD_NAME)) && !StringUtil
                .isNullOrEmpty(mRequestHeadMap.get(CERT_NOT_BEFORE_HEAD_NAME))) {
            return McsClient.getAasClient();
        }
        //普通模式使用McsClient.getAasHttpsClient()
        return McsClient.getAasHttpsClient();
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/tellin/thirdlogin.do";
    }

}
