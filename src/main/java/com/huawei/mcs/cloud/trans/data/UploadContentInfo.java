/*
 * Serializes upload metadata held in public fields into an uploadContentInfo XML fragment, after
 * validating those fields. pack calls checkInput first, so an out-of-range field raises
 * McsException with McsError.IllegalInputParam and no XML is produced. Optional parts are handled
 * differently: null text fields become empty elements, resCID and the EXIF block are left out when
 * absent, and only contentName and contentDesc pass through CommonUtil.addCDATA.
 */
package com.huawei.mcs.cloud.trans.data;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.Exif;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class UploadContentInfo extends McsInput
{
    public String contentName;
    
    public long contentSize;
    
    public String contentDesc;
    
    public String contentTAGList;
    
    public int comlexFlag;
    
    public String comlexCID;
    
    public String[] resCID;
    
    public String digest;
    
    public String updateContentID;
    
    public long fileEtag;
    
    public long fileVersion;
    
    public Exif exif;
    
    /**
     * Writes elements in a fixed order; numeric fields are always written, so unset ones appear as
     * 0.
     */
    @Override
    public String pack() throws McsException
    {
        checkInput();
        
        StringBuffer sb = new StringBuffer();
        sb.append("<uploadContentInfo>");
        sb.append("<contentName>");
        // A null or empty name yields an empty element; contentTAGList, comlexCID, digest and
        // updateContentID below are appended as given, with null written as empty.
        sb.append(StringUtil.isNullOrEmpty(contentName) ? "" : CommonUtil.addCDATA(contentName));
        sb.append("</contentName>");
        sb.append("<contentSize>");
        sb.append(contentSize);
        sb.append("</contentSize>");
        sb.append("<contentDesc>");
        sb.append(StringUtil.isNullOrEmpty(contentDesc) ? "" : CommonUtil.addCDATA(contentDesc));
        sb.append("</contentDesc>");
        sb.append("<contentTAGList>");
        sb.append(contentTAGList == null ? "" : contentTAGList);
        sb.append("</contentTAGList>");
        sb.append("<comlexFlag>");
        sb.append(comlexFlag);
        sb.append("</comlexFlag>");
        sb.append("<comlexCID>");
        sb.append(comlexCID == null ? "" : comlexCID);
        sb.append("</comlexCID>");
        // The whole resCID element is skipped for a null or empty array; otherwise the length
        // attribute carries the item count, so two ids give length 2 followed by two item
        // elements.
        if (!CommonUtil.isStrArrayNullOrEmpty(resCID))
        {
            sb.append("<resCID");
            sb.append(" length=\"");
            sb.append(resCID.length);
            sb.append("\"");
            sb.append(">");
            int resCIDLength = resCID.length;
            for (int i = 0; i < resCIDLength; i++)
            {
                sb.append("<item>");
                String simpleRes = resCID[i];
                sb.append(simpleRes);
                sb.append("</item>");
            }
            sb.append("</resCID>");
        }
        
        sb.append("<digest>");
        sb.append(digest == null ? "" : digest);
        sb.append("</digest>");
        
        sb.append("<updateContentID>");
        sb.append(updateContentID == null ? "" : updateContentID);
        sb.append("</updateContentID>");
        
        sb.append("<fileEtag>");
        sb.append(fileEtag);
        sb.append("</fileEtag>");
        sb.append("<fileVersion>");
        sb.append(fileVersion);
        sb.append("</fileVersion>");
        
        // The EXIF part comes from the Exif object's own pack and is appended only when set.
        if (exif != null)
        {
            sb.append(exif.pack());
        }
        sb.append("</uploadContentInfo>");
        return sb.toString();
    }
    
    /**
     * Enforces length and count limits, throwing McsException with code 0 on the first violation;
     * fields left null pass every check.
     */
    private void checkInput() throws McsException
    {
        // A name over 255 characters is rejected only when CommonUtil.containSpecialStrs reports a
        // match; shorter names are not checked here.
        if (contentName != null && contentName.length() > 255)
        {
            if (CommonUtil.containSpecialStrs(contentName))
            {
                throw new McsException(McsError.IllegalInputParam, "contentName is error", 0);
            }
        }
        if (contentDesc != null && contentDesc.length() > 255)
        {
            throw new McsException(McsError.IllegalInputParam, "contentSize is error", 0);
        }
        if (!StringUtil.isNullOrEmpty(contentTAGList))
        {
            // Tags are comma-separated, at most six, each exactly 40 characters; split drops
            // trailing empty strings, so "x," yields one tag, while ",x" yields an empty first tag
            // that fails.
            String[] tags = contentTAGList.split(",");
            if (tags.length > 6)
            {
                throw new McsException(McsError.IllegalInputParam, "contentTAGList is error", 0);
            }
            for (String str : tags)
            {
                if (str.length() != 40)
                {
                    throw new McsException(McsError.IllegalInputParam, "contentTAGList is error", 0);
                }
            }
        }
        
        // comlexCID, every resCID entry, digest and updateContentID are each capped at 32
        // characters: 32 passes, 33 throws.
        if (comlexCID != null && comlexCID.length() > 32)
        {
            throw new McsException(McsError.IllegalInputParam, "comlexCID is error", 0);
        }
        if (!CommonUtil.isStrArrayNullOrEmpty(resCID))
        {
            for (String str : resCID)
            {
                if (str.length() > 32)
                {
                    throw new McsException(McsError.IllegalInputParam, "resCID is error", 0);
                }
            }
        }
        
        if (digest != null && digest.length() > 32)
        {
            throw new McsException(McsError.IllegalInputParam, "digest is error", 0);
        }
        
        if (updateContentID != null && updateContentID.length() > 32)
        {
            throw new McsException(McsError.IllegalInputParam, "updateContentID is error", 0);
        }
    }
    
    /**
     * Lists every field except exif, rendering resCID through Arrays.toString.
     */
    @Override
    public String toString()
    {
        return "UploadContentInfo [contentName=" + contentName + ", contentSize=" + contentSize + ", contentDesc="
                + contentDesc + ", contentTAGList=" + contentTAGList + ", comlexFlag=" + comlexFlag + ", comlexCID="
                + comlexCID + ", resCID=" + Arrays.toString(resCID) + ", digest=" + digest + ", updateContentID="
                + updateContentID + ", fileEtag=" + fileEtag + ", fileVersion=" + fileVersion + "]";
    }
}
