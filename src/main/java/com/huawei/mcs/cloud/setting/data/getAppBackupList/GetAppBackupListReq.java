/*
 * Builds the XML body of a getAppBackupList request from public fields that callers set before
 * calling pack. pack runs checkInput, which throws McsException when account, userAgent or ua is
 * null or empty or when eNum is below bNum. It then writes every field as one element in fixed
 * order inside getAppBackupListReq and getAppBackupList. Only userAgent is wrapped by
 * CommonUtil.addCDATA; the other strings and the int fields are appended as they are.
 */
package com.huawei.mcs.cloud.setting.data.getAppBackupList;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class GetAppBackupListReq extends McsInput
{
    // 用户ID，手机号或邮箱账号
    public String account;
    
    // 1:phone
    public int os;
    
    // User-Agent
    public String userAgent;
    
    // UA
    public String ua;
    
    // 应用所处状态：
    // 1 启用 0 停用
    //-1 删除（默认）
    // -2 表示查询全量，包含已删除和未删除的记录。
    // -3 表示只查需要同步的数据。
    // 2 表示只查未删除
    public int state;
    
    // 排序字段：
    // 1 id ;
    // 2 operTime
    public int srt;
    
    // 排序顺序：
    // 1 顺序；
    // -1 倒序
    public int srtDr;
    
    // 起始页
    public int bNum;
    
    // 结束页
    public int eNum;
    
    // 0 查客户端同步数据用
    // 1 查服务端同步数据用
    public int sync;
    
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
        
        // Equal pages pass, e.g. bNum 3 and eNum 3, while bNum 4 with eNum 3 throws; neither bound
        // is checked for sign.
        if (eNum < bNum)
        {
            throw new McsException(McsError.IllegalInputParam, "eNum can not be smaller than bNum", 0);
        }
    }
    
    @Override
    public String pack() throws McsException
    {
        // Validation runs before any XML is built, so a failing request produces no partial body.
        checkInput();
        
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getAppBackupList>");
        sb.append("<getAppBackupListReq>");
        
        sb.append("<account>");
        sb.append(this.account);
        sb.append("</account>");
        
        sb.append("<os>");
        sb.append(this.os);
        sb.append("</os>");
        
        sb.append("<userAgent>");
        sb.append(CommonUtil.addCDATA(this.userAgent));
        sb.append("</userAgent>");
        
        sb.append("<ua>");
        sb.append(this.ua);
        sb.append("</ua>");
        
        // state, srt, srtDr and sync are written as whatever int is set; nothing limits them to
        // the listed codes, and an unset field sends 0.
        sb.append("<state>");
        sb.append(this.state);
        sb.append("</state>");
        
        sb.append("<srt>");
        sb.append(this.srt);
        sb.append("</srt>");
        
        sb.append("<srtDr>");
        sb.append(this.srtDr);
        sb.append("</srtDr>");
        
        sb.append("<bNum>");
        sb.append(this.bNum);
        sb.append("</bNum>");
        
        sb.append("<eNum>");
        sb.append(this.eNum);
        sb.append("</eNum>");
        
        sb.append("<sync>");
        sb.append(this.sync);
        sb.append("</sync>");
        
        sb.append("</getAppBackupListReq>");
        sb.append("</getAppBackupList>");
        
        return sb.toString();
    }
}
