package com.huawei.mcs.api.mcloud;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsOperation;

import java.util.Map;

/**
 * Mcloud account operations; each returns an operation whose result reaches the given auth
 * listener.
 */
public interface McsMcloudApi {
    /**
     * mcloud authentication login with a verifyCode
     * 
     * @param tag
     *            the tag of request
     * @param listener
     *            the listener which you will give the result
     * @param account
     *            assigned account
     * @param password
     *            assigned pasword
     * @param verifycode
     *            assigned verifycode, Request for authentication, verifycode will be assigned in Http response header,
     *            and get edgeServer and keepalive of current account in response header
     * @param pwdType
     *            PwdType, maybe invalid
     * @param checkCode
     *            check code for first login
     * @param extinfo
     *            extend information(in Map way)
     * @return corresponding operation, refer to interface 'McsOperation'
     */
    McsOperation mcsAuthLogin(Object tag, McsAuthListener listener, String account, String password, String verifycode,
            McsAuthNode.PwdType pwdType, boolean checkCode, Map<String, String> extinfo);

    /**
     * MCS framework mcloud qutos sso login
     * 
     * @param tag
     *            application tag
     * @param listener
     *            McsAuthListener str
     * @param appId
     *            the app id assigned by mcloud
     * @param appKey
     *            key assigned by mcloud
     * @param deviceId
     *            the device Id of device which need login
     * @param dvDesc
     *            the device type of device which need login: pc/sj
     * @param devToken
     *            the token of http
     * @param ssoToken
     *            sso token for sso login
     * @param aliveTime
     *            the keepalive time of phone
     * @param extinfo
     *            extend information
     * @return corresponding operation, refer to interface 'McsOperation'
     */
    McsOperation mcloudSsoLogin(Object tag, McsAuthListener listener, String appId, String appKey, String deviceId,
            String dvDesc, String devToken, String ssoToken, String aliveTime, String appSecret,
            Map<String, String> extinfo);

    /**
     * MCS framework mcloud authlogout
     * 
     * @param tag
     *            application tag
     * @param listener
     *            McsAuthListener str
     * @param stopSync
     *            confirm to stop sync or not
     * @return corresponding operation, refer to interface 'McsOperation'
     */
    McsOperation mcloudAuthLogout(Object tag, McsAuthListener listener, boolean stopSync);

    /**
     * MCS framework mcloud refreshtoken for keep alive
     * 
     * @param tag
     *            application tag
     * @param listener
     *            McsAuthListener str
     * @param force
     *            whether auto refresh or user require refresh
     * @return corresponding operation, refer to interface 'McsOperation'
     */
    McsOperation mcloudAuthRefresh(Object tag, McsAuthListener listener, Boolean force);

    /**
     * MCS framework mcloud modifyPwd
     * 
     * @param tag
     *            application tag
     * @param listener
     *            McsAuthListener str
     * @param oldPwd
     *            the old password
     * @param newPwd
     *            the new password
     * @param mdlType
     *            the model type
     * @return corresponding operation, refer to interface 'McsOperation'
     */
    McsOperation modifyPwd(Object tag, McsAuthListener listener, String oldPwd, String newPwd, String mdlType);

    /**
     * MCS framework mcloud register
     * 
     * @param tag
     *            application tag
     * @param listener
     *            McsAuthListener str
     * @param mobile
     *            the mobie num which need reister
     * @param pwd
     *            the pwd which need reister
     * @param verifyCode
     *            the code which received on the mobile
     * @return corresponding operation, refer to interface 'McsOperation'
     */
    McsOperation register(Object tag, McsAuthListener listener, String mobile, String pwd, String verifyCode,
            String mdlType);

    /**
     * MCS framework mcloud passportSSOLogin
     * 
     * @param tag
     *            application tag
     * @param listener
     *            McsAuthListener str
     * @param token
     *            token for passport sso login
     * @param devID
     *            the device Id of device which need login
     * @return corresponding operation, refer to interface 'McsOperation'
     */
    McsOperation passportSsoLogin(Object tag, McsAuthListener listener, String token, String devID);
}
