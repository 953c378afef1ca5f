/*
 * Sends one string to the rank service path in a hand-built XML body and parses the XML reply into
 * a GetUsrRankOutput. Callers set input before the body is requested; getRequestBody rejects a
 * null or empty value and only then calls pack. The parsed reply is stored in the public output
 * field. A parse failure is recorded in the inherited result object rather than thrown.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getUsrRank.GetUsrRankOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class GetUsrRank extends SettingMsgRequest
{
    private static final String TAG = "GetUsrRank";

    /**
     * Must be non-empty when the body is built; it is appended as given inside the string element.
     */
    public String input;

    public GetUsrRankOutput output;

    public GetUsrRank(Object userData, McsResponse response)
    {
        super(userData, response);
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            XmlParser parser = new XmlParser();
            // Parses mcsResponse, the inherited raw reply; if an exception is thrown, output keeps
            // whatever value it held before.
            output = parser.parseXmlString(GetUsrRankOutput.class, mcsResponse);
            Logger.i(TAG, "parse() success");
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetUsrRankOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }

        // Returns 0 in both branches, so the return value does not show a failed parse; only
        // result.mcsError does.
        return 0;
    }

    @Override
    protected int onError()
    {
        return 0;
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (StringUtil.isNullOrEmpty(input))
        {
            throw new McsException(McsError.IllegalInputParam, "GetUsrRank pack() input is null.", 0);
        }

        return pack();
    }

    private String pack() throws McsException
    {
        StringBuffer buffer = new StringBuffer();

        // XML声明
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // 请求消息的根节点
        buffer.append("<getUsrRank>");

        // 请求参数
        buffer.append("<string>").append(input).append("</string>");

        buffer.append("</getUsrRank>");

        return buffer.toString();
    }

    @Override
    protected String getRequestUrl() throws McsException
    {
        // Same path as GetUsrTask; the two requests differ in their bodies, and this one is rooted
        // at getUsrRank.
        return "/richlifeApp/devapp/saes_CYRank.IRank";
    }

}
