/*
 * Runs a two-step login: it fetches and checks a server certificate, then sends a ThirdLogin
 * request whose key is encrypted with that certificate, and reports every outcome through the
 * McsAuthListener along with one shared McsAuthNode. The constructor stores the parameters through
 * init, and exec starts the flow. The request callbacks then chain further requests. On HTTP or
 * socket errors the login is retried on a timer. Certain server codes lead to a captcha fetch or a
 * certificate re-fetch. Repeated certificate failures switch the flow to a login without a
 * certificate. Progress is shared through SaveLoginData's offline flag and McsConfig keys such as
 * the stored certificate and notBefore.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import android.content.pm.PackageManager;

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
import java.security.cert.CertPathValidator;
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

public class McloudExLogin extends McsBaseOperation {
    private static final String TAG = "McloudLogin";

    private McsAuthListener mCallback = null;              //回调接口

    /**
     * The single result object handed to the listener on every event. It is filled with pwdType,
     * isOffline, clientVersion, timeout and captcha as the flow proceeds.
     */
    private McsAuthNode authNode = null;

    private String userName;                                       // 用户名
    private String userPass;                               // 用户密码
    private String exKey;                               // 计算clientkeyDecrypt用的密钥
    private String verifyCode;                                    // 验证码
    private String clientType;
    private String cpid;
    private String version;
    private String extInfo;

    private ThirdLogin loginRequest = null;
    private VerfyCode verfyCodeRequest = null;
    private GetCert getCertRequest = null;
    private static final int ACCOUNT_MAXLENGHT = 128;
    /**
     * Delays in milliseconds before the first, second and third retry after an HTTP or socket
     * error, so the waits are 6 s, 11 s and 22 s.
     */
    private static final int FIRST_TRY_INTERVAL = 6000;
    private static final int SECOND_TRY_INTERVAL = 11000;
    private static final int THIRD_TRY_INTERVAL = 22000;
    /**
     * Server code and description of the last failed login, kept so VerfyCodeCallBack can report
     * them once the captcha has been fetched.
     */
    private String errorCode;
    private String desc;
    private String mXSource;
    /**
     * Number of network retries made so far; only init resets it, so at most three retries happen
     * per init.
     */
    private int retryTime = 0;
    private Timer retryTimer = null;

    /**
     * Counts extra certificate fetches after a chain failed validation; once it reaches 2, the
     * flow logs in without a certificate.
     */
    private int checkCerValidateTime = 0; //检验证书有效性

    private boolean isAuto = false;
    private int getCerFailTime = 0; //证书失效后重新获取证书的次数

    //证书校验失败后改用无证书登录
    private boolean noNeedCerLogin = false;

    /**
     * The offline flag is forced to true before init, so exec's offline check goes on to validate
     * the input and log in.
     */
    public McloudExLogin(Object invoker, McsAuthListener callback, String userName, String password,
                         McsAuthNode.PwdType pwdType, String exKey, String verifyCode, String clientType, String cpid, String version, String xSource, String extInfo) {
        // 初期化固定变量
        SaveLoginData.setOffline(true);
        // 存储login参数
        init(invoker, callback, userName, password, pwdType, exKey, verifyCode, clientType, cpid, version, xSource, extInfo);
    }

    /**
     * Same as the other constructor, except that the extra info map is first flattened to a string
     * by CommonUtil.map2Str.
     */
    public McloudExLogin(Object invoker, McsAuthListener callback, String userName, String password,
                         McsAuthNode.PwdType pwdType, String exKey, String verifyCode, String clientType, String cpid, String version, String xSource, Map<String, String> extInfo) {
        // 初期化固定变量
        SaveLoginData.setOffline(true);
        // 存储login参数
        init(invoker, callback, userName, password, pwdType, exKey, verifyCode, clientType, cpid, version, xSource, CommonUtil.map2Str(extInfo));
    }

    public void init(Object invoker, McsAuthListener callback, String userName, String password, McsAuthNode.PwdType pwdType, String exKey, String verifyCode,
                     String clientType, String cpid, String version, String xSource, String extInfo) {
        // preInit decides whether the operation may be reinitialised; if it refuses, every field
        // keeps its earlier value.
        if (!preInit()) return;
        authNode = new McsAuthNode();
        loginRequest = null;
        verfyCodeRequest = null;
        getCertRequest = null;

        this.mInvoker = invoker;
        this.mCallback = callback;

        this.userName = userName;
        this.userPass = password;
        this.exKey = exKey;
        this.verifyCode = verifyCode;
        this.clientType = clientType;
        this.cpid = cpid;
        this.version = version;
        this.extInfo = extInfo;
        // pwdType lives on authNode rather than in a field, so checkInput, setRequest and the
        // listener all read the same value.
        authNode.pwdType = pwdType;
        // All three counters are reset here, so calling init again gives a fresh retry and
        // certificate budget.
        retryTime = 0;
        checkCerValidateTime = 0;
        getCerFailTime = 0; //增加获取证书请求接口超过请求次数保护
        // The parameters are persisted to McsConfig. ThirdLoginCallBack later reads user_passtype
        // back to decide whether codes 9441 and 9442 trigger a captcha fetch.
        saveLoginParam(userName, password, pwdType, this.extInfo);
    }

    @Override
    public void pause() {
        // The pending retry timer and all three possible in-flight requests are cancelled before
        // the paused event is sent, so no late callback continues the chain.
        if (!prePause()) return;
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        if (verfyCodeRequest != null) {
            verfyCodeRequest.cancel();
        }
        if (getCertRequest != null) {
            getCertRequest.cancel();
        }
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        // Cancel tears down the timer and requests in the same way as pause, but reports the
        // canceled event.
        if (!preCancel()) return;
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        if (loginRequest != null) {
            loginRequest.cancel();
        }

        if (verfyCodeRequest != null) {
            verfyCodeRequest.cancel();
        }
        if (getCertRequest != null) {
            getCertRequest.cancel();
        }
        callback(McsEvent.canceled, null, null, null);
    }

    @Override
    public void exec() {
        Logger.i(TAG, "exec begin");
        if (!preExec()) return;

        // When already online, no request is sent: the listener gets an immediate success carrying
        // the current result.
        if (SaveLoginData.isOffline()) {
            // checkInput reports its own error through dealError, so a false result here needs no
            // further handling.
            if (checkInput()) {
                invokeLoginNeedCertificate();
            }
        } else {
            authNode.isOffline = SaveLoginData.isOffline();
            callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
        }
    }

    public void setXSource(String xSource) {
        // A null argument is ignored, so the value passed by the last non-null call is kept;
        // setXSource2Request sends this value as the x-Source header.
        if (xSource != null) {
            this.mXSource = xSource;
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        return 0;
    }

    @Override
    protected void callback(McsEvent event, McsError mcsError, String desc, McsParam param) {
        // Only error events overwrite the stored error and description; other events leave result
        // as the requests last set it.
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = desc;
        }
        if (mCallback != null) {
            // The listener always gets authNode and this operation; the error details are not
            // passed directly, and the caller reads them from the operation's result.
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }
        Logger.d(TAG, "callback: this.mInvoker" + mInvoker + " mcsEvent: " + event);
    }

    /**
     * Handles the login reply: success saves the config and reports success, network errors
     * schedule a retry, and the other server codes are routed to a captcha fetch, a certificate
     * refresh or the error path.
     */
    private class ThirdLoginCallBack implements McsResponse {
        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
            // The request's result replaces the operation's result first, so every branch below
            // reads the server code and error of this reply.
            result = ((McsBaseRequest) request).result;
            if (event == McsEvent.success) {
                // Login结果返回成功
                ThirdLoginResult thirdLoginResult = ((ThirdLogin) request).output;
                // A success event counts only when returnResult is "0"; otherwise it is handled as
                // an illegal output through dealError.
                if (thirdLoginResult != null && thirdLoginResult.returnResult.equals("0")) {
                    status = McsStatus.succeed;
                    // Going online here makes a later exec or reLogin report success straight away
                    // instead of logging in again.
                    SaveLoginData.setOffline(false);
                    McloudLoginUtil.saveConfig(thirdLoginResult);

                    authNode.isOffline = SaveLoginData.isOffline();
                    if (thirdLoginResult.clientVersion != null) {
                        authNode.clientVersion.description = thirdLoginResult.clientVersion.description;
                        authNode.clientVersion.forceupdate = thirdLoginResult.clientVersion.forceupdate;
                        authNode.clientVersion.md5 = thirdLoginResult.clientVersion.md5;
                        authNode.clientVersion.name = thirdLoginResult.clientVersion.name;
                        authNode.clientVersion.size = thirdLoginResult.clientVersion.size;
                        authNode.clientVersion.updateMode = thirdLoginResult.clientVersion.updateMode;
                        authNode.clientVersion.url = thirdLoginResult.clientVersion.url;
                        authNode.clientVersion.version = thirdLoginResult.clientVersion.version;
                    }
                    // atExpiretime is passed to the caller as authNode.timeout.
                    authNode.timeout = thirdLoginResult.atExpiretime;
                    callback(event, result.mcsError, result.mcsDesc, param);
                } else {
                    dealError(McsError.IllegalOutputParam, "AasResult is null");
                    Logger.e(TAG, "AasResult is null");
                }
            } else {

                // Only HTTP and socket errors are retried. With retryTime at 0, 1 and 2 it becomes
                // 1, 2 and 3, and the intervals are 6000, 11000 and 22000 ms; a fourth such error
                // falls through to the error branch.
                if ((result.mcsError == McsError.HttpError || result.mcsError == McsError.SocketError)
                        && retryTime < 3) {
                    retryTime++;
                    int retryInterval = 0;
                    switch (retryTime) {
                        case 1:
                            retryInterval = FIRST_TRY_INTERVAL;
                            break;
                        case 2:
                            retryInterval = SECOND_TRY_INTERVAL;
                            break;
                        case 3:
                            retryInterval = THIRD_TRY_INTERVAL;
                            break;
                        default:
                            retryInterval = 0;
                            break;
                    }
                    // A new Timer is made for each retry and kept in retryTimer, so pause and
                    // cancel can stop the delayed reLogin.
                    retryTimer = new Timer();
                    retryTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {

                            reLogin();
                        }
                    }, retryInterval);
                } else {
                    // 服务端返回错误，错误可能是验证码
                    errorCode = result.serverCode;
                    desc = result.mcsDesc;

                    // The operation is marked offline before any follow-up request, so a later
                    // reLogin sends a new login instead of reporting success.
                    SaveLoginData.setOffline(true);
                    authNode.isOffline = SaveLoginData.isOffline();

                    // 验证码的处理
                    if ("200059504".equals(errorCode)
                            || (("9441".equals(errorCode) || "9442".equals(errorCode)) && !McsAuthNode.PwdType.dynamic
                            .equals(McsAuthNode.changeStr2PassType(McsConfig.get("user_passtype"))))) {
                        invokeVerfyCodeRequest();
                        return 0;
                    }
                    // For 9434 the update address and version details are copied from the login
                    // output, and the code then continues to the normal error path below.
                    if ("9434".equals(errorCode)) // 特殊错误码，从登录结果中读取升级地址和版本信息
                    {
                        ThirdLoginResult thirdLoginResult = loginRequest.output;
                        if (thirdLoginResult != null) {
                            // 将活动更新地址存入缓存
                            if (thirdLoginResult.serverinfo != null) {
                                McsConfig.setString("addr_liveupdate", (String) thirdLoginResult.serverinfo.get("liveupdateurl"));
                            }
                            // 将版本信息返回给调用者
                            if (thirdLoginResult.clientVersion != null) {
                                authNode.clientVersion.description = thirdLoginResult.clientVersion.description;
                                authNode.clientVersion.forceupdate = thirdLoginResult.clientVersion.forceupdate;
                                authNode.clientVersion.md5 = thirdLoginResult.clientVersion.md5;
                                authNode.clientVersion.name = thirdLoginResult.clientVersion.name;
                                authNode.clientVersion.size = thirdLoginResult.clientVersion.size;
                                authNode.clientVersion.updateMode = thirdLoginResult.clientVersion.updateMode;
                                authNode.clientVersion.url = thirdLoginResult.clientVersion.url;
                                authNode.clientVersion.version = thirdLoginResult.clientVersion.version;
                            }
                        }
                    }

                    // getCerFailTime is 0 or 1 on the first two hits, which clear the stored
                    // certificate and fetch a new one; the third hit switches to a login without a
                    // certificate.
                    if ("200059509".equals(errorCode)) {
                        int cerTime = getCerFailTime;
                        if (cerTime < 2) {
                            // 删除无效的证书字符串
                            McsConfig.setString("server_cert_content", "");
                            McsConfig.setString("server_cert_not_before", "");
                            getCerFailTime++;
                            invokeGetCerRequest();
                        } else {
                            // 重新获取证书的次数用尽，改用无证书登录
                            invokeLoginNoNeedCertificate();
                        }

                        return 0;
                    }
                    // Any other server code, or a network error after three retries, ends the
                    // operation through doError.
                    doError();
                }

            }
            return 0;
        }
    }

    /**
     * Finishes a login that needs a captcha: the captcha is attached to authNode and the saved
     * login error is reported as an error event.
     */
    private class VerfyCodeCallBack implements McsResponse {

        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
            // A successful captcha fetch still ends the login as an error: status is succeed for
            // the request, but the listener gets McsEvent.error with the server code saved from
            // the failed login.
            if (event == McsEvent.success) {
                status = McsStatus.succeed;
                result.serverCode = errorCode;
                result.mcsDesc = desc;
                SaveLoginData.setOffline(true);
                authNode.captcha = ((VerfyCode) request).output;
                authNode.isOffline = SaveLoginData.isOffline();
                callback(McsEvent.error, result.mcsError, result.mcsDesc, param);
            } else {
                // If the captcha fetch itself fails, its own result replaces the login error and
                // captcha is cleared before doError.
                result = ((McsBaseRequest) request).result;
                SaveLoginData.setOffline(true);
                authNode.captcha = null;
                authNode.isOffline = SaveLoginData.isOffline();
                doError();
            }
            return 0;
        }

    }

    /**
     * Common failure path: it marks the operation failed and offline, records the error in result,
     * then hands over to doError.
     */
    private void dealError(McsError errorCode, String mcsDesc) {
        status = McsStatus.failed;
        result.mcsDesc = mcsDesc;
        result.mcsError = errorCode;
        SaveLoginData.setOffline(true);
        authNode.isOffline = SaveLoginData.isOffline();
        doError();
    }

    /**
     * Logs in with the stored certificate, or fetches one first. GetCertCallBack calls this again
     * after storing a valid certificate.
     */
    private void invokeLoginNeedCertificate() {
        Logger.d(TAG, "loginNeedCertificate begin");
        String certStr = McsConfig.get("server_cert_content");
        String notBefore = McsConfig.get("server_cert_not_before");
        // A fetch happens only when both stored values are empty; if either one is present, the
        // login is sent with what is stored.
        if (StringUtil.isNullOrEmpty(certStr) && StringUtil.isNullOrEmpty(notBefore)) {
            Logger.d(TAG, " getCertificateInfo begin invoke GetCert");
            getCertRequest = new GetCert(mInvoker, new GetCertCallBack());
            getCertRequest.send();
        } else {
            loginRequest = new ThirdLogin(mInvoker, new ThirdLoginCallBack());
            ThirdLoginInput loginInput = new ThirdLoginInput();
            loginRequest.input = loginInput;
            // The order matters: setRequest fills the input first, and only then does
            // setCertificateInfo2Request add clientkeyEncrypt and the x-SKey header.
            setRequest();
            setCertificateInfo2Request(certStr, notBefore);
            setXSource2Request();
            loginRequest.send();
        }
    }

    /**
     * *
     * 登录流程
     */
    private void invokeLoginNoNeedCertificate() {
        Logger.d(TAG, "loginNoNeedCertificate begin");
        // The flag is set before sending, so a later timer retry follows this path and does not
        // look for a certificate again.
        noNeedCerLogin = true;
        loginRequest = new ThirdLogin(mInvoker, new ThirdLoginCallBack());

        ThirdLoginInput loginInput = new ThirdLoginInput();
        loginRequest.input = loginInput;

        setRequest();
        setXSource2Request();
        loginRequest.send();
    }

    /**
     * *
     * 异常重登
     */
    private void reLogin() {
        // Runs on the retry Timer's thread. It resumes with or without a certificate depending on
        // how the last login was sent.
        status = McsStatus.running;
        if (SaveLoginData.isOffline()) {
            if (noNeedCerLogin) {
                invokeLoginNoNeedCertificate();
            } else {
                invokeLoginNeedCertificate();
            }
        } else {
            authNode.isOffline = SaveLoginData.isOffline();
            callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
        }
    }

    private void invokeVerfyCodeRequest() {
        verfyCodeRequest = new VerfyCode(mInvoker, new VerfyCodeCallBack());
        VerfyCodeInput input = new VerfyCodeInput();
        // The captcha is requested for the same account name that the failed login used.
        input.account = userName;
        verfyCodeRequest.input = input;
        verfyCodeRequest.send();
    }

    private void invokeGetCerRequest() {
        getCertRequest = new GetCert(mInvoker, new GetCertCallBack());
        getCertRequest.send();
    }

    /**
     * Handles the certificate reply. It validates the returned chain, stores the first certificate
     * and notBefore, and then retries the login; an invalid or failed fetch ends in re-fetches or
     * a login without a certificate.
     */
    private class GetCertCallBack implements McsResponse {

        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
            Logger.d(TAG, " GetCertCallBack mcsCallback begin event=" + event);
            result = ((McsBaseRequest) request).result;
            if (event == McsEvent.success) {
                GetCertOutput output = ((GetCert) request).output;
                Logger.d(TAG, " GetCertCallBack mcsCallback output" + output.toString());

                // Aas重新取证书,比较证书的有效性
                if (isValidate(output)) {
                    String newCert = getServerFirstCert(output.content);
                    McsConfig.setString("server_cert_content", newCert);
                    McsConfig.setString("server_cert_not_before", output.notBefore);
                    invokeLoginNeedCertificate();
                    // 保存服务器配置
                    HashMap<String, String> serverCfgMap = new HashMap<String, String>();
                    McloudLoginUtil.addServerInfo2Map(serverCfgMap);
                    McsConfig.save(serverCfgMap);
                } else {
                    // With checkCerValidateTime at 0 and 1 the certificate is fetched again, so at
                    // most three fetches are made before the flow falls back to no certificate.
                    if (checkCerValidateTime < 2) {
                        invokeGetCerRequest();
                        checkCerValidateTime++;
                    } else {
                        //证书校验多次失败，不再求证书，改用无证书登录
                        invokeLoginNoNeedCertificate();
                    }
                }
            } else {
                // A failed certificate request does not end the login; the login is sent without a
                // certificate.
                invokeLoginNoNeedCertificate();
            }
            return 0;
        }

        /**
         * *
         * 获取server返回证书的第一段证书内容作为使用证书
         *
         * @param certContent
         * @return
         */
        private String getServerFirstCert(String certContent) {
            String newCert = null;
            // The search starts at index 2 so it skips the marker at the start of the content and
            // finds where a second certificate begins. For example, content holding two PEM blocks
            // returns everything before the second marker.
            int splitPoint = certContent.indexOf("-----BEGIN CERTIFICATE-----", 2);
            // indexOf returns -1 when there is only one block, so the whole content is kept.
            if (splitPoint > 2) { // 包含多张证书
                newCert = certContent.substring(0, splitPoint);
            } else { // 只含一张证书
                newCert = certContent;
            }
            return newCert;
        }

        /**
         * 检测是否需要重新取证书
         *
         * @param getCertOutput
         * @return true：证书有效，无需重新取证书 false：证书无效，需要重新取证书
         */
        private boolean isValidate(GetCertOutput getCertOutput) {

            // A missing content or notBefore counts as invalid, which makes the caller fetch
            // again.
            if ((getCertOutput.content == null) || (getCertOutput.notBefore == null)) {
                return false;
            }
            boolean verifying = true;
            List<X509Certificate> certList = new ArrayList<X509Certificate>();
            ByteArrayInputStream bis = null;

            try {
                bis = new ByteArrayInputStream(getCertOutput.content.getBytes());
                CertificateFactory certFact = CertificateFactory.getInstance("X.509");

                // generateCertificate reads one certificate at a time from the stream, so PEM
                // content holding several blocks yields them in order and the last one in the list
                // is the top of the chain.
                while (bis.available() > 0) {
                    certList.add((X509Certificate) certFact.generateCertificate(bis));
                }
                int startVerifyIndex = certList.size() - 1;

                CertPathValidator cpv = CertPathValidator
                        .getInstance("PKIX");

                // 先用系统信任的根证书检查最后一张证书，再逐级检查证书链
                X509Certificate[] acceptedIssuers = new X509Certificate[1];
                // 1.获取待验证的证书
                acceptedIssuers[0] = certList.get(startVerifyIndex);
                // 2.获取系统的信任管理器
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                // Passing a null KeyStore makes the factory use the platform's default trusted
                // roots.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] tms = trustManagerFactory.getTrustManagers();
                // First the last certificate in the list is checked against the system trust
                // managers; only then are the lower certificates checked.
                boolean iscontinue = verifyBootTrustedAnchor(tms, acceptedIssuers[0]);
                if (iscontinue) {

                    if (certList.size() == 1) {
                        Logger.d(TAG, "check Certificate finish certs.size() = 1");
                        return true;
                    } else {
                        // 从最后一级证书开始验证
                        int start = certList.size() - 2;
                        PKIXParameters params = null;
                        while (start > -1) {
                            List<X509Certificate> certCheckList = new ArrayList<X509Certificate>();
                            certCheckList.add(certList.get(start));

                            TrustAnchor anchor = new TrustAnchor(certList.get(start + 1), null);
                            params = new PKIXParameters(Collections.singleton(anchor));
                            // Revocation checking is off, so a certificate passes on signature and
                            // validity alone.
                            params.setRevocationEnabled(false);

                            try {
                                cpv.validate(certFact.generateCertPath(certCheckList), params);
                            } catch (Exception e) {
                                Logger.d(TAG, "second step fail. Use " + (start + 1) + " validate " + start, e);
                                verifying = false;
                                break;
                            }
                            start--;
                        }
                    }
                } else {
                    verifying = false;
                    // iscontinue = false,证书校验失败
                }

            } catch (Exception e) {
                verifying = false;
                Logger.e(TAG, "isValidate exception", e);
            } finally {
                try {
                    if (null != bis) {
                        bis.close();
                    }
                } catch (IOException e) {
                    Logger.d(TAG, "bis.close()");
                }
            }

            if (!verifying) {
                return false;
            } else {
                return true;
            }
        }

        private boolean verifyBootTrustedAnchor(TrustManager[] tms, X509Certificate acceptedIssuer) {
            boolean verifyResult = true;
            // Only the first trust manager is used. If there are none, the check counts as passed.
            if (tms.length > 0) {
                X509TrustManager mTrustManager = (X509TrustManager) tms[0];

                try {
                    TrustManager[] localTrustManagers = {mTrustManager};
                    for (TrustManager thisTM : localTrustManagers) {
                        ((X509TrustManager) thisTM).checkServerTrusted(new X509Certificate[]{acceptedIssuer},
                                "PKIX");
                    }
                } catch (CertificateException e) {
                    Logger.d(TAG, "first step fail", e);
                    verifyResult = false;
                }
            }
            return verifyResult;
        }
    }

    /**
     * *
     * 设置登录请求参数
     */
    private void setRequest() {
        // Fills the login input. Any exception from the helper or the digest is reported through
        // dealError, which ends the operation as failed.
        try {
            // 对loginInput赋值
            McloudLoginUtil.setRequest(loginRequest.input, userName, authNode.pwdType, userPass, "",
                    verifyCode, isAuto, version, extInfo);
            loginRequest.input.version = version;
            loginRequest.input.cpid = cpid;
            loginRequest.input.clienttype = clientType;
            // 客户端加密Key,clientkeyEncrypt后续设置
            // md5(md5(pwd)+exKey)[0:16]大写
            loginRequest.input.clientkeyDecrypt = DecodeUtil.toMD5(DecodeUtil.toMD5(userPass) + exKey).substring(0, 16).toUpperCase();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "get verName exception");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "get version exception.");
            return;
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "DecodeUtil.toMD5 exception", e);
            status = McsStatus.failed;
            dealError(McsError.sdkInnerError, "DecodeUtil.toMD5 exception.");
            return;
        }
        Logger.d(TAG, "setRequest:  this.invoker" + mInvoker + " loginRequest.input "
                + loginRequest.input);
    }

    private void setCertificateInfo2Request(String certStr, String notBefore) {
        // A UUID string has hyphens at indexes 8, 13, 18 and 23. Characters 19–22 and 24–35 give 4
        // + 12 = 16 hex characters with no hyphen, which form the random key.
        String uuid = UUID.randomUUID().toString();
        loginRequest.input.clientkeyEncrypt = uuid.substring(19, 23) + uuid.substring(24); // 随机生成的加密Key

        // 用"证书内容"和"加密Key(clientkeyEncrypt)"生成一个"证书加密签名(x-SKey)"
        // 将签名放置在请求的x-SKey的Header中，将节点证书notBefore内容放置在x-CertNotBefore的Header中，
        String certSKey = getSKey(certStr, loginRequest.input.clientkeyEncrypt);

        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("x-SKey", certSKey);
        headMap.put("x-CertNotBefore", notBefore);
        loginRequest.addRequestHead(headMap);
    }

    /**
     * *
     * 添加headMap中
     */
    private void setXSource2Request() {
        // The same x-Source value is sent as a header and also saved in McsConfig under
        // user_loginxsource.
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("x-Source", mXSource);
        loginRequest.addRequestHead(headMap);
        McsConfig.setString("user_loginxsource", mXSource);
    }

    /**
     * Parses one certificate from certStr and encrypts the key bytes with its RSA public key using
     * PKCS#1 padding. It returns the ciphertext as upper-case hex, or null on any failure.
     */
    private String getSKey(String certStr, String clientKeyEncrypt) {
        ByteArrayInputStream bis = null;
        String result = null;
        try {
            byte[] encryKeyByte = clientKeyEncrypt.getBytes();
            bis = new ByteArrayInputStream(certStr.getBytes());
            CertificateFactory certFact = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFact.generateCertificate(bis);
            PublicKey publicKey = cert.getPublicKey();
            // 用公钥对字符串该密钥进行非对称加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encryKeyResult = cipher.doFinal(encryKeyByte);
            String encryptionKeyStr = DecodeUtil.bytes2Hex(encryKeyResult);
            result = encryptionKeyStr.toUpperCase();
        } catch (Exception e) {
            Logger.e(TAG, "getSKey failed.", e);
            return null;
        } finally {
            if (null != bis) {
                try {
                    bis.close();
                } catch (IOException e) {
                    Logger.d(TAG, "cert ByteArrayInputStream close failed.");
                }
            }
        }
        return result;
    }

    /**
     * These McsConfig entries store the account, the password type as a string, the password and
     * the flattened extra info.
     */
    private void saveLoginParam(String userName, String password, McsAuthNode.PwdType pwdType, String extInfo) {
        McsConfig.setString("user_loginname", userName);
        McsConfig.setString("user_passtype", McsAuthNode.changePassType2Str(pwdType));
        McsConfig.setString("user_loginpass", password);
        McsConfig.setString("user_loginextinfo", extInfo);
    }

    private boolean checkInput() {
        // userName must be non-empty and at most 128 characters; a 129-character name fails here
        // before any request is sent.
        if (StringUtil.isNullOrEmpty(userName) || userName.length() > ACCOUNT_MAXLENGHT) {
            Logger.e(TAG, "AuthLogin checkInput() userName is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthLogin checkInput() userName is empty or error.");
            return false;
        } else if (authNode.pwdType != McsAuthNode.PwdType.dynamic && authNode.pwdType != McsAuthNode.PwdType.original
                && authNode.pwdType != McsAuthNode.PwdType.thirdParty) {
            Logger.e(TAG, "AuthLogin checkInput() pwdType is " + authNode.pwdType);
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthLogin checkInput() pwdType must be " +
                    "AuthNode.PwdType.dynamic or AuthNode.PwdType.original or AuthNode.PwdType.thirdParty.");
            return false;
        } else {
            return true;
        }
    }
}
