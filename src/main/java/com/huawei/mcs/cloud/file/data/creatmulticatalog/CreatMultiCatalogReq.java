/*
 * Builds the XML request for creating several child catalogs under one or more parent catalogs in
 * a single call. pack resets curCatalogCount, runs checkInput over every NewCtlg entry, then
 * covertToString nests the account and the entry list. Within that list, newCtlgToString writes
 * each parent ID and hands its name list to childCtlgNmLstToItem. curCatalogCount is the only
 * state shared between these calls: a running total that childCtlgNmLstToItem adds to for each
 * entry in list order, which is why pack zeroes it first.
 */
package com.huawei.mcs.cloud.file.data.creatmulticatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

/**
 * 新建多层相册目录入参类
 * 
 */
public class CreatMultiCatalogReq extends McsInput
{
    
    /**
     * 账号
     */
    public String account;
    
    /**
     * 新相册目录列表
     */
    public NewCtlg[] newCtlgLst;
    
    /**
     * 当前目录数量
     */
    private int curCatalogCount = 0;
    
    /**
     * 最大目录数量
     */
    private static final int MAX_CATALOG_COUNT = 200;
    
    @Override
    public String toString()
    {
        return "CreatMultiCatalogReq [account=" + account + ", newCtlgLst=" + Arrays.toString(newCtlgLst) + "]";
    }
    
    /**
     * 组装的Xml报文体
     */
    @Override
    public String pack()
        throws McsException
    {
        // Zeroing here keeps a repeated pack on the same object from starting its running total at
        // the previous call's count.
        curCatalogCount = 0;// 初始化当前数量
        checkInput();
        return covertToString();
    }
    
    /**
     * 内部转String
     * 
     * @return
     */
    private String covertToString()
    {
        StringBuffer body = new StringBuffer();
        
        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
            .append("<creatMultiCatalog>")
            .append("<creatMultiCatalogReq>")
            .append("<account>")
            .append(account)
            .append("</account>")
            .append(newCtlgToString(newCtlgLst))
            .append("</creatMultiCatalogReq>")
            .append("</creatMultiCatalog>");
        return body.toString();
    }
    
    /**
     * NewCtlg to item
     * 
     * @param ctlgs
     * @return
     */
    private String newCtlgToString(NewCtlg[] ctlgs)
    {
        StringBuilder result = new StringBuilder(1024);
        
        if (CommonUtil.isObjArrayNullOrEmpty(ctlgs))
        {
            result.append("<newCtlgLst length=\"" + 0 + "\">");
        }
        else
        {
            result.append("<newCtlgLst length=\"" + ctlgs.length + "\">");
        }
        
        // Entries are written in array order, each as a newCtlg element with prtCtlgID followed by
        // its childCtlgNmLst.
        for (NewCtlg newCtlg : ctlgs)
        {
            result.append("<newCtlg>");
            result.append("<prtCtlgID>");
            result.append(newCtlg.prtCtlgID);
            result.append("</prtCtlgID>");
            
            result.append(childCtlgNmLstToItem(newCtlg.childCtlgNmLst));
            result.append("</newCtlg>");
        }
        result.append("</newCtlgLst>");
        return result.toString();
    }
    
    /**
     * childCtlgNmLst to item
     * 
     * @param arr
     * @return
     */
    private String childCtlgNmLstToItem(String[] arr)
    {
        StringBuilder result = new StringBuilder(1024);
        int itemCount;
        // The running total grows across entries; for list sizes 150 then 50 it reads 150, giving
        // itemCount 150, then 200, where the test fails and Math.min(200, 50) gives 50.
        this.curCatalogCount += arr.length;
        // checkInput already rejects more than 200 names in total, so this clamp never leaves
        // names out.
        itemCount = this.curCatalogCount < MAX_CATALOG_COUNT ? arr.length : Math.min(MAX_CATALOG_COUNT, arr.length);
        
        // An entry with an empty name list produces length="0" and no item children.
        result.append("<childCtlgNmLst length=\"" + itemCount + "\">");
        for (int i = 0; i < itemCount; i++)
        {
            result.append("<item>");
            result.append(arr[i]);
            result.append("</item>");
        }
        
        result.append("</childCtlgNmLst>");
        return result.toString();
    }
    
    /**
     * 校验入参
     * 
     * @throws McsException
     */
    private void checkInput()
        throws McsException
    {
        // account must hold 1 to 128 characters, and newCtlgLst must have at least one element.
        if (StringUtil.isNullOrEmpty(account) || account.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        
        if (CommonUtil.isObjArrayNullOrEmpty(newCtlgLst))
        {
            throw new McsException(McsError.IllegalInputParam, "NewCtlgLst length is 0", 0);
        }
        
        int totalChildCount = 0;
        for (NewCtlg newCtlg : newCtlgLst)
        {
            // Entries are checked in order and the first failure throws, so later entries are not
            // examined.
            if (null == newCtlg)
            {
                throw new McsException(McsError.IllegalInputParam, "newCtlg is null", 0);
            }
            // Each parent ID must hold 1 to 32 characters.
            if (StringUtil.isNullOrEmpty(newCtlg.prtCtlgID) || newCtlg.prtCtlgID.length() > 32)
            {
                throw new McsException(McsError.IllegalInputParam, "newCtlgs's prtCtlgID is null or empty", 0);
            }
            
            // 目录数量上限1024
            if (null == newCtlg.childCtlgNmLst || newCtlg.childCtlgNmLst.length > 1024)
            {
                throw new McsException(McsError.IllegalInputParam,
                    "newCtlgs's childCtlgNmLst is null", 0);
            }
            
            // An empty name list is accepted here and adds nothing to the total.
            totalChildCount += newCtlg.childCtlgNmLst.length;
            for (String childCtlgName : newCtlg.childCtlgNmLst)
            {
                // Only null is rejected directly; an empty name goes on to
                // CommonUtil.containPathSpecialStrs like any other.
                if (null == childCtlgName)
                {
                    throw new McsException(McsError.IllegalInputParam,
                        "newCtlgs's childCtlgName is null", 0);
                }
                if (CommonUtil.containPathSpecialStrs(childCtlgName))
                {
                    throw new McsException(McsError.IllegalInputParam,
                        "newCtlgs's childCtlgName is illegal", 0);
                }
            }
        }
        
        // The 200 limit applies to the sum over all entries, so two entries of 120 names each fail
        // even though each alone is under 1024.
        if (totalChildCount > MAX_CATALOG_COUNT)
        {
            throw new McsException(McsError.IllegalInputParam,
                "newCtlgs's total childCtlgNmLst count is over limit", 0);
        }
    }
}
