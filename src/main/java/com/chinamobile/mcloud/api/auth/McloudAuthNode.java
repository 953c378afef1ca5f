/*
 * Holds the details of an auth call: captcha image bytes, an offline flag, password, registration,
 * reset and user types, a timeout, extra fields and update info. The copying constructor converts
 * each lower-level enum through McloudAuthAdapterEnum and fills a new UpdateInfo from the source's
 * client version.
 */
package com.chinamobile.mcloud.api.auth;

import com.chinamobile.mcloud.api.auth.adapter.McloudAuthAdapterEnum;
import com.huawei.mcs.api.auth.McsAuthNode;

import java.util.Map;

public class McloudAuthNode {
	

    public static enum UserType
    {
        account, // 用户名登录
        bindMobile, // 手机
        bindEmail,// 邮箱
        email
    }

    public static enum ResetType
    {
        cellPhone, // 手机号
        thirdParty, // 第三方
    }
	
	public static enum RegTyp
	{
		cellPhone
	}
	
	//登录
	public static enum PwdType
	{
		encrypted // 加密密码
		, original // 原密码
		, dynamic // 动态验证码
		, thirdParty // 第三方平台
	}
	
    public byte[] captcha;//验证码图片
    public boolean isOffline;
    public PwdType pwdType;
    public RegTyp regTyp;
    public ResetType resetType;
    public  int timeout;
    public  UserType userType;
    /**
     * When built from an McsAuthNode, this map is the same object as the source's rather than a
     * copy, and the same holds for captcha.
     */
    public Map<String, String> fields;
    public UpdateInfo updateInfo;
    
    public McloudAuthNode()
    {
    }
    
    /**
     * A null source leaves every field at its default and updateInfo null; a non-null source must
     * carry a clientVersion, because it is read field by field.
     */
    public McloudAuthNode(McsAuthNode that)
    {
    	if(that==null) return;
    	captcha = that.captcha;
    	fields = that.fields;
    	isOffline = that.isOffline;
    	pwdType = McloudAuthAdapterEnum.passType(that.pwdType);
    	regTyp = McloudAuthAdapterEnum.regType(that.regTyp);
    	resetType = McloudAuthAdapterEnum.resetType(that.resetType);
    	timeout = that.timeout;
    	userType = McloudAuthAdapterEnum.userType(that.userType);
    	updateInfo = new UpdateInfo();
    	updateInfo.name = that.clientVersion.name;
    	updateInfo.version = that.clientVersion.version;
    	updateInfo.description = that.clientVersion.description;
    	updateInfo.url = that.clientVersion.url;
    	updateInfo.forceupdate = that.clientVersion.forceupdate;
    	updateInfo.md5 = that.clientVersion.md5;
    	updateInfo.size = that.clientVersion.size;
    	updateInfo.updateMode = that.clientVersion.updateMode;
    }
    
    /**
     * A non-static inner class, so each instance belongs to an McloudAuthNode; every value is kept
     * as a string, including size and the force-update flag.
     */
    public class UpdateInfo
    {
        public String name; // 升级名称

        public String version; // 版本

        public String description; // 描述

        public String url; // 升级包URL

        public String forceupdate; //是否强制升级

        public String md5; //升级包校验

        public String size;  //升级包大小

        public String updateMode;    //升级方式
        
        @Override
        public String toString(){
        	// Example output: UpdateInfo[name=a, version=2, description=null, url=u,
        	// forceupdate=0, md5=m,size=10,updateMode=1]; null fields print as "null".
        	StringBuilder sb = new StringBuilder();
        	sb.append("UpdateInfo[");
        	sb.append("name=").append(name);
        	sb.append(", version=").append(version);
        	sb.append(", description=").append(description);
        	sb.append(", url=").append(url);
        	sb.append(", forceupdate=").append(forceupdate);
        	sb.append(", md5=").append(md5);
        	sb.append(",size=").append(size);
        	sb.append(",updateMode=").append(updateMode).append("]");
        	return sb.toString();
        }
        
    };

}
