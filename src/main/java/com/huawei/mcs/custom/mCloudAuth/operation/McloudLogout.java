/*
 * Runs a logout against the account service and removes the local user session. exec takes one of
 * two paths: when offline it clears local state and reports success straight away; otherwise it
 * checks the stored account and token, builds a ThirdLogout request and sends it, and the outcome
 * arrives in mcsCallback. Local cleanup closes the user database, clears user config and the login
 * cache, and re-saves only server info. With waitTag false the cleanup also runs right after
 * dispatch, and with it true it waits for a successful response.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.logout.LogoutInput;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.custom.mCloudAuth.request.ThirdLogout;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 一账通退出登录
 */
public class McloudLogout extends McsBaseOperation
{
    
    private static final String TAG = "AuthLogout";
    
    private McsAuthListener mCallback;
    
    private McsAuthNode authNode;
    
    private ThirdLogout logout;
    
    /**
     * Accounts longer than this are rejected by checkInput.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;
    
    private boolean mWaitTag;
    
    public McloudLogout(Object invoker, McsAuthListener callback, boolean waitTag)
    {
        init(invoker, callback, waitTag);
    }
    
    public void init(Object invoker, McsAuthListener callback, boolean waitTag)
    {
        // When the base pre-check fails, no fields are set and logout stays null.
        if (!preInit())
        {
            return;
        }
        mInvoker = invoker;
        authNode = new McsAuthNode();
        logout = new ThirdLogout(invoker, this);
        mCallback = callback;
        mWaitTag = waitTag;
    }
    
    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param)
    {
        // Reads the result before checking the event, so error fields reach the listener on every
        // outcome.
        result = ((McsBaseRequest) req).result;
        if (event == McsEvent.success)
        {
            status = McsStatus.succeed;
            UserDBUtils.closeDB(McsRuntime.getContext());
            // Cleanup runs here only on success. With waitTag false, exec has already cleaned up
            // once, so it runs twice.
            cleanUserInfo();
        }
        if (req instanceof ThirdLogout)
        {
            // Only responses from ThirdLogout reach the listener. The base callback ignores error
            // and desc and passes event, param and authNode.
            callback(event, result.mcsError, result.mcsDesc, param);
        }
        return 0;
    }
    
    @Override
    public void pause()
    {
        if (!prePause())
        {
            return;
        }
        if (logout != null)
        {
            logout.cancel();
        }
        callback(McsEvent.paused, null, null, null);
    }
    
    @Override
    public void cancel()
    {
        if (!preCancel())
        {
            return;
        }
        if (logout != null)
        {
            logout.cancel();
        }
        callback(McsEvent.canceled, null, null, null);
    }
    
    @Override
    public void exec()
    {
        if (!preExec())
        {
            return;
        }
        
        if (SaveLoginData.isOffline())
        {
            status = McsStatus.succeed;
            UserDBUtils.closeDB(McsRuntime.getContext());
            cleanUserInfo();
            // The offline path sends no request and reports success from whatever error fields
            // result already holds.
            callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
        }
        else if (checkInput())
        {
            setRequest();
            logout.send();
        }
        
        /*
         * 在logout发出请求后立即清除掉用户数据 而不是在其执行完回调后进行
         */
        if (!mWaitTag)
        {
            UserDBUtils.closeDB(McsRuntime.getContext());
            cleanUserInfo();
        }
    }
    
    private void setRequest()
    {
        LogoutInput data = new LogoutInput();
        data.msisdn = McsConfig.get("user_account");
        data.token = McsConfig.get("user_token");
        data.loginid = McsConfig.get("user_loginid");
        data.userid = McsConfig.get("user_sysid");
        
        Map head = new HashMap();
        // The route header embeds the account: account "abc" gives "routeCode=abc,type=2".
        head.put("x-ExpRoute-Code", "routeCode=" + McsConfig.get("user_account") + ",type=2");
        
        logout.addRequestHead(head);
        logout.input = data;
    }
    
    private boolean checkInput()
    {
        // Account must be non-empty and at most 128 characters, and the token non-empty. Each
        // failure marks the operation failed and reports through doError instead of sending.
        if (StringUtil.isNullOrEmpty(McsConfig.get("user_account"))
            || McsConfig.get("user_account").length() > ACCOUNT_MAXLENGHT)
        {
            Logger.e(TAG, "AuthLogout checkInput() msisdn is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthLogout checkInput() msisdn is empty or error.");
            return false;
        }
        if (StringUtil.isNullOrEmpty(McsConfig.get("user_token")))
        {
            Logger.e(TAG, "AuthLogout checkInput() token is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthLogout checkInput() token is empty.");
            return false;
        }
        return true;
    }
    
    private void dealError(McsError error, String desc)
    {
        status = McsStatus.failed;
        result.mcsDesc = desc;
        result.mcsError = error;
        doError();
    }
    
    private void cleanUserInfo()
    {
        cleanUserConfig();
        SaveLoginData.cleanCache();
        
        // The map holds only server entries, so the saved config keeps addresses and settings but
        // no user credentials.
        Map<String, String> configData = new HashMap<String, String>();
        /*
         * 仅保留server端信息
         */
        McloudLoginUtil.addServerInfo2Map(configData);
        /*
         * 保存配置
         */
        McsConfig.save(configData);
    }
    
    private void cleanUserConfig()
    {
        McsConfig.cleanUserConfig();
    }
    
    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param)
    {
        if (mCallback != null)
        {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }
    }
    
}
