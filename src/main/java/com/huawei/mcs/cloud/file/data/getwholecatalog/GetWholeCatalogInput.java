/*
 * Builds the XML request body that asks for the whole catalog of one owner: pack() checks
 * ownerMSISDN and then writes it inside a getWholeCatalog element.
 */
package com.huawei.mcs.cloud.file.data.getwholecatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetWholeCatalogInput extends McsInput {
    
    public String ownerMSISDN;
    
    private static final int ACCOUNT_MAXLENGHT = 128;

    @Override
    public String pack() throws McsException {
        // A null or empty owner, or one longer than 128 characters, throws McsException before any
        // XML is built; exactly 128 characters still passes, 129 does not.
        if (StringUtil.isNullOrEmpty(ownerMSISDN) || ownerMSISDN.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "GetWholeCatalog pack() ownerMSISDN is null or error.", 0);
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getWholeCatalog>");
        sb.append("<ownerMSISDN>");
        sb.append(ownerMSISDN);
        sb.append("</ownerMSISDN>");      
        sb.append("</getWholeCatalog>");
        return sb.toString();
    }
}
