/*
 * Keeps the user's session token valid. When forced, exec() sends an AuthTokenRefresh request;
 * when the saved token has expired, it starts an McloudLogin with credentials stored in McsConfig;
 * otherwise it reports success at once. mcsCallback handles a refresh reply: it saves the new
 * token and expiry to McsConfig, or falls back to login on server code 4006 or 200044006.
 * LoginCallback handles a login reply. Each report reaches the listener through callback() with
 * paramInt[0] set to operationTag, 0 for refresh and 1 for login. option() must run before exec()
 * for the version to reach the login.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.tokenrefresh.TokenRefreshInput;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.auth.request.AuthTokenRefresh;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class McloudAuthRefresh extends McsBaseOperation {
    private static final String TAG = "McloudAuthRefresh";
    // 子操作标识：0 刷新token，1 重新登录
    private int operationTag;
    private McsAuthListener mCallback;
    /**
     * Handed to the listener on every callback; a refresh fills only its timeout, while a login
     * replaces it with the node the login reported.
     */
    private McsAuthNode authNode;
    private AuthTokenRefresh authTokenRefresh;
    /**
     * Stays null until login() runs, which is why pause() and cancel() test it.
     */
    private McloudLogin loginOper;
    private boolean mForceTag;
    /**
     * Set only through option(); it is passed to the login as its version option and stays null if
     * option() never supplied it.
     */
    private String version;
    
    public McloudAuthRefresh(Object invoker, McsAuthListener callback, Boolean forceTag) {
        this.init(invoker, callback, forceTag);
    }

    /**
     * 初始化token刷新操作
     * 
     * @param invoker 调用者
     * @param callback 回调
     * @param forceTag 是否强制刷新token
     */
    public void init(Object invoker, McsAuthListener callback, boolean forceTag) {
        // When preInit() returns false nothing is created, so authTokenRefresh and authNode stay
        // null.
        if (!this.preInit())
            return;
              
        authNode = new McsAuthNode();
        authTokenRefresh = new AuthTokenRefresh(invoker, this);
        this.mInvoker = invoker;
        this.mCallback = callback;
        mForceTag = forceTag;
        operationTag = 0;
    }

	@Override
	public void option(Map<String, String> options) {
		// A null or empty map leaves any earlier version untouched.
		if (options == null || options.isEmpty())
			return;
		if (options.containsKey("version")) {
			version = options.get("version");
		}
	}

    /**
     * McsRequest回调接口
     * 
     * @param invoker 调用者
     * @param req 请求
     * @param event 事件
     * @param param 参数
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
        McsBaseRequest request = (McsBaseRequest) req;
        // Copied before branching so that setCallback and dealError report this request's error
        // fields.
        result = request.result;
        if (event == McsEvent.success) {
            status = McsStatus.succeed;
            // 设置上次刷新token的时间
            SaveLoginData.setLastTokenTime(System.currentTimeMillis());
            operationTag = 0;
            String token = authTokenRefresh.output.token;
            // A success that carries no token is turned into an error event, and nothing is saved
            // to McsConfig.
            if (StringUtil.isNullOrEmpty(token)) {
                dealError(McsError.IllegalOutputParam, "Refresh token is null");
                Logger.e(TAG, "Refresh token is null");
                return 0;
            }
            
            McsConfig.setString("user_token", token);
            McsConfig.setString("userext_accessToken", authTokenRefresh.output.accessToken);
            
            // 设置超时时间
            int timeout = authTokenRefresh.output.expiretime;
            // Stored as text, so an expiretime of 3600 is saved as "3600"; the same number goes
            // into authNode for the listener.
            McsConfig.setString("user_token_expire", timeout + "");
            authNode.timeout = timeout;
            
            Map<String, String> map = new HashMap<String, String>();
            McloudLoginUtil.addUserInfo2Map(map);
            McloudLoginUtil.addServerInfo2Map(map);
            // The map filled by the McloudLoginUtil helpers is persisted in a single
            // McsConfig.save call before the listener is told of success.
            McsConfig.save(map);
            setCallback(event);
        } else {
            String serverCode = request.result.serverCode;
            // With either of these codes the failure is not reported; login() starts instead, and
            // the listener later hears the login's outcome with tag 1.
            if ("4006".equals(serverCode) || "200044006".equals(serverCode)) {
                login();
            } else {
                operationTag = 0;
                setCallback(event);
            }
        }
        return 0;
    }

    /**
     * 携带子操作标识通知回调
     */
    private void setCallback(McsEvent event) {
        McsParam mcsParam = new McsParam();
        // A one-element array carrying the tag, for example {1} after a re-login.
        mcsParam.paramInt = new int[1];
        mcsParam.paramInt[0] = operationTag;
        callback(event, result.mcsError, result.mcsDesc, mcsParam);
    }

    /**
     * 执行操作
     */
    public void exec() {
        if (!this.preExec())
            return;

        // Without force, no refresh request is ever sent: an expired token leads straight to
        // login, and a valid one leads to an immediate success.
        if (mForceTag) {
            refeshToken();
        } else if (SaveLoginData.isTokenExpire()) {
            login();
        } else {
            status = McsStatus.succeed;
            operationTag = 0;
            setCallback(McsEvent.success);
            Logger.d(TAG, "TOKEN has effective");
        }
    }

    private void refeshToken() {
        operationTag = 0;
        // When checkInput() returns false it has already sent the error event, so nothing is sent.
        if (checkInput()) {
            setRequest();
            authTokenRefresh.send();
        }
    }

    private void login() {
        Logger.i(TAG, "BEGIN LOGIN");
        operationTag = 1;
        // Credentials saved by an earlier login are read from McsConfig; this operation is passed
        // as the invoker, and LoginCallback receives the result.
        String account = McsConfig.get("user_loginname");
        String pwd = McsConfig.get("user_loginpass");
        McsAuthNode.PwdType passtype = McsAuthNode.changeStr2PassType(McsConfig.get("user_passtype"));
        String extInfo = McsConfig.get("user_loginextinfo");

        loginOper = new McloudLogin(this, new LoginCallback(), account, pwd, null, passtype, true, extInfo); 
        String xSource = McsConfig.get("user_loginxsource");
        loginOper.setXSource(xSource);
        
        Map<String, String> options = new HashMap<String, String>();
        options.put("version", version);
        loginOper.option(options);
        loginOper.exec();
    }
    
    private void setRequest() {
        TokenRefreshInput input = new TokenRefreshInput();
        input.account = McsConfig.get("user_account");
        input.token = McsConfig.get("user_token");
        input.userid = McsConfig.get("user_sysid");
        input.clienttype = McsConfig.get("applicationClientType");
        // Logged before the assignment, so the message shows the previous input.
        Logger.d(TAG, "setRequest: this.mInvoker" + mInvoker + " authTokenRefresh.input " + authTokenRefresh.input);
        authTokenRefresh.input = input;
    }
    
    /**
     * The token must be set, along with at least one of user_account or user_sysid; for example,
     * an empty account with sysid set passes.
     */
    private boolean checkInput() {
        if (StringUtil.isNullOrEmpty(McsConfig.get("user_token"))) {
            Logger.e(TAG, "AuthRefresh checkInput() token is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthRefresh checkInput() token is empty.");
            return false;
        } else if (StringUtil.isNullOrEmpty(McsConfig.get("user_account"))
                && StringUtil.isNullOrEmpty(McsConfig.get("user_sysid"))) {
            // account和userid不能同时为空
            Logger.e(TAG, "AuthRefresh checkInput() account and userid is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthRefresh checkInput() token is empty.");
            return false;
        } else {
            return true;
        }
    }
    
    public void pause() {
        if (!this.prePause())
            return;
        if (authTokenRefresh != null) {
            authTokenRefresh.cancel();
        }
        if (loginOper != null)
            loginOper.cancel();
        // The paused event carries a null param, so the listener gets no operation tag.
        callback(McsEvent.paused, null, null, null);
    }

    public void cancel() {
        if (!this.preCancel())
            return;
        if (authTokenRefresh != null) {
            authTokenRefresh.cancel();
        }
        if (loginOper != null)
            loginOper.cancel();
        callback(McsEvent.canceled, null, null, null);
    }

    /**
     * 错误处理
     * 
     * @param errCode 错误代码
     * @param errDesc 错误结果
     */
    private void dealError(McsError errCode, String errDesc) {
        // Marks the operation failed and reports an error event that carries the current tag.
        this.status = McsStatus.failed;
        result.mcsDesc = errDesc;
        result.mcsError = errCode;
        McsParam mcsParam = new McsParam();
        mcsParam.paramInt = new int[1];
        mcsParam.paramInt[0] = operationTag;
        callback(McsEvent.error, errCode, errDesc, mcsParam);
    }

    /**
     * 回调
     * 
     * @param event 事件
     * @param errCode 错误代码
     * @param errDesc 错误描述
     * @param param 参数，paramInt代表子操作
     */
    protected void callback(McsEvent event, McsError errCode, String errDesc, McsParam param) {
        // Only error events overwrite result before the listener runs; other events report result
        // as the last request or login left it.
        if (event == McsEvent.error) {
            result.mcsError = errCode;
            result.mcsDesc = errDesc;
        }
        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }
        Logger.d(TAG, "callback: this.mInvoker" + mInvoker + " mcsEvent: " + event);
    }

    /**
     * An inner class, so the login reply can update this operation's tag, node, status and result.
     */
    class LoginCallback implements McsAuthListener {
        /**
         * McsAuthCallBack操作接口
         * 
         * @param node 登录结果获得的信息
         * @param event 事件
         * @param param 参数
         */
        public int onMcsAuthEvent(Object invoker, McsOperation authOper, McsEvent event, McsParam param, McsAuthNode node) {
            Logger.d(TAG, "Login authCallback");
            operationTag = 1;
            // The login's node replaces the refresh node, so the listener sees the data the login
            // produced.
            authNode = node;
			McsBaseOperation oper = (McsBaseOperation) authOper;
            result = oper.result;
            switch (event) {
                case success:
                    status = McsStatus.succeed;
                    // 设置上次刷新token的时间
                    SaveLoginData.setLastTokenTime(System.currentTimeMillis());
                    setCallback(event);
                    break;
                // Any other event from the login, such as paused or canceled, is reported as an
                // error with the login's own code and text.
                default:
                    status = McsStatus.failed;
                    dealError(oper.result.mcsError, oper.result.mcsDesc);
                    break;
            }
            
            return -1;
        }
    }
}
