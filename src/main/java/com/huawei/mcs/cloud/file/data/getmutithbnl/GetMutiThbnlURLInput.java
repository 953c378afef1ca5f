/*
 * Holds a request for thumbnail URLs of several content items at once. pack validates the fields,
 * then writes an XML declaration and a getMutiCtnThbnlURLs body. The body carries two array
 * elements, the content IDs and then the picture sizes, followed by the scalar options. The
 * finished body is logged at debug level before it is returned.
 */
package com.huawei.mcs.cloud.file.data.getmutithbnl;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class GetMutiThbnlURLInput extends McsInput {
    private static final String TAG = "GetMutiThbnlURLInput";
    
    public String msisdn;
    
    public String[] contentID;
    
    public String[] picSize;
    
    public int cutType;
    
    public int filterType;
    
    /**
     * Defaults to "" and is reset to "" by pack if set to null, so the suffix element is never
     * filled with the text null.
     */
    public String suffix = "";
    
    public int needType;
    
    private static final int ACCOUNT_MAXLENGHT = 128;
    
    /**
     * Upper bound on how many content IDs one request may carry.
     */
    private static final int CONTENTLIST_MAXLENGHT = 50;
    
    @Override
    public String toString() {
        return "GetMutiThbnlURLInput [msisdn=" + msisdn + ", contentID="
                + Arrays.toString(contentID) + ", picSize="
                + Arrays.toString(picSize) + ", cutType=" + cutType + ", filterType="
                + filterType + ", suffix=" + suffix + ", needType=" + needType
                + "]";
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        
        sb.append("<getMutiCtnThbnlURLs>");
        sb.append("<msisdn>");
        sb.append(this.msisdn);
        sb.append("</msisdn>");
        
        // The length attribute repeats the element count. For example, three IDs produce <array
        // length = '3'> followed by three contentid elements.
        sb.append("<array length = '" + contentID.length + "'>");
        for (int i = 0; i < contentID.length; i++) {
            sb.append("<contentid>");
            sb.append(contentID[i]);
            sb.append("</contentid>");
        }
        sb.append("</array>");
        
        // The picture sizes use a second element also named array, so order is all that tells the
        // two apart.
        sb.append("<array length = '" + picSize.length + "'>");
        for (int i = 0; i < picSize.length; i++) {
            sb.append("<picSize>");
            sb.append(picSize[i]);
            sb.append("</picSize>");
        }
        sb.append("</array>");
        
        sb.append("<cutType>");
        sb.append(cutType);
        sb.append("</cutType>");
        
        sb.append("<filterType>");
        sb.append(filterType);
        sb.append("</filterType>");
        
        if (suffix == null) {
            suffix = "";
        }
        sb.append("<suffix>");
        sb.append(suffix);
        sb.append("</suffix>");
        
        sb.append("<needType>");
        sb.append(needType);
        sb.append("</needType>");
        
        sb.append("</getMutiCtnThbnlURLs>");
        
        // Logs the complete request body as built.
        Logger.d(TAG, "pack(), body = " + sb.toString());
        return sb.toString();
    }

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam,
                    "GetMutiCtnThbnlURLs pack() msisdn is null or error.", 0);
        }
        
        // contentID is rejected when CommonUtil reports it null or empty, or when it holds more
        // than 50 entries.
        if (CommonUtil.isStrArrayNullOrEmpty(contentID) || contentID.length > CONTENTLIST_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam,
                    "GetMutiCtnThbnlURLs pack() ContentID is null or error.", 0);
        }
        
        // picSize must be non-empty but has no upper bound on its count.
        if (CommonUtil.isStrArrayNullOrEmpty(picSize)) {
            throw new McsException(McsError.IllegalInputParam,
                    "GetMutiCtnThbnlURLs pack() PicSize is null.", 0);
        }
    }
}
