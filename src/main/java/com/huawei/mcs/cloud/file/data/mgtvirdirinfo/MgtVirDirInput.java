/*
 * Builds the XML body of a virtual-directory management request from public fields that the caller
 * sets. pack() runs checkInput() first, so a bad account, virCatalogID or list size throws
 * McsException before anything is written. It then writes account, virCatalogID, both ID lists
 * with their length attributes, and opr, in that fixed order. It logs the body at debug level and
 * returns it, while toString() gives a one-line dump of the same fields.
 */
package com.huawei.mcs.cloud.file.data.mgtvirdirinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class MgtVirDirInput extends McsInput {
    /**
     * Upper bound in characters for both account and virCatalogID.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;

    /**
     * The most entries allowed in either ID list, counted per list and checked only when opr is
     * not 3.
     */
    private static final int LIST_MAXLENGHT = 200;

    private static final String TAG = "MgtVirDirInput";

    public String account;

    public String virCatalogID;

    public String[] catalogIDList;

    public String[] contentIDList;

    /**
     * Operation code written unchanged into opr; the value 3 makes checkInput() skip every list
     * check.
     */
    public int opr;

    @Override
    public String toString() {
        return "MgtVirDirInput [account=" + account + ", virCatalogID=" + virCatalogID + ", catalogIDList=" + Arrays.toString(catalogIDList) + ", contentIDList=" + Arrays.toString(contentIDList) +", opr=" + opr + "]";
    }

    @Override
    public String pack() throws McsException {
        // Validation must come first, because the appends below write the fields as they stand
        // with no further checks.
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<mgtVirDirInfo>");
        sb.append("<mgtVirDirInfoReq>");
        sb.append("<account>");
        sb.append(account);
        sb.append("</account>");
        sb.append("<virCatalogID>");
        sb.append(virCatalogID);
        sb.append("</virCatalogID>");
        // A null list still produces an element with length='0', so the request always carries
        // both lists. An empty array yields the same output through the loop, e.g. {} gives
        // length='0' and no catalogID children.
        if (catalogIDList != null) {
            sb.append("<catalogIDList length='" + catalogIDList.length + "'>");
            for (int i = 0; i < catalogIDList.length; i++) {
                sb.append("<catalogID>");
                sb.append(catalogIDList[i]);
                sb.append("</catalogID>");
            }
            sb.append("</catalogIDList>");
        } else {
            sb.append("<catalogIDList length='0'>");
            sb.append("</catalogIDList>");
        }
        if (contentIDList != null) {
            sb.append("<contentIDList length='" + contentIDList.length + "'>");
            for (int i = 0; i < contentIDList.length; i++) {
                sb.append("<contentID>");
                sb.append(contentIDList[i]);
                sb.append("</contentID>");
            }
            sb.append("</contentIDList>");
        } else {
            sb.append("<contentIDList length='0'>");
            sb.append("</contentIDList>");
        }
        sb.append("<opr>");
        sb.append(opr);
        sb.append("</opr>");
        
        sb.append("</mgtVirDirInfoReq>");
        sb.append("</mgtVirDirInfo>");
        // The full body, account included, goes to the debug log before it is returned.
        Logger.d(TAG, "pack(), body = " + sb.toString());
        return sb.toString();
    }

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account) || account.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() account is null or error.", 0);
        }

        if (StringUtil.isNullOrEmpty(virCatalogID) || virCatalogID.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() virCatalogID is null or error.", 0);
        }
       
        // For any opr other than 3, at least one list must be non-null and neither may exceed 200
        // entries. An empty array counts as present here, so contentIDList = {} with catalogIDList
        // null passes. With opr 3 both lists may be null, and pack() then writes both as empty.
        if (opr != 3) {
           if (contentIDList == null && catalogIDList == null) {
               throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() contentIDList and catalogIDList is null", 0);
           }
              if (contentIDList != null && contentIDList.length > LIST_MAXLENGHT) {
                  throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() contentIDList is more than 200.", 0);
              }
              if (catalogIDList != null && catalogIDList.length > LIST_MAXLENGHT) {
                  throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() catalogIDList is more than 200.", 0);
              }          
        }
    }
}
