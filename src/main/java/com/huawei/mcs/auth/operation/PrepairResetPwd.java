/*
 * Requests a dynamic password for a user name as the first step of a password reset and reports
 * the outcome to an McsAuthListener. The request type is chosen from the requested reset channel.
 * init, run from the constructor, creates the GetDyncPasswd request with this operation as its
 * handler; exec validates the name, builds the input and sends it. Results come back through
 * mcsCallback, which passes the forbidden-login mode to the listener as param.paramInt and routes
 * the event through callback. Every event other than paused clears the stored references there.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.getdyncpasswd.GetDyncPasswdInput;
import com.huawei.mcs.auth.request.GetDyncPasswd;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class PrepairResetPwd extends McsBaseOperation {
    
    // 注册信息最大长度
    public static final int ACCOUNT_MAXLENGHT = 128;
    
    private final static String TAG = "PrepairResetPwd";
    
    // 向业务层输出
    private McsAuthNode authNode;
    
    // request对象
    private GetDyncPasswd dyncPasswd;
    
    // 回调响应监听器
    private McsAuthListener mCallback;
    
    // 禁止动态密码登录模式
    private int mode;
    
    // 用户帐号信息（用户名）
    private String userName;
    
    // 重置密码希望获取动态密码通过的方式
    private McsAuthNode.ResetType resetType;
    
    /**
     * init runs here, so the instance is ready for exec once constructed.
     */
    public PrepairResetPwd(Object invoker, McsAuthListener callback, String userName, McsAuthNode.ResetType resetType) {
        init(invoker, callback, userName, resetType);
    }
    
    /**
     * 检查输入参数的有效性
     */
    private boolean checkInput() {
        // Valid names have 1 to 128 characters. Anything else, such as null or an empty string, is
        // reported as IllegalInputParam and stops exec before a request is built.
        if (!StringUtil.isNullOrEmpty(userName) && userName.length() <= ACCOUNT_MAXLENGHT) {
            return true;
        }
        else {
            Logger.e(TAG, "PrepairRegister checkInput() userName is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "PrepairRegister checkInput() userName is empty or error.");
            return false;
        }
    }
    
    /**
     * The error code and description are written into result before doError runs, so the reported
     * failure carries them.
     */
    private void dealError(McsError mcsError, String mcsDesc) {
        status = McsStatus.failed;
        result.mcsDesc = mcsDesc;
        result.mcsError = mcsError;
        doError();
    }
    
    @Override
    protected void callback(McsEvent event, McsError errorCode, String desc, McsParam param) {
        // On error the supplied code and description replace those in result; the listener then
        // receives the event together with authNode.
        if (event == McsEvent.error) {
            result.mcsError = errorCode;
            result.mcsDesc = desc;
        }
        // 响应回调接口，如果为空，不处理
        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }
        // 过程中出现error事件或者操作已经完成（即非操作暂停事件），删除所有资源
        if (event != McsEvent.paused) {
            // Clearing the references ends the operation. After this the listener can no longer be
            // reached, and cancel or pause find no request to stop.
            destroyRes();
        }
    }
    
    public void cancel() {
        if (preCancel()) {
            if (dyncPasswd != null) {
                dyncPasswd.cancel();
            }
            callback(McsEvent.canceled, null, null, null);
        }
    }
    
    private void destroyRes() {
        authNode = null;
        mCallback = null;
        dyncPasswd = null;
        userName = null;
    }
    
    public void exec() {
        // Validation follows preExec, and setRequest has to come before send because the request
        // carries no input until then.
        if (preExec() && this.checkInput()) {
            setRequest();
            dyncPasswd.send();
        }
    }
    
    /**
     * 初始化参数及资源
     * 
     * @param invoker
     * @param callback
     * @param userName
     */
    public void init(Object invoker, McsAuthListener callback, String userName, McsAuthNode.ResetType resetType) {
        if (preInit()) {
            authNode = new McsAuthNode();
            dyncPasswd = new GetDyncPasswd(invoker, this);
            mInvoker = invoker;
            mCallback = callback;
            this.userName = userName;
            this.resetType = resetType;
        }
    }
    
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // The request's own result is adopted first, so the values passed on to callback are those
        // the request produced.
        result = ((McsBaseRequest)request).result;
        if (request instanceof GetDyncPasswd) {
            if (event == McsEvent.success) {
                status = McsStatus.succeed;
                
                // 获取禁止的登录方式
                String modeStr = dyncPasswd.output.mode;
                // Without a mode in the response, mode keeps its last value, which is 0 on a fresh
                // instance. Integer.parseInt throws NumberFormatException on a non-numeric value.
                if (!StringUtil.isNullOrEmpty(modeStr)) {
                    mode = Integer.parseInt(modeStr);
                }
                
                if (param == null) {
                    param = new McsParam();
                }
                
                // A missing param is replaced so that on success the mode can always be delivered
                // as the single paramInt element.
                param.paramInt = new int[] {mode};
            }
            
            callback(event, result.mcsError, result.mcsDesc, param);
        }
        return 0;
    }
    
    /**
     * 设置request操作所需的参数
     */
    private void setRequest() {
        GetDyncPasswdInput request = new GetDyncPasswdInput();
        
        request.account = userName;
        request.random = StringUtil.createRandomString(1, 6);
        // The random value sent with the request is kept through SaveLoginData.setResetRandom,
        // separate from the value stored for registration.
        SaveLoginData.setResetRandom(request.random);
        request.mode = "0";
        
        // 发送短信时的应用场景
        String reqType = "2";
        // resetType must be non-null here, since switching on a null enum throws
        // NullPointerException. cellPhone maps to "3", thirdParty to "6", and any other reset type
        // keeps the default "2".
        switch (resetType) {
            case cellPhone:
                reqType = "3";
                break;
            case thirdParty:
                reqType = "6";
                break;
            default:
                break;
        }
        request.reqType = reqType;
        
        dyncPasswd.input = request;
    }
    
    public void pause() {
        if (prePause()) {
            if (dyncPasswd != null) {
                // Only the running request is cancelled. Because callback does not clear
                // references on paused, the stored user name, reset type and listener remain.
                dyncPasswd.cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }
    
}
