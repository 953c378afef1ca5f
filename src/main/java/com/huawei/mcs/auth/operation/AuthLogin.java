/*
 * Drives one login attempt. The constructor and init record the credentials and copy them into
 * McsConfig, exec builds a LoginInput through setRequest and sends the Login request, and
 * mcsCallback handles the reply. A Login reply with result "0" saves the session through
 * SaveLoginData; some server error codes instead start a VerfyCode request for a captcha. Every
 * terminal event passes through callback, which notifies the listener and then clears the state,
 * so each instance serves a single attempt.
 */
package com.huawei.mcs.auth.operation;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.login.LoginInput;
import com.huawei.mcs.auth.data.login.LoginResult;
import com.huawei.mcs.auth.request.Login;
import com.huawei.mcs.auth.request.VerfyCode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Map;

/** 
 * 登陆的业务逻辑处理
 */
public class AuthLogin extends McsBaseOperation {
	
    private static final String TAG = "AuthLogin";
    
    private Login loginRequest;
    
    private VerfyCode verfyCode;
    
    private McsAuthNode authNode;
    
    private McsAuthListener mCallback;
    
    private String errorCode;
    
    private String extInfo;
    
    /**
     * secinfo, pintype and dycpwd are chosen in setRequest from the password type and are passed
     * to SaveLoginData.saveConfig after a successful login.
     */
    private String secinfo;
    
    private String pintype;
    
    private String dycpwd;
    
    /**
     * 用户名
     */
    private String userName;
    
    /**
     * 用户密码
     */
    private String userPass;
    
    /**
     * 验证码
     */
    private String verifyCode;
    
    /**
     * 登陆方式
     */
    private McsAuthNode.UserType mUserType;
    
    /**
     * 密码类型
     */
    private McsAuthNode.PwdType mPassType;
    
    /**
     * 用户名长度
     */
    private static final int ACCOUNT_MAXLENGHT = 128;
    
    /**
     * 构造器
     * @param invoker 发起者
     * @param callback 回调
     * @param userName 用户名
     * @param userPass 用户密码
     * @param verifyCode 验证码
     * @param userType 登陆方式
     * @param passType 密码类型
     */
    public AuthLogin(Object invoker, McsAuthListener callback, String userName, String userPass, String verifyCode,
            McsAuthNode.UserType userType, McsAuthNode.PwdType passType) 
    {
    	// Marking the shared login state offline before init makes exec send a real request rather
    	// than report an existing session.
    	SaveLoginData.setOffline(true);
        init(invoker, callback, userName, userPass, verifyCode, userType, passType);
    }
    
    /**  
     *  初始化成员变量，包括Request请求对象初始化
     */
    public void init(Object mInvoker, McsAuthListener mCallback,String userName,String userPass,String verifyCode,
            McsAuthNode.UserType mUserType,McsAuthNode.PwdType mPassType)
    {
    	if (!preInit())
    	{
    		return;
    	}
    	
    	authNode = new McsAuthNode();
		
		loginRequest = new Login(mInvoker, this);
		
		verfyCode = new VerfyCode(mInvoker, this);
		
		this.mInvoker = mInvoker;
		
		this.mCallback = mCallback;
		
		this.userName = userName;
		
		this.userPass = userPass;
		
		this.verifyCode = verifyCode;
		
		this.mUserType = mUserType;
		
		this.mPassType = mPassType;
		
		authNode.userType = this.mUserType;
		
		authNode.pwdType = this.mPassType;
		
		//保存本次填写的用户信息
		McsConfig.setString("user_loginname", userName);
		
		McsConfig.setString("user_loginpass", this.userPass);
		
		McsConfig.setString("user_logintype", McsAuthNode.changeLoginType2Str(mUserType));
		
		// This first value is the user name; setExtInfo or the default built in setRequest may
		// overwrite it.
		McsConfig.setString("user_loginextinfo", userName);
		
		// mcsCallback later reads the password type back from this config key rather than from
		// mPassType.
		McsConfig.setString("user_passtype", McsAuthNode.changePassType2Str(mPassType));
    }

    /**  
     * 异步事件监听处理
     */
	@Override
	public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param)
	{
		McsBaseRequest req = (McsBaseRequest) request;
		
		result = req.result;
		
		if (event == McsEvent.success)//请求成功
		{
			status = McsStatus.succeed;
			// The captcha request runs only after a failed Login, so even its success reaches the
			// listener as an error event, with the captcha in authNode.captcha and the Login
			// server code restored.
			if(request instanceof VerfyCode)
			{
				result.serverCode = errorCode;
				SaveLoginData.setOffline(true);
				authNode.captcha = verfyCode.output;
				authNode.isOffline = SaveLoginData.isOffline();
				callback(McsEvent.error, result.mcsError, result.mcsDesc, param);
			}
			else if (request instanceof Login)
			{
				//登陆成功，保存登陆结果
				LoginResult aasResult = loginRequest.output;
				// A reply counts as a login only when its result field is "0"; any other value, or
				// no output, goes to dealError as IllegalOutputParam.
				if(aasResult != null && aasResult.result.equals("0"))
				{
					SaveLoginData.setOffline(false);
					// The session is saved only here, together with the pintype, dycpwd and
					// secinfo chosen in setRequest.
					SaveLoginData.saveConfig(loginRequest.output, pintype, dycpwd, secinfo);
					authNode.isOffline = SaveLoginData.isOffline();
					callback(event, result.mcsError, result.mcsDesc, param);
					
				}else
				{
					dealError(McsError.IllegalOutputParam, "AasResult is null");
					Logger.e(TAG, "AasResult is null");
				}
			}
			
		}
		else//请求失败
		{
			if (request instanceof VerfyCode){
				result.serverCode = errorCode;
				SaveLoginData.setOffline(true);
				authNode.captcha = null;
				authNode.isOffline = SaveLoginData.isOffline();		
				doError();		
			}	
			else if (request instanceof Login)
			{
				// The Login server code is kept in errorCode so it can be put back on result once
				// the captcha request finishes.
				errorCode = req.result.serverCode;
				//当服务器返回错误码为200059504和/或者（200049442和/或者200049441）时，需要验证码登陆
				if ("200059504".equals(errorCode) || ("200049442".equals(errorCode) || "200049441".equals(errorCode))
						&& McsAuthNode.changeStr2PassType(McsConfig.get("user_passtype")) != McsAuthNode.PwdType.dynamic){
					this.verfyCode();
				}
				else//登陆失败，直接返回
				{
					if ("200049434".equals(errorCode))
					{
						// For this code, the liveupdateurl entry of LoginResult.serverInfo is
						// stored in config before the error is reported.
						McsConfig.setString("addr_liveupdate", LoginResult.serverInfo.get("liveupdateurl"));
					}
					SaveLoginData.setOffline(true);
					authNode.isOffline = SaveLoginData.isOffline();
					result.serverCode = errorCode;
					doError();
				}
			}
		}	
		return 0;
	}

	/**  
	 * 暂停
	 */
	@Override
	public void pause() {
		if (!prePause())
		{
			return;
		}
		
		//暂停网络请求
		if(loginRequest != null)
		{
			loginRequest.cancel();
		}
		if(verfyCode != null)
		{
			verfyCode.cancel();
		}
		
	    // callback skips destroyRes for paused, so the fields survive a pause.
	    callback(McsEvent.paused, null, null, null);
	}

	/**  
	 * 取消
	 */
	@Override
	public void cancel() {
		if(!preCancel())
		{
			return;
		}
		
		if(loginRequest != null)
		{
			loginRequest.cancel();
		}
		
		if(verfyCode != null)
		{
			verfyCode.cancel();
		}
		
		callback(McsEvent.canceled, null, null, null);
	}
	
    /**  
     * 设置登陆时的额外信息
     */
    public void setExtInfo(Map<String,String> extInfo)
    {
        // A null or empty map is ignored. This must be called before exec, because setRequest
        // reads this.extInfo.
        if (extInfo != null && extInfo.size() > 0)
        {            
            this.extInfo = CommonUtil.map2Str(extInfo);
            McsConfig.set("user_loginextinfo", this.extInfo);
        }
    }

	/**  
	 * 启动网络请求
	 */
	@Override
	public void exec() {
		if(!preExec())
		{
			return;
		}
		
		// When the shared state already says online, no request is sent and success is reported at
		// once with the current result.
		if (SaveLoginData.isOffline())
		{
			//校验参数合法性
			if(checkInput())
			{
				setRequest();
				
				//启动请求
				loginRequest.send();
			}	
		}else
		{
			SaveLoginData.setOffline(false);
			authNode.isOffline = SaveLoginData.isOffline();
			callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
		}
	}
	
    /**  
     * 调用获取验证码的接口
     */
    private void verfyCode()
    {	   
		verfyCode.input.account = userName;
		verfyCode.send();
    }
    
    /**  
     * 入参赋值
     */
	private void setRequest()
	{
		LoginInput input = new LoginInput();
		
		input.user = userName;
		
		// 随机数参与加密密码的摘要计算
		String random = StringUtil.createRandomString(3, 7);
		// The same random value is sent in the request and mixed into the encrypted secinfo digest
		// below.
		input.random = random;
		input.usertype = "0";
		// Maps the login type to the usertype code: account 0, bindEmail 11, bindMobile 10, email
		// 2; any other type keeps the default 0.
		switch (mUserType) 
		{
		case account:
				input.usertype = "0";
			break;
		case bindEmail:
				input.usertype = "11";
			break;
		case bindMobile:
				input.usertype = "10";
			break;
		case email:
				input.usertype = "2";
			break;
		default:
			break;
		}
		
		// dynamic sends the raw password with pintype 1; thirdParty sends an empty secinfo with
		// pintype 2 and the password as dycpwd; encrypted and all other types use pintype 0.
		switch (mPassType) 
		{
		case dynamic:
				secinfo = this.userPass;
				pintype = "1";
			break;
		case encrypted:
				// For user "u1", password "p" and random "abc", secinfo is sha256Encode("u1" +
				// sha256Encode("p") + "abc").
				secinfo = DecodeUtil.sha256Encode(userName + DecodeUtil.sha256Encode(this.userPass) + random);
				pintype = "0";
			break;
		case thirdParty:
				secinfo = "";
				pintype = "2";			
				dycpwd = this.userPass;
				input.dycpwd = dycpwd;
			break;
		default:
			    secinfo = this.userPass;
			    pintype = "0";
			break;
		}
		input.pintype = pintype;
		input.secinfo = secinfo;
		
		String ver;
		try {
			PackageManager packageManager = McsRuntime.getContext().getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(McsRuntime.getContext().getPackageName(),0);
			ver = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "get verName exception");
			this.status = McsStatus.failed;
			this.dealError(McsError.IllegalInputParam, "AuthLogin checkInput() userName is empty or error.");
			return;
		}
		
		input.version = ver;
		input.clienttype = "200001";
		input.vcStr = this.verifyCode;
		input.requestip = CommonUtil.getLocalIpAddress();
		input.clientkeyDecrypt = DecodeUtil.sha256Encode(this.userPass);
		
		loginRequest.input = input;

		// The default extInfo, built from the applicationClientType and applicationVersion config
		// values, is stored in config only; a caller-supplied extInfo is also set on the request.
		if(this.extInfo == null)//未设置extInfo时使用默认的客户端信息
		{
			this.extInfo = new StringBuffer()
					.append("<ClientType>").append(McsConfig.get("applicationClientType")).append("</ClientType>")
					.append("<Version>").append(McsConfig.get("applicationVersion")).append("</Version>")
					.toString();
			McsConfig.setString("user_loginextinfo", this.extInfo);
		}
		else
		{
			loginRequest.input.extInfo = this.extInfo;
		}
	}
	
	/**  
	 * 校验入参合法性
	 */
	private boolean checkInput()
	{
		// Only the user name is checked: empty or longer than 128 characters fails through
		// dealError, and the password is not validated here.
		if(StringUtil.isNullOrEmpty(userName) || (userName.length() > ACCOUNT_MAXLENGHT))
		{
			Logger.e(TAG, "AuthLogin checkInput() userName is empty or error.");
			this.status = McsStatus.failed;
			this.dealError(McsError.IllegalInputParam, "AuthLogin checkInput() userName is empty or error.");
			return false;
		}
		
		return true;
	}
	
	/**  
	 * 异常的回调处理
	 */
	private void dealError(McsError mcsError, String mcsDesc)
	{
		status = McsStatus.failed;
		result.mcsDesc = mcsDesc;
		result.mcsError = mcsError;
		SaveLoginData.setOffline(true);
		authNode.isOffline = SaveLoginData.isOffline();
		doError();
	}
	
    /**  
     * 网络请求的回调处理
     */
    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param)
    {
    	// Only error events overwrite the error fields on result; success and other events keep
    	// what the request set.
    	if (event == McsEvent.error)
    	{
    		result.mcsError = mcsError;
    		result.mcsDesc = mcsDesc;
    	}
    	
       if (mCallback != null)
       {
           mCallback.onMcsAuthEvent(mInvoker, this, event, param,authNode);
       }

        // After any event except paused the fields are cleared, so the instance cannot drive
        // another login.
        if (event != McsEvent.paused)
        {
            destroyRes();
        }
    }
    
    /**  
     * 释放资源
     */
    private void destroyRes()
    {
    	authNode = null;
    	loginRequest = null;
    	verfyCode = null;
    	mCallback = null;
		userName = null;
		userPass = null;
		verifyCode = null;
		mUserType = null;
		mPassType = null;
    }
}
