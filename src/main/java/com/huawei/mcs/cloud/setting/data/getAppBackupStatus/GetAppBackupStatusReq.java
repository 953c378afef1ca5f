/*
 * Builds the XML body of a getAppBackupStatus request. Callers fill the public fields and call
 * pack, which runs checkInput and throws McsException if account, userAgent or ua is null or empty
 * or apps is null or empty. It then writes account, a CDATA-wrapped userAgent, ua, os and
 * needMmUrl, followed by an apps list whose entries each come from App.pack.
 */
package com.huawei.mcs.cloud.setting.data.getAppBackupStatus;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.setting.data.App;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class GetAppBackupStatusReq extends McsInput
{
    // 用户ID，手机号或邮箱账号
    public String account;
    
    // 入参，appName等应用基本信息列表
    public App[] apps;
    
    // 1:phone
    public int os;
    
    // User-Agent
    public String userAgent;
    
    // UA
    public String ua;
    
    //  需要移动MM的URL 1:需要；2：不需要
    public int needMmUrl;
    
    private void checkInput() throws McsException
    {
        if (StringUtil.isNullOrEmpty(account))
        {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
        
        if (StringUtil.isNullOrEmpty(userAgent))
        {
            throw new McsException(McsError.IllegalInputParam, "userAgent is null or empty", 0);
        }
        
        if (StringUtil.isNullOrEmpty(ua))
        {
            throw new McsException(McsError.IllegalInputParam, "ua is null or empty", 0);
        }
        
        // Needed before pack reads apps.length; os and needMmUrl are not checked, so an unset
        // value sends 0.
        if (CommonUtil.isObjArrayNullOrEmpty(apps))
        {
            throw new McsException(McsError.IllegalInputParam, "apps is null or empty", 0);
        }
    }
    
    @Override
    public String pack() throws McsException
    {
        checkInput();
        
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getAppBackupStatus>");
        sb.append("<getAppBackupStatusReq>");
        
        sb.append("<account>");
        sb.append(this.account);
        sb.append("</account>");
        
        sb.append("<userAgent>");
        sb.append(CommonUtil.addCDATA(this.userAgent));
        sb.append("</userAgent>");
        
        sb.append("<ua>");
        sb.append(this.ua);
        sb.append("</ua>");
        
        sb.append("<os>");
        sb.append(this.os);
        sb.append("</os>");
        
        sb.append("<needMmUrl>");
        sb.append(this.needMmUrl);
        sb.append("</needMmUrl>");
        
        // For example three apps give length="3" followed by the three packed App strings in array
        // order.
        sb.append("<apps length=\"");
        sb.append(this.apps.length);
        sb.append("\">");
        for (App info : this.apps)
        {
            // Each App contributes its own markup, appended as returned with no wrapper element
            // added here.
            sb.append(info.pack());
        }
        sb.append("</apps>");
        
        sb.append("</getAppBackupStatusReq>");
        sb.append("</getAppBackupStatus>");
        
        return sb.toString();
    }
}
