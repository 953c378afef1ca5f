/*
 * Builds the XML body of an add-offline-task request. pack() first runs checkInput, which throws
 * McsException with IllegalInputParam on bad fields. It then appends MSISDN, url and catalogID
 * elements inside an addOffLineTask root and returns the string.
 */
package com.huawei.mcs.cloud.trans.data.addofflinetask;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * Offline-upload request: msisdn and url are required, catalogID is optional and sent as an empty
 * element when null.
 */
public class AddOffLineTaskInput extends McsInput
{
    
    private static final String TAG = "AddOffLineTaskInput";
    
    // msisdn和url必须设置否则抛异常
    // 账号
    public String msisdn;
    
    // 待离线上传的网址
    public String url;
    
    // 所属的目录
    public String catalogID;
    
    /**
     * Length limits: account 128, url 1024, catalog ID 32 characters.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;
    
    private static final int URL_MAXLENGHT = 1024;
    
    private static final int LIST_MAXLENGHT = 32;
    
    @Override
    public String pack()
        throws McsException
    {
        // Validation runs before any building, so a bad field throws and no partial body is
        // produced.
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<addOffLineTask>");
        
        sb.append("<MSISDN>");
        sb.append(msisdn);
        sb.append("</MSISDN>");
        
        sb.append("<url>");
        // Escaping turns "a?x=1&y=<2>" into "a?x=1&amp;y=&lt;2&gt;".
        sb.append(escapeXml(url));
        sb.append("</url>");
        
        // Assigns back into the field, so after pack() a null catalogID reads as "".
        catalogID = (catalogID == null) ? "" : catalogID;
        sb.append("<catalogID>");
        sb.append(catalogID);
        sb.append("</catalogID>");
        
        sb.append("</addOffLineTask>");
        
        // Logs the full body, msisdn and url included, at debug level.
        Logger.d(TAG, "input.pack, packedData = " + sb.toString());
        return sb.toString();
    }
    
    @Override
    public String toString()
    {
        // Prints the raw fields, so a catalogID not yet packed shows as null rather than "".
        return "AddOffLineTaskInput [msisdn=" + msisdn + ", url=" + url + ", catalogID=" + catalogID + "]";
    }
    
    private static String escapeXml(String value)
    {
        // The ampersand must be replaced first; otherwise the "&" in "&lt;" from a later step
        // would be turned into "&amp;lt;".
        return value.replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&apos;");
    }
    
    private void checkInput()
        throws McsException
    {
        // Limits count String.length() characters, so a 129-character msisdn throws while 128
        // passes.
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > ACCOUNT_MAXLENGHT)
        {
            throw new McsException(McsError.IllegalInputParam, "AddOffLineTask pack() msisdn is null or error.", 0);
        }
        // The 1024 limit applies to the unescaped url, so the escaped element text can be longer.
        if (StringUtil.isNullOrEmpty(url) || url.length() > URL_MAXLENGHT)
        {
            throw new McsException(McsError.IllegalInputParam, "AddOffLineTask pack() url is null or error.", 0);
        }
        
        // A null or empty catalogID passes; only a non-empty value over 32 characters is rejected.
        if (!StringUtil.isNullOrEmpty(catalogID) && catalogID.length() > LIST_MAXLENGHT)
        {
            throw new McsException(McsError.IllegalInputParam, "AddOffLineTask pack() catalogID is error.", 0);
        }
    }
}
