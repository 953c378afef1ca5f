/*
 * Requests a dynamic password for a user name as the preparation step of registration and reports
 * the outcome to an McsAuthListener. The constructor calls init, which builds a GetDyncPasswd
 * request bound to this operation. exec then validates the name, fills the request input and sends
 * it. The request answers through mcsCallback, which passes the forbidden-login mode from the
 * response on in param.paramInt and forwards the event through callback. Every event except paused
 * releases the held references there.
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

public class PrepairRegister extends McsBaseOperation {
    
    // 注册信息最大长度
    public static final int ACCOUNT_MAXLENGHT = 128;
    
    private final static String TAG = "PrepairRegister";
    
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
    
    /**
     * Construction runs init immediately, so exec can be called on a new instance without a
     * separate init call.
     */
    public PrepairRegister(Object invoker, McsAuthListener callback, String userName) {
        init(invoker, callback, userName);
    }
    
    /**
     * 检查输入参数的有效性
     */
    private boolean checkInput() {
        // Accepts names of 1 to 128 characters. For example, a 129-character name fails here,
        // reaches the listener as IllegalInputParam through dealError, and exec then sends
        // nothing.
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
     * Fills result with the error before doError so that the code and description are in place
     * when the failure is reported.
     */
    private void dealError(McsError mcsError, String mcsDesc) {
        status = McsStatus.failed;
        result.mcsDesc = mcsDesc;
        result.mcsError = mcsError;
        doError();
    }
    
    /**
     * Single exit point for all events; on error the given code and description overwrite result
     * before the listener sees them.
     */
    @Override
    protected void callback(McsEvent event, McsError errorCode, String desc, McsParam param) {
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
            // After this the listener reference is gone, so any later event from this operation
            // reaches nobody. Paused keeps everything so the operation can continue later.
            destroyRes();
        }
    }
    
    public void cancel() {
        if (preCancel()) {
            // dyncPasswd is null once destroyRes has run, hence the check.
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
        // checkInput runs only after preExec passes. setRequest must precede send because it
        // supplies the request input.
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
    public void init(Object invoker, McsAuthListener callback, String userName) {
        if (preInit()) {
            authNode = new McsAuthNode();
            dyncPasswd = new GetDyncPasswd(invoker, this);
            mInvoker = invoker;
            mCallback = callback;
            this.userName = userName;
        }
    }
    
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // result is taken from the request first, so callback reports the request's own error code
        // and description.
        result = ((McsBaseRequest)request).result;
        if (request instanceof GetDyncPasswd) {
            if (event == McsEvent.success) {
                status = McsStatus.succeed;
                
                // 获取禁止的登录方式
                String modeStr = dyncPasswd.output.mode;
                // When the response carries no mode, mode keeps its previous value, which is 0 on
                // a fresh instance. A non-numeric value makes Integer.parseInt throw
                // NumberFormatException.
                if (!StringUtil.isNullOrEmpty(modeStr)) {
                    mode = Integer.parseInt(modeStr);
                }
                
                if (param == null) {
                    param = new McsParam();
                }
                
                // The listener reads the mode as the single element of paramInt. A null param is
                // replaced so this slot exists on every success.
                param.paramInt = new int[] {mode};
            }
            
            // Every event from the request, success or not, is forwarded. Other request types are
            // ignored, and 0 is returned regardless.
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
        // The generated random value is also stored through SaveLoginData.setRegRandom, so it
        // stays available after this operation clears its request reference.
        request.random = StringUtil.createRandomString(1, 6);
        SaveLoginData.setRegRandom(request.random);
        request.mode = "0";
        
        // 发送短信时的应用场景
        request.reqType = "3";
        
        dyncPasswd.input = request;
    }
    
    public void pause() {
        if (prePause()) {
            // Pausing stops the in-flight request but, unlike cancel, keeps the references,
            // because callback skips destroyRes for paused.
            if (dyncPasswd != null) {
                dyncPasswd.cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }
}
