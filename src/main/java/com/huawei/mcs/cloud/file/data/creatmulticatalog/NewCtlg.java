/*
 * Plain holder for one parent catalog ID and the names of child catalogs to create under it;
 * CreatMultiCatalogReq.checkInput enforces both limits and also caps names at 200 across all
 * entries.
 */
package com.huawei.mcs.cloud.file.data.creatmulticatalog;

import java.util.Arrays;

/**
 * 新建多层相册目录入参为的新相册目录名
 * 
 */
public class NewCtlg
{
    
    /**
     * 父目录ID,32字节
     */
    public String prtCtlgID;
    
    /**
     * 子目录名称列表，上限1024个
     */
    public String[] childCtlgNmLst;
    
    @Override
    public String toString()
    {
        return "NewCtlg [prtCtlgID=" + prtCtlgID + ", childCtlgNmLst=" + Arrays.toString(childCtlgNmLst) + "]";
    }
}
