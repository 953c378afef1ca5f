/*
 * Builds the XML request for a catalog's information. The request fields go inside a
 * getCatalogInfosReq element nested in getCatalogInfos. pack() first validates account and ctlgID
 * through checkInput(), then writes them and a page token.
 */
package com.huawei.mcs.cloud.file.data.getcataloginfos;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.file.data.PageToken;
import com.huawei.tep.utils.StringUtil;

/*********************************************************************
 * <p/>
 * mCloud
 * <p/>
 * 获取目录信息
 * <p/>
 **********************************************************************/
public class GetCatalogInfosReq extends McsInput {
    public String ctlgID;

    public String account;

    /**
     * Optional: when null, pack() writes an empty <pageToken></pageToken>; otherwise the string
     * from pageToken.pack() is inserted at that spot.
     */
    public PageToken pageToken;

    public final static int MSISDN_MAX_LENGTH = 128;

    public final static int CATALOGID_MAX_LENGTH = 32;

    /**
     * Both fields are required and must be non-empty. account may have up to 128 characters and
     * ctlgID up to 32; a value of 33 characters throws McsException.
     */
    private void checkInput() throws McsException {

        if (StringUtil.isNullOrEmpty(account) || account.length() > MSISDN_MAX_LENGTH) {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }

        if (StringUtil.isNullOrEmpty(ctlgID) || ctlgID.length() > CATALOGID_MAX_LENGTH) {
            throw new McsException(McsError.IllegalInputParam, "ContentID is error", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();

        StringBuffer catalogPathBuffer = new StringBuffer();

        catalogPathBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        catalogPathBuffer.append("<getCatalogInfos>");
        catalogPathBuffer.append("<getCatalogInfosReq>");

        catalogPathBuffer.append("<ctlgID>");
        catalogPathBuffer.append(this.ctlgID);
        catalogPathBuffer.append("</ctlgID>");

        catalogPathBuffer.append("<account>");
        catalogPathBuffer.append(this.account);
        catalogPathBuffer.append("</account>");

        // This branch keeps the pageToken element present whether or not a token was set.
        if (pageToken == null) {
            catalogPathBuffer.append("<pageToken></pageToken>");
        } else {
            catalogPathBuffer.append(pageToken.pack());
        }

        catalogPathBuffer.append("</getCatalogInfosReq>");

        catalogPathBuffer.append("</getCatalogInfos>");
        return catalogPathBuffer.toString();

    }

}
