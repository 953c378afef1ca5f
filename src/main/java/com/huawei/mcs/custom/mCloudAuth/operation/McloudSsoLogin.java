/*
 * Performs a single sign-on login against the cloud auth service as an asynchronous operation that
 * reports to an McsAuthListener through an McsAuthNode. exec validates the inputs, then sends a
 * ThirdLogin request signed with a cached server certificate, or first fetches and checks a
 * certificate with GetCert. Three inner callback classes drive what follows: network failures
 * re-send the login from a Timer up to three times, certain server codes request a captcha, a
 * certificate error clears the cached certificate and refetches it, and repeated certificate
 * trouble falls back to a login without certificate headers. State is shared through McsConfig
 * (cached certificate, key, client type, version, cpid) and through the SaveLoginData offline
 * flag, which is forced on at construction and cleared only by a successful login.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import android.text.TextUtils;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.getCert.GetCertOutput;
import com.huawei.mcs.auth.data.verfyCode.VerfyCodeInput;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.auth.request.GetCert;
import com.huawei.mcs.auth.request.VerfyCode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginInput;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginResult;
import com.huawei.mcs.custom.mCloudAuth.request.ThirdLogin;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Construct first, optionally call option, then exec; pintype, uid and loginmode are read only
 * when setRequest builds a login, so option must come before exec to take effect.
 */
public class McloudSsoLogin extends McsBaseOperation
{
    private static final String TAG = "McloudSsoLogin";
    
    private String account;
    
    private String ssoToken;
    
    private String ssoKey;
    
    private String verifyCode;
    
    private String version;
    
    private String clientType;
    
    private String cpid;

    private Map<String, String> extInfo;

    private McsAuthListener mCallback;
    
    private ThirdLogin loginRequest;
    
    private VerfyCode verfyCodeRequest;
    
    private GetCert getCertRequest;
    
    /**
     * Server code of the last failed login, kept so VerfyCodeCallBack can report it after the
     * captcha arrives.
     */
    private String errorCode;
    
    private String desc;
    
    /**
     * Counts timed re-sends after HTTP or socket errors; ThirdLoginCallBack stops at 3, and init
     * resets it to 0.
     */
    private int retryTime = 0;
    
    /**
     * Holds only the most recent retry timer, so cancel and pause can stop a pending re-send.
     */
    private Timer retryTimer;
    
    /**
     * Delays grow per attempt: first retry after 6000 ms, second after 6000 + 5000 = 11000 ms,
     * third after 11000 + 11000 = 22000 ms.
     */
    private static final int FIRST_TRY_INTERVAL = 6 * 1000;
    
    private static final int SECOND_TRY_INTERVAL = FIRST_TRY_INTERVAL + 5 * 1000;
    
    private static final int THIRD_TRY_INTERVAL = SECOND_TRY_INTERVAL + 11 * 1000;
    
    /**
     * Counts GetCert responses that failed isValidate; once it reaches 2, the next invalid one
     * switches to the certificate-free login.
     */
    private int checkCerValidateTime = 0;
    
    /**
     * Counts certificate-error login failures that led to a refetch; after 2 refetches the
     * certificate-free login is used.
     */
    private int getCerFailTime = 0;
    
    /**
     * Sent as input.pintype on every login unless option supplies another value.
     */
    private String pintype = "4";
    
    private String uid;
    
    /**
     * 返回的鉴权成功结果
     */
    private McsAuthNode authNode;
    
    /**
     * 是否使用不需要证书的登录
     */
    private boolean noNeedCerLogin = false;
    
    private String loginmode = "0";
    
    /**
     * Only keys present in args overwrite the defaults; a key mapped to null sets its field to
     * null.
     */
    @Override
    public void option(Map<String, String> args)
    {
        if (args == null || args.isEmpty())
        {
            return;
        }
        if (args.containsKey("pintype"))
        {
            pintype = args.get("pintype");
        }
        if (args.containsKey("uid"))
        {
            uid = args.get("uid");
        }
        if (args.containsKey("loginmode"))
        {
            loginmode = args.get("loginmode");
        }
    }
    
    public McloudSsoLogin(Object invoker, McsAuthListener callback, String account, String token, String key, String verify, String clientType, String cpid, String version, String channel, Map<String, String> extInfo)
    {
        // 默认为离线模式
        SaveLoginData.setOffline(true);
        // The offline flag was just forced to true, so exec on a new instance goes to a network
        // login unless something clears the flag first.
        init(invoker, callback, account, token, key, verify, clientType, cpid, version, channel, extInfo);
    }
    
    private void init(Object invoker, McsAuthListener callback, String account, String token, String key, String verify, String clientType, String cpid, String version, String channel, Map<String, String> extInfo)
    {
        // When the base preInit refuses, init returns before any field is assigned.
        if (!preInit())
        {
            return;
        }
        // A fresh auth node and cleared request handles keep cancel and pause from touching
        // requests of a previous run.
        authNode = new McsAuthNode();
        loginRequest = null;
        verfyCodeRequest = null;
        getCertRequest = null;
        this.mInvoker = invoker;
        this.mCallback = callback;
        this.account = account;
        this.ssoToken = token;
        this.ssoKey = key;
        this.verifyCode = verify;
        this.clientType = clientType;
        this.cpid = cpid;
        this.version = version;
        this.extInfo = extInfo;
        
        // 获取ssoKey
        if (!StringUtil.isNullOrEmpty(ssoKey))
        {
            // Key, client type, version and cpid share one rule: a non-empty argument is written
            // to McsConfig for later logins, and an empty one is read back from it; the key alone
            // has a final literal fallback.
            McsConfig.setString("mcloud_login_key", ssoKey);
        }
        else if (!StringUtil.isNullOrEmpty(McsConfig.get("mcloud_login_key")))
        {
            ssoKey = McsConfig.get("mcloud_login_key");
        }
        else
        {
            ssoKey = "YOUR_DEFAULT_SSO_KEY";
        }
        // 获取clientType
        if (!StringUtil.isNullOrEmpty(this.clientType))
        {
            McsConfig.setString("applicationClientType", clientType);
        }
        else
        {
            // May still be empty when nothing was ever stored; checkInput then rejects the login.
            this.clientType = McsConfig.get("applicationClientType");
        }
        // 获取channel
        if (!StringUtil.isNullOrEmpty(channel))
        {
            McsConfig.setString("AppChannel", channel);
        }
        // 获取version
        if (!StringUtil.isNullOrEmpty(version))
        {
            // The version is stored before initUserAgent runs, so the refreshed user agent uses
            // the new value.
            McsConfig.setString("applicationVersion", version);
            // 更新UA
            McsConfig.initUserAgent();
        }
        else
        {
            this.version = McsConfig.get("applicationVersion");
        }
        // 获取cpid
        if (!StringUtil.isNullOrEmpty(this.cpid))
        {
            McsConfig.setString("mcloud_login_cpid", cpid);
        }
        else
        {
            this.cpid = McsConfig.get("mcloud_login_cpid");
        }
        // Counters restart so every initialised run gets the full retry and refetch budget.
        retryTime = 0;
        checkCerValidateTime = 0;
        getCerFailTime = 0;
    }
    
    private boolean checkInput()
    {
        // Checks run in a fixed order and stop at the first failure: version, then clientType,
        // then a cpid fallback (config, then "58"), then the token; account and verifyCode are not
        // checked. On failure dealError has already reported the error, so callers just stop.
        if (TextUtils.isEmpty(this.version))
        {
            Logger.e(TAG, "McloudSsoLogin checkInput() version is empty or error.");
            this.status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudSsoLogin checkInput() version is empty or error.");
            return false;
        }
        if (TextUtils.isEmpty(this.clientType))
        {
            Logger.e(TAG, "McloudSsoLogin checkInput() clientType is empty or error.");
            this.status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudSsoLogin checkInput() clientType is empty or error.");
            return false;
        }
        if (TextUtils.isEmpty(this.cpid))
        {
            this.cpid = McsConfig.get("mcloud_login_cpid");
        }
        if (TextUtils.isEmpty(this.cpid))
        {
            this.cpid = "58";
        }
        if (TextUtils.isEmpty(this.ssoToken))
        {
            Logger.e(TAG, "McloudSsoLogin checkInput() dycpwd is empty or error.");
            this.status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudSsoLogin checkInput() dycpwd is empty or error.");
            return false;
        }
        return true;
    }
    
    private void dealError(McsError error, String desc)
    {
        // Every error path goes through here: it fills result, forces the offline flag on and
        // mirrors it into authNode before the base doError notifies the listener.
        this.status = McsStatus.failed;
        this.result.mcsDesc = desc;
        this.result.mcsError = error;
        SaveLoginData.setOffline(true);
        authNode.isOffline = SaveLoginData.isOffline();
        doError();
    }
    
    @Override
    public void cancel()
    {
        // All three request kinds and the retry timer are stopped, because any one of them may be
        // pending depending on where the login flow is.
        if (!preCancel())
        {
            return;
        }
        if (loginRequest != null)
        {
            loginRequest.cancel();
        }
        if (verfyCodeRequest != null)
        {
            verfyCodeRequest.cancel();
        }
        if (getCertRequest != null)
        {
            getCertRequest.cancel();
        }
        if (retryTimer != null)
        {
            retryTimer.cancel();
        }
        callback(McsEvent.canceled, null, null, null);
    }
    
    @Override
    public void pause()
    {
        // Same teardown as cancel, but reports paused; any request started later builds a new
        // request object.
        if (!prePause())
        {
            return;
        }
        if (loginRequest != null)
        {
            loginRequest.cancel();
        }
        if (verfyCodeRequest != null)
        {
            verfyCodeRequest.cancel();
        }
        if (getCertRequest != null)
        {
            getCertRequest.cancel();
        }
        if (retryTimer != null)
        {
            retryTimer.cancel();
        }
        callback(McsEvent.paused, null, null, null);
    }
    
    @Override
    protected void callback(McsEvent mcsEvent, McsError error, String errorDesc,
            McsParam mcsParam)
    {
        // Only error events copy the error into result; for other events result keeps whatever the
        // last request left there.
        if (mcsEvent == McsEvent.error)
        {
            this.result.mcsError = error;
            this.result.mcsDesc = errorDesc;
        }
        if (mCallback != null)
        {
            // The listener always gets authNode, which carries the offline flag, timeout, client
            // version and captcha gathered so far.
            mCallback.onMcsAuthEvent(this.mInvoker, this, mcsEvent, mcsParam, authNode);
        }
        Logger.d(TAG, "callback: this.mInvoker" + this.mInvoker + " mcsEvent: " + mcsEvent);
    }
    
    /**
     * <登录对外接口>
     */
    @Override
    public void exec()
    {
        Logger.i(TAG, "exec begin");
        // The base preExec decides whether this operation may start; otherwise exec does nothing.
        if (!preExec())
        {
            return;
        }
        // 离线时发起登录，否则直接返回鉴权结果
        if (SaveLoginData.isOffline())
        {
            // 参数校验
            if (checkInput())
            {
                // checkInput reports its own failure, so nothing else happens when it returns
                // false.
                invokeLoginNeedCertificate();
            }
        }
        else
        {
            // Already online: success is reported at once with the current result and no request
            // is sent.
            authNode.isOffline = SaveLoginData.isOffline();
            callback(McsEvent.success, this.result.mcsError, this.result.mcsDesc, null);
        }
    }
    
    /**
     * <使用证书登录>
     */
    private void invokeLoginNeedCertificate()
    {
        Logger.d(TAG, "loginNeedCertificate begin");
        // 判断是否有缓存的证书可以使用
        final String certificate = McsConfig.get("server_cert_content");
        // Both values come from an earlier GetCertCallBack that stored a validated certificate.
        final String notBefore = McsConfig.get("server_cert_not_before");
        // 如果缓存证书不存在，调用服务器接口获取最新证书
        if (StringUtil.isNullOrEmpty(certificate) && StringUtil.isNullOrEmpty(notBefore))
        {
            Logger.d(TAG, " getCertificateInfo begin invoke GetCert");
            getCertRequest = new GetCert(this.mInvoker, new GetCertCallBack());
            // input为空，不需要再赋
            getCertRequest.send();
        }
        else
        {
            loginRequest = new ThirdLogin(this.mInvoker, new ThirdLoginCallBack());
            ThirdLoginInput input = new ThirdLoginInput();
            // The input object must be attached before setRequest and setCertificateInfo2Request,
            // since both write into loginRequest.input.
            loginRequest.input = input;
            setRequest();
            setCertificateInfo2Request(certificate, notBefore);
            // 发送认证请求
            loginRequest.send();
        }
    }
    
    /**
     * 将证书信息填充到头部
     */
    private void setCertificateInfo2Request(String certificate, String notBefore)
    {
        // 随机化请求中客户端随机串的值
        UUID uuid = UUID.randomUUID();
        String temp = uuid.toString();
        // A UUID string has 36 characters with hyphens at 8, 13, 18 and 23, so this keeps the 4
        // hex digits of the fourth group plus the 12 of the fifth, 16 in all; for example
        // "123e4567-e89b-12d3-a456-426614174000" gives "a456426614174000".
        loginRequest.input.clientkeyEncrypt = (temp.substring(19, 23) + temp.substring(24));
        // 根据服务器的证书、随机串运算得出sKey
        String sKey = getSKey(certificate, loginRequest.input.clientkeyEncrypt);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("x-SKey", sKey);
        headers.put("x-CertNotBefore", notBefore);
        loginRequest.addRequestHead(headers);
    }
    
    /**
     * 获取密钥
     * @param certificate 证书
     * @param clientkey 随机串
     * @return 密钥
     */
    private String getSKey(String certificate, String clientkey)
    {
        // The certificate text is parsed as X.509 from its default-charset bytes, and the client
        // key is RSA-encrypted with PKCS#1 padding under its public key. The output is as long as
        // the key modulus, so a 2048-bit key yields 256 bytes, which become 512 upper-case hex
        // characters.
        ByteArrayInputStream cert = null;
        try
        {
            byte[] inputData = clientkey.getBytes();
            // 加密处理
            cert = new ByteArrayInputStream(certificate.getBytes());
            Certificate c = CertificateFactory.getInstance("X.509").generateCertificate(cert);
            PublicKey myPublicKey = c.getPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, myPublicKey);
            byte[] ResultBytes = cipher.doFinal(inputData);
            return DecodeUtil.bytes2Hex(ResultBytes).toUpperCase();
        }
        catch (Exception e)
        {
            Logger.e(TAG, "getSKey failed.", e);
            return null;
        }
        finally
        {
            // The finally block closes the stream on both the success and the exception path.
            if (cert != null)
            {
                try
                {
                    cert.close();
                }
                catch (IOException e1)
                {
                    Logger.d(TAG, "cert ByteArrayInputStream close failed.");
                }
            }
            
        }
    }
    
    /**
     * <网络请求GetCert>
     */
    private void invokeGetCerRequest()
    {
        // 发送GetCert请求
        getCertRequest = new GetCert(this.mInvoker, new GetCertCallBack());
        // Replaces getCertRequest so cancel and pause reach the newest fetch; used for refetches
        // after invalid or rejected certificates.
        getCertRequest.send();
    }
    
    /**
     * <网络请求set参数>
     */
    private void setRequest()
    {
        loginRequest.input.msisdn = this.account;
        loginRequest.input.pintype = this.pintype;
        loginRequest.input.dycpwd = this.ssoToken;
        loginRequest.input.version = this.version;
        loginRequest.input.clienttype = this.clientType;
        loginRequest.input.cpid = this.cpid;
        loginRequest.input.verfycode = this.verifyCode;
        //requestip 取手机私有IP 
        loginRequest.input.requestip = CommonUtil.getLocalIpAddress();
        loginRequest.input.loginMode = loginmode;
        loginRequest.input.extInfo = CommonUtil.map2Json(extInfo);
        
        // uid is sent only when option supplied a non-empty one.
        if (!StringUtil.isNullOrEmpty(this.uid))
        {
            loginRequest.input.uid = this.uid;
        }
        
        try
        {
            // clientkeyDecrypt is the first 16 characters, upper-cased, of toMD5 applied to
            // toMD5(ssoToken) followed by the ssoKey resolved in init, so it depends on both the
            // token and the stored key.
            String ciper = DecodeUtil.toMD5(ssoToken) + this.ssoKey;
            loginRequest.input.clientkeyDecrypt = DecodeUtil.toMD5(ciper).substring(0,
                    16).toUpperCase();
        }
        catch (NoSuchAlgorithmException e)
        {
            Logger.e(TAG, "DecodeUtil.toMD5 exception", e);
            this.status = McsStatus.failed;
            dealError(McsError.sdkInnerError, "DecodeUtil.toMD5 exception.");
            return;
        }
        Logger.d(TAG, "setRequest:  this.invoker" + this.mInvoker + " loginRequest.input " + loginRequest.input);
    }
    
    /**
     * <不需要证书的登录>
     */
    private void invokeLoginNoNeedCertificate()
    {
        Logger.d(TAG, "loginNoNeedCertificate begin");
        // The flag stays set, so every later reLogin retry also uses this path without certificate
        // headers.
        noNeedCerLogin = true;
        // 发送AAS请求
        loginRequest = new ThirdLogin(this.mInvoker, new ThirdLoginCallBack());
        ThirdLoginInput input = new ThirdLoginInput();
        loginRequest.input = input;
        setRequest();
        loginRequest.send();
    }
    
    /**
     * 
     * <准备重新调用登录接口>
     */
    private void reLogin()
    {
        // Runs on the Timer thread; status goes back to running, and the offline flag is checked
        // again, so success is reported instead of a re-send if a login has already gone online.
        this.status = McsStatus.running;
        // 在重试次数内，仍然未登录成功
        if (SaveLoginData.isOffline())
        {
            // The retry repeats whichever login variant failed last.
            if (noNeedCerLogin)
            {
                invokeLoginNoNeedCertificate();
            }
            else
            {
                invokeLoginNeedCertificate();
            }
        }
        else
        {
            authNode.isOffline = SaveLoginData.isOffline();
            callback(McsEvent.success, this.result.mcsError, this.result.mcsDesc, null);
        }
    }
    
    /**
     * <验证码框架>
     */
    private void invokeVerfyCodeRequest()
    {
        // 发送验证码
        verfyCodeRequest = new VerfyCode(this.mInvoker, new VerfyCodeCallBack());
        // The captcha is requested for the same account; VerfyCodeCallBack handles the reply.
        VerfyCodeInput input = new VerfyCodeInput();
        verfyCodeRequest.input = input;
        verfyCodeRequest.input.account = this.account;
        verfyCodeRequest.send();
    }
    
    /**
     * 调用证书鉴权接口后回调接口
     */
    private class ThirdLoginCallBack implements McsResponse
    {
        /**
         * <接口异步回调>
         * @see com.huawei.mcs.api.base.McsResponse#mcsCallback(java.lang.Object, com.huawei.mcs.api.base.McsRequest, com.huawei.mcs.api.base.McsEvent, com.huawei.mcs.api.base.McsParam)
         */
        
        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param)
        {
            McsError error = null;
            String errorDesc = null;
            McsBaseRequest baseRequest = (McsBaseRequest)request;
            // The outer result is replaced by this request's result, so later error reporting uses
            // this login's codes.
            result = baseRequest.result;
            if (event == McsEvent.success)
            {
                ThirdLogin thirdLogin = (ThirdLogin)request;
                ThirdLoginResult output = thirdLogin.output;
                // Success needs both an output and returnResult "0"; any other reply becomes
                // IllegalOutputParam through dealError.
                if (output != null && output.returnResult.equals("0"))
                {
                    status = McsStatus.succeed;
                    // The offline flag is cleared before authNode copies it, so the listener sees
                    // isOffline false.
                    SaveLoginData.setOffline(false);
                    McloudLoginUtil.saveConfig(output);
                    authNode.isOffline = SaveLoginData.isOffline();
                    // 有升级包数据即更新
                    if (output.clientVersion != null)
                    {
                        authNode.clientVersion.description = output.clientVersion.description;
                        authNode.clientVersion.forceupdate = output.clientVersion.forceupdate;
                        authNode.clientVersion.md5 = output.clientVersion.md5;
                        authNode.clientVersion.name = output.clientVersion.name;
                        authNode.clientVersion.size = output.clientVersion.size;
                        authNode.clientVersion.updateMode = output.clientVersion.updateMode;
                        authNode.clientVersion.url = output.clientVersion.url;
                        authNode.clientVersion.version = output.clientVersion.version;
                    }
                    // The node's timeout comes from the login output's atExpiretime.
                    authNode.timeout = output.atExpiretime;
                    callback(event, result.mcsError, result.mcsDesc, param);
                }
                else
                {
                    error = McsError.IllegalOutputParam;
                    errorDesc = "AasResult is null";
                    dealError(error, errorDesc);
                    Logger.e(TAG, "AasResult is null");
                }
            }
            else
            { // 失败
                // Only HTTP and socket errors are retried; every other failure falls to the
                // server-code handling below.
                if (baseRequest.result.mcsError == McsError.HttpError
                        || baseRequest.result.mcsError == McsError.SocketError)
                {
                    // Example: first network failure gives retryTime 1 and a 6000 ms delay, the
                    // second 11000 ms, the third 22000 ms; a fourth failure skips this block and
                    // is reported. The count is never reset during a run.
                    if (retryTime < 3)
                    {
                        retryTime++;
                        int delay = 0;
                        switch (retryTime)
                        {
                            case 1:
                                delay = FIRST_TRY_INTERVAL;
                                break;
                            case 2:
                                delay = SECOND_TRY_INTERVAL;
                                break;
                            case 3:
                                delay = THIRD_TRY_INTERVAL;
                                break;
                        }
                        // Each retry gets its own Timer, and the task cancels it after firing so
                        // the timer thread ends; retryTimer lets cancel or pause stop it first.
                        final Timer timer = new Timer();
                        retryTimer = timer;
                        timer.schedule(new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                timer.cancel();
                                reLogin();
                            }
                        }, delay);
                        // The listener hears nothing until the scheduled re-send finishes.
                        return 0;
                    }
                }
                
                // Saved for VerfyCodeCallBack, which reports them once the captcha is fetched.
                errorCode = result.serverCode;
                desc = result.mcsDesc;
                SaveLoginData.setOffline(true);
                authNode.isOffline = SaveLoginData.isOffline();
                
                // A captcha is fetched for code "200059504", or for "9441" and "9442" when the
                // stored pass type is not dynamic; the error is then reported from
                // VerfyCodeCallBack, not here.
                if ("200059504".equals(errorCode)
                        || (("9441".equals(errorCode) || "9442".equals(errorCode)) && McsAuthNode.changeStr2PassType(McsConfig.get("user_passtype")) != McsAuthNode.PwdType.dynamic))
                {
                    invokeVerfyCodeRequest();
                    return 0;
                }
                else if ("9434".equals(errorCode))
                {
                    // The output is read back from loginRequest, the request that just failed, to
                    // copy the live-update address and client version into config and authNode
                    // before the error is reported below.
                    ThirdLogin thirdLogin = loginRequest;
                    ThirdLoginResult output = thirdLogin.output;
                    if (output != null)
                    {
                        if (output.serverinfo != null)
                        {
                            McsConfig.setString("addr_liveupdate",
                                    (String)output.serverinfo.get("liveupdateurl"));
                        }
                        if (output.clientVersion != null)
                        {
                            authNode.clientVersion.description = output.clientVersion.description;
                            authNode.clientVersion.forceupdate = output.clientVersion.forceupdate;
                            authNode.clientVersion.md5 = output.clientVersion.md5;
                            authNode.clientVersion.name = output.clientVersion.name;
                            authNode.clientVersion.size = output.clientVersion.size;
                            authNode.clientVersion.updateMode = output.clientVersion.updateMode;
                            authNode.clientVersion.url = output.clientVersion.url;
                            authNode.clientVersion.version = output.clientVersion.version;
                        }
                    }
                }
                else if ("200059509".equals(errorCode))
                {
                    // Example: counter 0 clears the cache and refetches, counter 1 does the same,
                    // counter 2 falls back to the certificate-free login. The cache is cleared
                    // first so invokeLoginNeedCertificate does not reuse the rejected certificate.
                    if (getCerFailTime < 2)
                    {
                        McsConfig.setString("server_cert_content", "");
                        McsConfig.setString("server_cert_not_before", "");
                        getCerFailTime++;
                        invokeGetCerRequest();
                    }
                    else
                    { // 多次获取证书失败，尝试不需要证书的登录
                        invokeLoginNoNeedCertificate();
                    }
                    return 0;
                }
                
                // Any other code, and the "9434" branch above, end here with the failed login's
                // result.
                doError();
            }
            return 0;
        }
    }
    
    /**
     * 调用获取三态密钥的接口后回调
     */
    private class GetCertCallBack implements McsResponse
    {
        /**
         * <接口异步回调>
         * @see com.huawei.mcs.api.base.McsResponse#mcsCallback(java.lang.Object, com.huawei.mcs.api.base.McsRequest, com.huawei.mcs.api.base.McsEvent, com.huawei.mcs.api.base.McsParam)
         */
        
        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param)
        {
            Logger.d(TAG, " GetCertCallBack mcsCallback begin event=" + event);
            // The outer result becomes the certificate request's result before any branch runs.
            result = ((McsBaseRequest)request).result;
            if (event == McsEvent.success)
            {
                GetCert getCert = (GetCert)request;
                GetCertOutput output = getCert.output;
                Logger.d(TAG, " GetCertCallBack mcsCallback output" + output.toString());
                // The certificate is stored in McsConfig before invokeLoginNeedCertificate runs,
                // because that method reads the cache and would otherwise fetch again.
                if (isValidate(output))
                { // 获取第一个证书
                    McsConfig.setString("server_cert_content",
                            getServerFirstCert(output.content));
                    McsConfig.setString("server_cert_not_before",
                            output.notBefore);
                    invokeLoginNeedCertificate();
                    HashMap<String, String> params = new HashMap<String, String>();
                    McloudLoginUtil.addServerInfo2Map(params);
                    McsConfig.save(params);
                }
                else
                {
                    // Example: counter 0 refetches, counter 1 refetches, counter 2 falls back, so
                    // three invalid responses in a row end in the certificate-free login.
                    if (checkCerValidateTime < 2)
                    {
                        invokeGetCerRequest();
                        checkCerValidateTime++;
                    }
                    else
                    { // 多次取到的证书都不合法，则使用不需要证书的登录
                        invokeLoginNoNeedCertificate();
                    }
                }
            }
            else
            { // 失败
            
                // A failed fetch is not retried; the flow switches to the certificate-free login
                // at once.
                invokeLoginNoNeedCertificate();
            }
            return 0;
        }
        
        /**
         * 
         * <取第一个证书>
         */
        private String getServerFirstCert(String content)
        {
            final String CERT = "-----BEGIN CERTIFICATE-----";
            // The search starts at index 2 to skip a marker at the very start; if a second marker
            // is found, only the text before it, the first PEM block, is kept. With a single block
            // the whole content is returned.
            int first = content.indexOf(CERT, 2);
            if (first > 2)
            {
                return content.substring(0, first);
            }
            
            return content;
        }
        
        /**
         * 
         * <判断获取的证书是否有效>
         */
        private boolean isValidate(GetCertOutput output)
        {
            // Null content or notBefore counts as invalid. Empty content parses no certificates,
            // so get(-1) throws and the outer catch returns false.
            if (output.content == null || output.notBefore == null)
            {
                return false;
            }
            ByteArrayInputStream bis = null;
            try
            {
                bis = new ByteArrayInputStream(output.content.getBytes());
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                List<Certificate> certs = new ArrayList<Certificate>();
                // Reads certificates one after another until the stream is exhausted; any parse
                // error goes to the outer catch and yields false.
                while (bis.available() > 0)
                {
                    Certificate cert = cf.generateCertificate(bis);
                    certs.add(cert);
                    
                }
                int i = certs.size() - 1;
                CertPathValidator certPathValidator = CertPathValidator.getInstance("PKIX");
                // The last certificate is treated as the top of the chain and is checked against
                // the platform's default trust store; if no trust manager exists, this step is
                // skipped.
                X509Certificate lastCert = (X509Certificate)certs.get(i);
                X509Certificate[] x509Certificates = new X509Certificate[] { lastCert };
                TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                tmf.init((KeyStore)null); // 使用系统默认证书初始化
                TrustManager[] tms = tmf.getTrustManagers();
                if (tms.length > 0)
                {
                    TrustManager tm = tms[0];
                    X509TrustManager manager = (X509TrustManager)tm;
                    try
                    {
                        manager.checkServerTrusted(x509Certificates, "PKIX");
                    }
                    catch (CertificateException e)
                    { // 第一步检查证书链
                        Logger.d(TAG, "first step fail", e);
                        return false;
                    }
                }
                // A single certificate needs only the trust-store check.
                if (certs.size() == 1)
                {
                    Logger.d(TAG, "check Certificate finish certs.size() = 1");
                    return true;
                }
                // 第二步：循环判断证书有效性
                for (int j = i - 1; j > -1; j--)
                {
                    List<Certificate> lc = new ArrayList<Certificate>();
                    lc.add(certs.get(j));
                    X509Certificate ic = (X509Certificate)certs.get(j + 1);
                    TrustAnchor anchor = new TrustAnchor(ic, null);
                    PKIXParameters pkixParams = new PKIXParameters(Collections.singleton(anchor));
                    pkixParams.setRevocationEnabled(false);
                    
                    CertPath cp = cf.generateCertPath(lc);
                    try
                    {
                        certPathValidator.validate(cp, pkixParams);
                    }
                    catch (Exception e)
                    {
                        Logger.d(TAG, "second step fail. Use " + (j + 1) + " validate "
                                + j, e);
                        return false;
                    }
                }
                return true;
            }
            catch (Exception e)
            {
                Logger.e(TAG, "isValidate exception", e);
            }
            finally
            {
                if (bis != null)
                {
                    try
                    {
                        bis.close();
                    }
                    catch (IOException e1)
                    {
                        Logger.d(TAG, "bis.close()");
                    }
                }
            }
            
            return false;
        }
    }
    
    /**
     * 检查验证码后回调接口
     */
    private class VerfyCodeCallBack implements McsResponse
    {
        /**
         * <接口异步回调>
         * @see com.huawei.mcs.api.base.McsResponse#mcsCallback(java.lang.Object, com.huawei.mcs.api.base.McsRequest, com.huawei.mcs.api.base.McsEvent, com.huawei.mcs.api.base.McsParam)
         */
        
        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param)
        {
            if (event == McsEvent.success)
            {
                // Getting the captcha counts as operation success, yet the listener receives an
                // error event carrying the saved login code and description, with the captcha in
                // authNode so the caller can prompt for it.
                status = McsStatus.succeed;
                result.serverCode = errorCode;
                result.mcsDesc = desc;
                SaveLoginData.setOffline(true);
                authNode.captcha = ((VerfyCode)request).output;
                authNode.isOffline = SaveLoginData.isOffline();
                
                // result still holds the failed login's result here, so its mcsError is what gets
                // reported.
                callback(McsEvent.error, result.mcsError, result.mcsDesc, param);
            }
            else
            {
                McsBaseRequest mcsBaseRequest = (McsBaseRequest)request;
                // On failure the result becomes the captcha request's result, and the captcha is
                // cleared before doError reports it.
                result = mcsBaseRequest.result;
                SaveLoginData.setOffline(true);
                authNode.captcha = null;
                authNode.isOffline = SaveLoginData.isOffline();
                doError();
            }
            return 0;
        }
    }
    
    /**
     * The operation's own response hook does nothing; all replies are handled by the three inner
     * callback classes.
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest request,
            McsEvent event, McsParam param)
    {
        return 0;
    }
    
}
