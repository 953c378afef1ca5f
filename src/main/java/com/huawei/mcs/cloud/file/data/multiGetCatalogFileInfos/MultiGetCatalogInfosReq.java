/*
 * Builds the XML body of a batch request for catalog and file information about one account.
 * pack() calls checkInput() first, then writes the account and the two ID lists, placing each ID
 * in its own String element, all inside multiGetCatalogFileInfosReq.
 */
package com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class MultiGetCatalogInfosReq extends McsInput {
    public String account;
    
    public String[] ctlgIDList;

    public String[] fileIDList;
    
    @Override
    public String pack() throws McsException {
        
        checkInput();
        
        StringBuffer sb = new StringBuffer();
        
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        
        sb.append("<multiGetCatalogFileInfos>");
        
        sb.append("<multiGetCatalogFileInfosReq>");
        
        sb.append("<account>")
        .append(this.account)
        .append("</account>");
        
        // ctlgIDList is written only when it has entries and is left out entirely otherwise,
        // whereas fileIDList below is always present. For example, {c1} gives length 1 with a
        // single String child.
        if(!CommonUtil.isStrArrayNullOrEmpty(ctlgIDList)){
            sb.append("<ctlgIDList length=\"")
            .append(ctlgIDList.length)
            .append("\">");
            
            for(String str:ctlgIDList){
                sb.append("<String>")
                .append(str)
                .append("</String>");
            }
            
            sb.append("</ctlgIDList>");
        }
        
        if(!CommonUtil.isStrArrayNullOrEmpty(this.fileIDList)){
            sb.append("<fileIDList length=\"")
            .append(fileIDList.length)
            .append("\">");
            
            for(String str:fileIDList){
                sb.append("<String>")
                .append(str)
                .append("</String>");
            }
            
            sb.append("</fileIDList>");
        }else{
            // A null or empty fileIDList is still sent, as a self-closing element with length 0.
            sb.append("<fileIDList length=\"0\"/>");
        }
        
        
        sb.append("</multiGetCatalogFileInfosReq>");
        
        sb.append("</multiGetCatalogFileInfos>");
        
        return sb.toString();
    }
    
    private void checkInput() throws McsException{
        /* account check */
        if (StringUtil.isNullOrEmpty(this.account) || this.account.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "msisdn is null or empty or too long.", 0);
        }
        
        /* both ctlg and file are null or empty: error */
        if(CommonUtil.isStrArrayNullOrEmpty(this.ctlgIDList)&&CommonUtil.isStrArrayNullOrEmpty(this.fileIDList)){
            throw new McsException(McsError.IllegalInputParam, "ctlgIDList and fileIDList are both empty.", 0);
        }
        
        /* limit: each <= 50 */
        if(null != this.ctlgIDList&&this.ctlgIDList.length>50){
            throw new McsException(McsError.IllegalInputParam, "ctlgIDList is out of limit.", 0);
        }
        if(null != this.fileIDList&&this.fileIDList.length>50){
            throw new McsException(McsError.IllegalInputParam, "FileIDList is out of limit.", 0);
        }
        
    }
}
