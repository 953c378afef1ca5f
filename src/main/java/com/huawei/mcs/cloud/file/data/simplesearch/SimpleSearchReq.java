/*
 * Builds the XML body of a simple search. pack() calls checkInput(), which throws McsException on
 * the first invalid field, and only then concatenates the simpleSearchReq element. The keyword is
 * wrapped through CommonUtil.addCDATA before being appended, while account, scope and both numbers
 * are written as given.
 */
package com.huawei.mcs.cloud.file.data.simplesearch;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * search list from cloud
 */
public class SimpleSearchReq extends McsInput {
    private static  final int MAX_LENGTH_KEYWORD = 512;
    private static final int ACCOUNT_MAXLENGHT = 128;
    /**
     * Used as an exact length, not a maximum: checkInput() accepts scope only when it has exactly
     * 16 characters.
     */
    private static final int MAX_LENGTH_SCOPE = 16;
    public String account;
    public String scope;
    public String keyword;
    public int startNum;
    public int endNum;

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<simpleSearchReq>");
        sb.append("<account>");
        sb.append(account);
        sb.append("</account>");
        sb.append("<scope>");
        sb.append(scope);
        sb.append("</scope>");
        sb.append("<keyword>");
        sb.append(CommonUtil.addCDATA(keyword));
        sb.append("</keyword>");
        sb.append("<startNum>");
        sb.append(startNum);
        sb.append("</startNum>");
        sb.append("<endNum>");
        sb.append(endNum);
        sb.append("</endNum>");
        sb.append("</simpleSearchReq>");
        return sb.toString();
    }

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account) || account.length() >ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "SimpleSearchReq pack() account is null or error.", 0);
        }
        if (StringUtil.isNullOrEmpty(scope) || scope.length() != MAX_LENGTH_SCOPE) {
            throw new McsException(McsError.IllegalInputParam, "SimpleSearchReq pack() scope is null or error.", 0);
        }
        if (StringUtil.isNullOrEmpty(keyword) || keyword.length() > MAX_LENGTH_KEYWORD) {
            throw new McsException(McsError.IllegalInputParam, "SimpleSearchReq pack() keyword is null or error.", 0);
        }
        // startNum must be -1 or at least 1. For example, 0 fails and -5 fails, while -1 and 1
        // pass this check.
        if (startNum == 0 || startNum < -1) {
            throw new McsException(McsError.IllegalInputParam, "SimpleSearchReq pack() startNumber is error.", 0);
        }
        // When startNum is -1, endNum is not checked at all. Otherwise endNum must be at least
        // startNum, so 3 to 3 passes and 3 to 2 fails.
        if (startNum != -1 && endNum < startNum ) {
            throw new McsException(McsError.IllegalInputParam, "SimpleSearchReq pack() endNumber or startNumber is error.", 0);
        }
    }

    @Override
    public String toString() {
        return "SimpleSearchReq [account=" + account + ", scope=" + scope + ", keyword=" + keyword + ", startNum="
                + startNum + ", endNum=" + endNum + "]";
    }
}
