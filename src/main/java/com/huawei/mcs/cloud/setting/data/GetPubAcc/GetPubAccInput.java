/*
 * Builds the getPubAcc request body as XML text. pack() first requires an account of 1 to 128
 * characters. It then writes the account, followed by each optional field only when it is set:
 * strings when they are non-empty, and ints when they differ from -1. When a page token is
 * present, its packed fragment is nested last inside getPubAccReq.
 */
package com.huawei.mcs.cloud.setting.data.GetPubAcc;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetPubAccInput extends McsInput {

    public String account;
    public String pubaccount;
    public String name;
    public String desc;
    /**
     * -1 is the "not set" marker for every int field here; pack() skips a field still at -1, so -1
     * itself can never be sent as a value.
     */
    public int status = -1;
    public String suffix_url;
    public int sharelevel = -1;
    public int recommflag = -1;
    public String cntlabel;
    public int agreeflag = -1;
    public int subflag = -1;
    public String hide;
    public String provCode;
    /**
     * fansnum is a String on this side, while the response binds it as a long.
     */
    public String fansnum;
    public PageToken pagetoken;

    /**
     * The upper bound checked by checkInput(); for example, a 128-character account passes and a
     * 129-character one is rejected.
     */
    private static final int MAX_LENGTH_ACCOUNT = 128;

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getPubAcc>");
        // The space before '>' is legal XML and is matched by the closing tag written at the end.
        sb.append("<getPubAccReq >");

        // Written unconditionally because checkInput() has already rejected a null or empty
        // account.
        sb.append("<account>").append(account).append("</account>");

        if (!StringUtil.isNullOrEmpty(pubaccount)) {
            sb.append("<pubaccount>").append(pubaccount).append("</pubaccount>");
        }
        if (!StringUtil.isNullOrEmpty(name)) {
            sb.append("<name>").append(name).append("</name>");
        }
        if (!StringUtil.isNullOrEmpty(desc)) {
            sb.append("<desc>").append(desc).append("</desc>");
        }
        // For example, status 0 is emitted as <status>0</status>, while the default -1 emits
        // nothing.
        if (status != -1) {
            sb.append("<status>").append(status).append("</status>");
        }
        if (!StringUtil.isNullOrEmpty(suffix_url)) {
            sb.append("<suffix_url>").append(suffix_url).append("</suffix_url>");
        }

        if (sharelevel != -1) {
            sb.append("<sharelevel>").append(sharelevel).append("</sharelevel>");
        }
        if (recommflag != -1) {
            sb.append("<recommflag>").append(recommflag).append("</recommflag>");
        }

        if (!StringUtil.isNullOrEmpty(cntlabel)) {
            sb.append("<cntlabel>").append(cntlabel).append("</cntlabel>");
        }
        if (agreeflag != -1) {
            sb.append("<agreeflag>").append(agreeflag).append("</agreeflag>");
        }

        if (subflag != -1) {
            sb.append("<subflag>").append(subflag).append("</subflag>");
        }

        if (!StringUtil.isNullOrEmpty(hide)) {
            sb.append("<hide>").append(hide).append("</hide>");
        }
        if (!StringUtil.isNullOrEmpty(provCode)) {
            sb.append("<provCode>").append(provCode).append("</provCode>");
        }
        if (!StringUtil.isNullOrEmpty(fansnum)) {
            sb.append("<fansnum>").append(fansnum).append("</fansnum>");
        }
        // The token's own pack() output is inserted verbatim, and any McsException it throws
        // propagates out of this pack().
        if (pagetoken != null) {
            sb.append(pagetoken.pack());
        }

        sb.append("</getPubAccReq >");
        sb.append("</getPubAcc>");
        return sb.toString();
    }

    /**
     * Throws IllegalInputParam for a null account, an empty one, or one longer than
     * MAX_LENGTH_ACCOUNT.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account) || account.length() > MAX_LENGTH_ACCOUNT) {
            throw new McsException(McsError.IllegalInputParam, "GetShareListReq pack() account is null or error.", 0);

        }

    }

    @Override
    public String toString() {
        return "GetPubAccInput [account=" + account + ", pubaccount=" + pubaccount + ", name=" + name + ", desc=" + desc + ", status=" + status + ", suffix_url=" + suffix_url + ", sharelevel=" + sharelevel + ", recommflag="
                + recommflag + ", cntlabel=" + cntlabel + ", agreeflag=" + agreeflag + ", subflag=" + subflag + ", hide=" + hide + ", provCode=" + provCode + ", fansnum=" + fansnum + ", pagetoken=" + pagetoken + "]";
    }

}
