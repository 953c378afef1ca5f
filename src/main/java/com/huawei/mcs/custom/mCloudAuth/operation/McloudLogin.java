/*
 * Runs one login against a remote auth service and reports every outcome to an McsAuthListener
 * through callback, with authNode carrying offline state, client version data and extra fields.
 * exec checks the input and sends a ThirdLogin request, adding an RSA-encrypted client key when a
 * server certificate is cached in McsConfig. When no certificate is cached, GetCert fetches one,
 * the chain is validated, the first certificate is cached and the login is sent again; repeated
 * certificate failures fall back to a login without certificate headers. Network errors are
 * retried on a Timer with growing delays, and some server codes trigger a VerfyCode request whose
 * captcha is delivered in an error event. The shared SaveLoginData offline flag records whether
 * the login succeeded.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import static com.huawei.mcs.api.auth.McsAuthNode.PwdType.dynamic;
import static com.huawei.mcs.api.auth.McsAuthNode.PwdType.original;
import static com.huawei.mcs.api.auth.McsAuthNode.PwdType.thirdParty;
import static com.huawei.mcs.api.auth.McsAuthNode.changePassType2Str;
import static com.huawei.mcs.api.auth.McsAuthNode.changeStr2PassType;

import android.content.pm.PackageManager.NameNotFoundException;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.auth.McsAuthNode.PwdType;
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

public class McloudLogin extends McsBaseOperation {
    private McsAuthListener mCallback;

    private String userName;

    private String userPass;

    private String verifyCode;


    /**
     * One node is sent with every listener event. init replaces it, so a node held from an earlier
     * run stops receiving updates.
     */
    private McsAuthNode authNode;

    /**
     * Set only by option with the "version" key and passed into the login input by setRequest;
     * stays null otherwise.
     */
    private String version;

    /**
     * The latest instance of each request kind. Sending a new one overwrites the reference, so
     * pause and cancel reach only the most recent request of each kind.
     */
    private GetCert getCertRequest;
    private VerfyCode verfyCodeRequest;
    private ThirdLogin loginRequest;

    /**
     * Server code and description of the failed login, kept so VerfyCodeCallBack can report them
     * once the captcha request has finished.
     */
    private String errorCode;
    private String desc;

    private boolean isAuto;
    private String extInfo;

    /**
     * Sent as the x-Source header and stored under user_loginxsource. It stays null unless
     * setXSource is called with a non-null value.
     */
    private String mXSource;

    private static final String TAG = "McloudLogin";

    /**
     * Forces the shared state offline before init, so exec takes the login path instead of
     * reporting the earlier online session as success.
     */
    public McloudLogin(Object invoker, McsAuthListener callback, String aUserName, String aUserPass,
            String aVerifyCode, PwdType aPwdType, boolean isAuto, String extInfo) {
        SaveLoginData.setOffline(true);
        this.init(invoker, callback, aUserName, aUserPass, aVerifyCode, aPwdType, isAuto, extInfo);
    }

    public McloudLogin(Object invoker, McsAuthListener callback, String aUserName, String aUserPass,
            String aVerifyCode, PwdType aPwdType, boolean isAuto, Map<String, String> extInfoMap) {
        SaveLoginData.setOffline(true);
        // The map is flattened by CommonUtil.map2Str so both constructors share one init.
        String extInfo = CommonUtil.map2Str(extInfoMap);
        this.init(invoker, callback, aUserName, aUserPass, aVerifyCode, aPwdType, isAuto, extInfo);
    }

    /**
     * Clears the request references and the three retry counters so a reused instance starts
     * fresh, then persists the credentials. If preInit refuses, nothing is reset or stored.
     */
    public void init(Object mInvoker, McsAuthListener callback, String aUserName, String aUserPass,
            String aVerifyCode, PwdType aPwdType, boolean isAuto, String extInfo) {
        if (!super.preInit())
        {
            return;
        }
        authNode = new McsAuthNode();
        loginRequest = null;
        verfyCodeRequest = null;
        getCertRequest = null;

        this.mInvoker = mInvoker;
        this.mCallback = callback;
        this.userName = aUserName;
        this.userPass = aUserPass;
        this.verifyCode = aVerifyCode;
        this.isAuto = isAuto;
        this.extInfo = extInfo;
        this.authNode.pwdType = aPwdType;
        this.retryTime = 0;
        this.checkCerValidateTime = 0;
        this.getCerFailTime = 0;
        // The stored user_passtype is read back later to decide whether server codes 9441 and 9442
        // need a captcha.
        this.saveLoginParam(aUserName, aUserPass, aPwdType, this.extInfo);
    }

    /**
     * Only the "version" key is read. A null or empty map, or one without that key, leaves the
     * current version unchanged.
     */
    @Override
    public void option(Map<String, String> param) {
        if (param != null && !param.isEmpty() && param.containsKey("version"))
        {
            this.version = param.get("version");
        }
        return;
    }

    /**
     * Cancels all three request kinds and any pending retry timer, because the flow may be waiting
     * at any of these steps, then reports paused.
     */
    @Override
    public void pause() {
        if (!super.prePause()) {
            return;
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
        if (reLoginTimer != null) {
            reLoginTimer.cancel();
        }
        callback(McsEvent.paused, null, null, null);
    }

    /**
     * Same teardown as pause, but the listener gets a canceled event.
     */
    @Override
    public void cancel() {
        if (!super.preCancel()) {
            return;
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
        if (reLoginTimer != null) {
            reLoginTimer.cancel();
        }
        callback(McsEvent.canceled, null, null, null);
    }

    /**
     * If the shared state is already online, no request is sent and success is reported at once
     * with the current result. Otherwise the input is checked and the certificate-based login
     * starts.
     */
    @Override
    public void exec() {
        Logger.i(TAG, "exec begin");
        if (!super.preExec())
        {
            return;
        }

        if (SaveLoginData.isOffline())
        {
            if (!checkInput())
            {
                return;
            }
            invokeLoginNeedCertificate();
        }
        else
        {
            this.authNode.isOffline = SaveLoginData.isOffline();
            callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
        }

    }

    /**
     * A null argument is ignored and the earlier value is kept.
     */
    public void setXSource(String xsource) {
        if (xsource != null) {
            mXSource = xsource;
        }
    }

    /**
     * Only error events copy aMcsError and aDesc into result. The listener call itself never
     * receives them, only the event, param and authNode.
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError aMcsError, String aDesc,
            McsParam mcsParam) {
        if (mcsEvent == McsEvent.error) {
            result.mcsError = aMcsError;
            result.mcsDesc = aDesc;
        }
        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, mcsEvent, mcsParam, authNode);
        }
        Logger.d(TAG, "callback: this.mInvoker" + mInvoker + " mcsEvent: " + mcsEvent);
    }

    /**
     * Records the failure in status and result, forces the shared state offline, mirrors it into
     * authNode, then hands over to doError.
     */
    private void dealError(McsError aMcsError, String aDesc) {
        status = McsStatus.failed;
        result.mcsDesc = aDesc;
        result.mcsError = aMcsError;
        SaveLoginData.setOffline(true);
        this.authNode.isOffline = SaveLoginData.isOffline();
        this.doError();
    }

    /**
     * Uses the cached certificate when either config value is non-empty. Only when both are empty
     * is GetCert sent, and its callback re-enters this method after caching a validated
     * certificate.
     */
    private void invokeLoginNeedCertificate() {
        Logger.d(TAG,"loginNeedCertificate begin");

        String serverCertContent = McsConfig.get("server_cert_content");
        String serverCertNotBefore = McsConfig.get("server_cert_not_before");
        // Trace: content cached but notBefore empty takes the login branch, with an empty
        // x-CertNotBefore header.
        if (StringUtil.isNullOrEmpty(serverCertContent)
                && StringUtil.isNullOrEmpty(serverCertNotBefore)) {
            Logger.d(TAG," getCertificateInfo begin invoke GetCert");
            getCertRequest = new GetCert(mInvoker, new GetCertCallBack());
            getCertRequest.send();
        } else {

            loginRequest = new ThirdLogin(mInvoker, new ThirdLoginCallBack());
            ThirdLoginInput loginInput = new ThirdLoginInput();
            loginRequest.input = loginInput;
            // setRequest must fill the input before the certificate and x-Source headers are
            // attached and the request is sent.
            setRequest();
            setCertificateInfo2Request(serverCertContent, serverCertNotBefore);
            setXSource2Request();
            loginRequest.send();
        }
    }

    /**
     * Sets noNeedCerLogin so that timer retries keep using this path. No x-SKey or x-CertNotBefore
     * header is attached.
     */
    private void invokeLoginNoNeedCertificate() {
        Logger.d(TAG,"loginNoNeedCertificate begin");
        noNeedCerLogin = true;
        loginRequest = new ThirdLogin(mInvoker, new ThirdLoginCallBack());
        ThirdLoginInput loginInput = new ThirdLoginInput();
        loginRequest.input = loginInput;
        setRequest();
        setXSource2Request();
        loginRequest.send();
    }

    /**
     * Count of timed retries after HttpError or SocketError. It is capped at 3 and reset only in
     * init.
     */
    private int retryTime = 0;

    /**
     * Number of refetches after a chain fails validation. At 2 the next failure falls back to
     * login without certificate.
     */
    private int checkCerValidateTime = 0;

    /**
     * Number of refetches after server code 200059509. At 2 the next such code falls back to login
     * without certificate.
     */
    private int getCerFailTime = 0;

    private boolean noNeedCerLogin = false;

    /**
     * The latest retry timer, kept so pause and cancel can stop a pending relogin.
     */
    private Timer reLoginTimer;

    private static final int ACCOUNT_MAXLENGHT = 128;
    /**
     * Timer.schedule takes milliseconds, so the three retries wait 6, 11 and 22 seconds.
     */
    private static final int FIRST_TRY_INTERVAL = 6000;
    private static final int SECOND_TRY_INTERVAL = 11000;
    private static final int THIRD_TRY_INTERVAL = 22000;

    /**
     * Handles the login reply. Success saves the session and reports success, network errors
     * schedule a retry, and other failures branch on the server code.
     */
    private class ThirdLoginCallBack implements McsResponse {
        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent event,
                McsParam param) {
            // result comes from this request before any branch, so later error reporting uses its
            // values.
            result = ((McsBaseRequest) request).result;
            if (event == McsEvent.success) {
                final ThirdLoginResult output = ((ThirdLogin) request).output;
                // A success event whose returnResult is not "0" is still treated as a failure.
                if (output == null || !output.returnResult.equals("0"))
                {
                    dealError(McsError.IllegalOutputParam, "AasResult is null");
                    Logger.e(TAG,"AasResult is null");
                    return 0;
                }
                status = McsStatus.succeed;
                // Going online here makes a later exec or reLogin report success without sending
                // another request.
                SaveLoginData.setOffline(false);
                McloudLoginUtil.saveConfig(output);

                authNode.isOffline = SaveLoginData.isOffline();
                if (output.clientVersion != null) {
                    authNode.clientVersion.description = output.clientVersion.description;
                    authNode.clientVersion.forceupdate = output.clientVersion.forceupdate;
                    authNode.clientVersion.md5 = output.clientVersion.md5;
                    authNode.clientVersion.name = output.clientVersion.name;
                    authNode.clientVersion.size = output.clientVersion.size;
                    authNode.clientVersion.updateMode = output.clientVersion.updateMode;
                    authNode.clientVersion.url = output.clientVersion.url;
                    authNode.clientVersion.version = output.clientVersion.version;
                }
                authNode.timeout = output.atExpiretime;
                Map<String, String> fMap = new HashMap<String, String>();

                String areaCode = output.areaCode;
                String provCode = output.provCode;

                if (!StringUtil.isNullOrEmpty(areaCode))
                {
                    fMap.put("areaCode", areaCode);
                }
                if (!StringUtil.isNullOrEmpty(provCode))
                {
                    fMap.put("provCode", provCode);
                }
                // fields is replaced only when at least one code is present, so a reply without
                // codes leaves earlier fields in place.
                if (!fMap.isEmpty()) {
                    authNode.fields = fMap;
                }
                callback(event, result.mcsError, result.mcsDesc, param);

            } else {
                // Trace: the first network error sets retryTime to 1 and waits 6000 ms, the second
                // 11000, the third 22000. A fourth, with retryTime at 3, falls through to the
                // server-code handling below.
                if ((((McsBaseRequest) request).result.mcsError == McsError.HttpError || ((McsBaseRequest) request).result.mcsError == McsError.SocketError)
                        && retryTime < 3) {
                    int tryInterval = 0;
                    retryTime++;
                    switch (retryTime) {
                        case 1:
                            tryInterval = FIRST_TRY_INTERVAL;
                            break;
                        case 2:
                            tryInterval = SECOND_TRY_INTERVAL;
                            break;
                        case 3:
                            tryInterval = THIRD_TRY_INTERVAL;
                            break;
                        default:
                            break;
                    }
                    // Each retry gets a new Timer. Its thread calls reLogin, so the next request
                    // is sent from that thread, not the caller's.
                    Timer timer = new Timer();
                    reLoginTimer = timer;
                    TimerTask reLoginTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            reLogin();
                        }
                    };
                    timer.schedule(reLoginTimerTask, tryInterval);
                } else {
                    // errorCode and desc are saved before branching because the captcha path
                    // reports them later from VerfyCodeCallBack.
                    errorCode = result.serverCode;
                    desc = result.mcsDesc;
                    SaveLoginData.setOffline(true);
                    authNode.isOffline = SaveLoginData.isOffline();

                    // Code 200059504 always asks for a captcha; 9441 and 9442 do so only when the
                    // stored password type is not dynamic. Returning here skips doError, because
                    // the error is reported once the captcha arrives.
                    if ("200059504".equals(errorCode)
                            || (("9441".equals(errorCode) || "9442".equals(errorCode)) && dynamic != changeStr2PassType(McsConfig
                            .get("user_passtype")))) {
                        invokeVerfyCodeRequest();
                        return 0;
                    }
                    else if ("9434".equals(errorCode))
                    {
                        Map<String, String> map = null;
                        final ThirdLoginResult output = loginRequest.output;
                        if(output != null){
                            if(output.serverinfo != null){
                                map = output.serverinfo;
                                String liveUrl = map.get("liveupdateurl");
                                McsConfig.setString("addr_liveupdate", liveUrl);
                            }
                            if (output.clientVersion != null) {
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

                    // For 200059509 the cached certificate is cleared and refetched up to twice.
                    // With getCerFailTime at 2, the login is resent without certificate headers.
                    if ("200059509".equals(errorCode)) {
                        if (getCerFailTime < 2) {
                            McsConfig.setString("server_cert_content", "");
                            McsConfig.setString("server_cert_not_before", "");
                            getCerFailTime++;
                            invokeGetCerRequest();
                        } else {
                            invokeLoginNoNeedCertificate();
                        }
                    } else {
                        // Any other code ends the operation. When present, tmpTicket and passID
                        // from ServiceInfo reach the listener through authNode.fields.
                        Map<String,String> fMap = new HashMap<String, String>();
                        String tmpTicket = null,passID = null;
                        final ThirdLoginResult output = loginRequest.output;
                        if(output != null && output.ServiceInfo != null){
                            tmpTicket = output.ServiceInfo.tmpTicket;
                            passID = output.ServiceInfo.passID;
                            if(!StringUtil.isNullOrEmpty(tmpTicket)){
                                fMap.put("tmpTicket", tmpTicket);
                            }
                            if(!StringUtil.isNullOrEmpty(passID)){
                                fMap.put("passID", passID);
                            }
                        }

                        if(!fMap.isEmpty()){
                            authNode.fields = fMap;
                        }

                        doError();
                    }
                }
            }
            return 0;
        }

    }

    /**
     * Decides whether the fetched certificate can be used. A valid chain is cached and the login
     * resent; an invalid chain is fetched again; a failed fetch goes straight to login without
     * certificate.
     */
    private class GetCertCallBack implements McsResponse {

        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent event,
                McsParam param) {
            Logger.d(TAG," GetCertCallBack mcsCallback begin event=" + event);
            result = ((McsBaseRequest) request).result;
            if (event == McsEvent.success) {
                GetCertOutput output = ((GetCert) request).output;
                Logger.d(TAG," GetCertCallBack mcsCallback output" + output.toString());

                if (isValidate(output)) {

                    // Only the first PEM block is stored, and getSKey later reads a single
                    // certificate from that content.
                    McsConfig.setString("server_cert_content", getServerFirstCert(output.content));
                    McsConfig.setString("server_cert_not_before", output.notBefore);

                    // The login is started before McsConfig.save persists the server info map.
                    invokeLoginNeedCertificate();

                    HashMap<String, String> configMap = new HashMap<String, String>();
                    McloudLoginUtil.addServerInfo2Map(configMap);
                    McsConfig.save(configMap);

                } else {
                    // Trace: the first invalid chain refetches and sets the count to 1, the second
                    // sets it to 2, and a third invalid chain logs in without certificate.
                    if (checkCerValidateTime < 2) {
                        invokeGetCerRequest();
                        checkCerValidateTime++;
                    } else {
                        invokeLoginNoNeedCertificate();
                    }
                }
            } else {
                invokeLoginNoNeedCertificate();
            }
            return 0;
        }

        /**
         * Cuts the content before the second BEGIN marker. The search starts at index 2 so the
         * marker at the very start is skipped. With a single certificate indexOf returns -1 and
         * the whole content is returned.
         */
        private String getServerFirstCert(String content) {
            int secondBeginIndex = content.indexOf("-----BEGIN CERTIFICATE-----", 2);
            if (secondBeginIndex > 2)
            {
                return content.substring(0, secondBeginIndex);
            }
            return content;
        }

        /**
         * Returns false when content or notBefore is null, or on any exception. Otherwise it
         * checks the last certificate against the platform's default X509 trust manager, then
         * walks the chain backwards, validating each certificate against the next one.
         */
        private boolean isValidate(GetCertOutput output) {
            if (output.content == null || output.notBefore == null) {
                return false;
            }
            ByteArrayInputStream bis = null;
            try {
                bis = new ByteArrayInputStream(output.content.getBytes());
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                List<java.security.cert.Certificate> certs = new ArrayList<java.security.cert.Certificate>();
                // Certificates are parsed one after another until the stream is used up, so a
                // single certificate gives a list of one.
                while (bis.available() > 0) {
                    java.security.cert.Certificate cert = cf.generateCertificate(bis);
                    certs.add(cert);
                }

                // The last certificate in the list is the one checked by the default trust
                // manager.
                int loop = certs.size() - 1;
                CertPathValidator certPathValidator = CertPathValidator.getInstance("PKIX");
                java.security.cert.Certificate myRootCert = certs.get(loop);

                java.security.cert.X509Certificate[] x509Certs = {((java.security.cert.X509Certificate)myRootCert)};


                    TrustManagerFactory tmFactory = TrustManagerFactory.getInstance("X509");
                    // Using null here initialises the TMF with the default trust store.
                    tmFactory.init((KeyStore) null);

                    // Get hold of the default trust manager
                    // tmFactory.getTrustManagers()返回默认信任管理器
                    // 验证证书的签名信息是否完整，签名是否有效或者证书是否过期的操作
                    TrustManager tms[] = tmFactory.getTrustManagers();
                    // If the factory returns no trust managers, this check is skipped and only the
                    // chain walk below applies.
                    if (tms.length > 0) {
                        X509TrustManager x509Tm = (X509TrustManager) tms[0];
                        try {
                            x509Tm.checkServerTrusted(x509Certs, "PKIX");
                        } catch (CertificateException e) {
                            Logger.d(TAG, "first step fail", e);
                            return false;
                        }
                    }
                // With one certificate there is no chain to walk, so passing the first check is
                // enough.
                if (certs.size() == 1) {
                    Logger.d(TAG, "check Certificate finish certs.size() = 1");
                    return true;
                }
                // 逐级验证证书链: 用后一个证书作为信任锚验证前一个证书
                loop = certs.size() - 2;
                // Trace for three certificates: loop starts at 1 and checks certificate 1 with
                // certificate 2 as trust anchor, then certificate 0 with certificate 1, and stops
                // at -1.
                while (loop > -1) {
                    List<java.security.cert.Certificate> chainCerts = new ArrayList<java.security.cert.Certificate>();
                    chainCerts.add(certs.get(loop));
                    TrustAnchor trustAnchor = new TrustAnchor(
                            (X509Certificate) certs.get(loop + 1), null);
                    PKIXParameters params = new PKIXParameters(Collections
                            .singleton(trustAnchor));
                    // Revocation checking is off, so PKIX needs no CRL or OCSP access and checks
                    // only signatures, validity and chaining.
                    params.setRevocationEnabled(false);

                    try {
                        CertPath certPath = cf.generateCertPath(chainCerts);
                        certPathValidator.validate(certPath, params);
                        // 有任一个验证失败,表示证书验证失败
                        loop--;
                    } catch (Exception e) {
                        Logger.d(TAG,
                                "second step fail. Use " + (loop + 1) + " validate " + loop,
                                e);
                        return false;
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "isValidate exception", e);
                return false;
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        Logger.d(TAG,"bis.close()");
                    }
                }
            }

            return true;
        }

    }

    /**
     * A successful captcha fetch is still reported as an error event, carrying the saved login
     * code and description plus the captcha in authNode, so the listener can prompt for it. A
     * failed fetch clears the captcha and ends through doError with the captcha request's result.
     */
    private class VerfyCodeCallBack implements McsResponse {
        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent event,
                McsParam param) {
            if (event == McsEvent.success) {
                status = McsStatus.succeed;
                result.serverCode = errorCode;
                result.mcsDesc = desc;
                SaveLoginData.setOffline(true);
                authNode.captcha = ((VerfyCode) request).output;
                authNode.isOffline = SaveLoginData.isOffline();
                callback(McsEvent.error, result.mcsError, result.mcsDesc, param);
            } else {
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
     * Runs on the retry timer's thread. status goes back to running and the login is resent on the
     * path the failed attempt used, unless the shared state is already online, in which case
     * success is reported.
     */
    private void reLogin() {
        status = McsStatus.running;
        if (SaveLoginData.isOffline())
        {
            if(noNeedCerLogin){
                invokeLoginNoNeedCertificate();
            }
            else {
                invokeLoginNeedCertificate();
            }
        }
        else
        {
            authNode.isOffline = SaveLoginData.isOffline();
            callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
        }

    }

    /**
     * The captcha request needs only the account name.
     */
    private void invokeVerfyCodeRequest() {
        verfyCodeRequest = new VerfyCode(mInvoker, new VerfyCodeCallBack());
        VerfyCodeInput input = new VerfyCodeInput();
        input.account = userName;
        verfyCodeRequest.input = input;
        verfyCodeRequest.send();
    }

    private void invokeGetCerRequest() {
        getCertRequest = new GetCert(mInvoker, new GetCertCallBack());
        getCertRequest.send();
    }

    /**
     * Rejects an empty name, a name over 128 characters, and any password type other than dynamic,
     * original or thirdParty. Failures go through dealError, so exec only has to return.
     */
    private boolean checkInput() {
        if (StringUtil.isNullOrEmpty(userName) || userName.length() > ACCOUNT_MAXLENGHT) {
            Logger.e(TAG,"AuthLogin checkInput() userName is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam,
                    "AuthLogin checkInput() userName is empty or error.");
            return false;
        }

        // 密码类型检查
        if (dynamic != authNode.pwdType && original != authNode.pwdType && thirdParty != authNode.pwdType) {
            Logger.e(TAG,"AuthLogin checkInput() pwdType is " + authNode.pwdType);
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam,
                    "AuthLogin checkInput() pwdType must be AuthNode.PwdType.dynamic or AuthNode.PwdType.original or AuthNode.PwdType.thirdParty.");
            return false;
        }
        return true;
    }

    /**
     * McloudLoginUtil fills the input, with null as the fifth argument. A missing package version
     * and a missing MD5 algorithm each fail the operation through dealError, each with its own
     * error type.
     */
    private void setRequest() {
        try {
            McloudLoginUtil.setRequest(loginRequest.input, userName, authNode.pwdType,
                    userPass, null, verifyCode, isAuto, version, extInfo);
        } catch (NameNotFoundException e1) {
            Logger.e(TAG,"get verName exception");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "get version exception.");
            return;
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG,"DecodeUtil.toMD5 exception", e);
            status = McsStatus.failed;
            dealError(McsError.sdkInnerError, "DecodeUtil.toMD5 exception.");
            return;
        }
        Logger.d(TAG,"setRequest:  this.invoker" + mInvoker + " loginRequest.input "
                + loginRequest.input);
    }

    /**
     * Trace: a canonical 36-character UUID string gives 4 characters from index 19 to 22 plus the
     * 12 after the dash at 23, which is 16 hex characters. That key goes into clientkeyEncrypt,
     * and its encryption under the cached certificate goes into the x-SKey header alongside
     * x-CertNotBefore.
     */
    private void setCertificateInfo2Request(String content, String notBefore) {
        UUID uuid = UUID.randomUUID();
        String clientkey = uuid.toString();
        loginRequest.input.clientkeyEncrypt = clientkey.substring(19, 23) + clientkey.substring(24);
        Map<String, String> map = new HashMap<String, String>();
        String sKey = getSKey(content, loginRequest.input.clientkeyEncrypt);
        map.put("x-SKey", sKey);
        map.put("x-CertNotBefore", notBefore);
        loginRequest.addRequestHead(map);
    }

    /**
     * Runs on both login paths. mXSource is null here unless setXSource was called with a value.
     */
    private void setXSource2Request() {
        Map<String, String> mapSource = new HashMap<String, String>();
        mapSource.put("x-Source", mXSource);
        loginRequest.addRequestHead(mapSource);
        McsConfig.setString("user_loginxsource", mXSource);
    }

    /**
     * Reads the first certificate in content and encrypts the client key bytes with its public key
     * using RSA PKCS#1 v1.5. Returns the ciphertext as upper-case hex, or null after logging any
     * failure.
     */
    private String getSKey(String content, String clientkey) {
        ByteArrayInputStream certBIS = null;
        try {
            byte[] data1 = clientkey.getBytes();

            certBIS = new ByteArrayInputStream(content.getBytes());
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            java.security.cert.Certificate cert = cf.generateCertificate(certBIS);
            PublicKey ssKey = cert.getPublicKey();

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, ssKey);
            byte[] encryptedData = cipher.doFinal(data1);

            return DecodeUtil.bytes2Hex(encryptedData).toUpperCase();

        } catch (Exception e) {
            Logger.e(TAG,"getSKey failed.", e);
        } finally {
            if (certBIS != null) {
                try {
                    certBIS.close();
                } catch (IOException e) {
                    Logger.d(TAG,"cert ByteArrayInputStream close failed.");
                }
            }
        }
        return null;
    }

    /**
     * Writes through McsConfig.setString only; nothing here calls McsConfig.save.
     */
    private void saveLoginParam(String aUserName, String aPwd, PwdType aPwdType,
            String aextInfo) {

        McsConfig.setString("user_loginname", aUserName);
        McsConfig.setString("user_passtype", changePassType2Str(aPwdType));
        McsConfig.setString("user_loginpass", aPwd);
        McsConfig.setString("user_loginextinfo", aextInfo);
    }

    /**
     * Each request uses one of the inner callback classes, so this callback on the operation
     * itself does nothing and returns 0.
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        return 0;
    }

}
