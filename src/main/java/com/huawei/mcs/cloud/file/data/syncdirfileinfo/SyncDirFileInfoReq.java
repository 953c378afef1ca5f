/*
 * Builds the XML body of a directory file sync request: pack() runs checkInput() and then
 * concatenates a syncDirFileInfo envelope around syncDirFileInfoReq. The catalog IDs go into a
 * catalogIDList whose length attribute equals the array length. syncToken, syncFlag, depth,
 * pageSize and inhDelItem follow as plain numbers. Only account and catalogIDList are validated;
 * the numeric fields are sent as set, with 0 for any left at its default.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

/**
 * file sync info for devce sync
 */
public class SyncDirFileInfoReq extends McsInput {
    public String account;
    public String[] catalogIDList;
    /**
     * Written as a decimal long; with the default 0, the request carries <syncToken>0</syncToken>.
     */
    public long syncToken;
    public int syncFlag;
    public int depth;
    public int pageSize;
    public int inhDelItem;

    @Override
    public String toString() {
        return "SyncDirFileInfoReq [account=" + account + ", catalogIDList=" + Arrays.toString(catalogIDList)
                + ", syncToken=" + syncToken + ", syncFlag=" + syncFlag + ", depth=" + depth + ", pageSize=" + pageSize
                + ", inhDelItem=" + inhDelItem + "]";
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<syncDirFileInfo>");
        sb.append("<syncDirFileInfoReq>");
        sb.append("<account>");
        sb.append(account);
        sb.append("</account>");
        sb.append("<catalogIDList ");
        sb.append("length=\"");
        sb.append(catalogIDList.length);
        sb.append("\">");
        // One catalogID element is written per array entry, in array order, with each entry
        // appended as given.
        for (String id : catalogIDList) {
            sb.append("<catalogID>");
            sb.append(id);
            sb.append("</catalogID>");
        }
        sb.append("</catalogIDList>");
        sb.append("<syncToken>");
        sb.append(syncToken);
        sb.append("</syncToken>");
        sb.append("<syncFlag>");
        sb.append(syncFlag);
        sb.append("</syncFlag>");
        sb.append("<depth>");
        sb.append(depth);
        sb.append("</depth>");
        sb.append("<pageSize>");
        sb.append(pageSize);
        sb.append("</pageSize>");
        sb.append("<inhDelItem>");
        sb.append(inhDelItem);
        sb.append("</inhDelItem>");
        sb.append("</syncDirFileInfoReq>");
        sb.append("</syncDirFileInfo>");
        return sb.toString();
    }

    private void checkInput() throws McsException {
        // account must be 1 to 128 characters long; 129 characters fail.
        if (StringUtil.isNullOrEmpty(account) || account.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        // The ID list is checked here, before pack() reads catalogIDList.length and iterates the
        // array.
        if (CommonUtil.isStrArrayNullOrEmpty(catalogIDList)) {
            throw new McsException(McsError.IllegalInputParam, "catalogIDList is error", 0);
        }
    }
}
