/*
 * Sends a QueryUserInfosReq to the user service path and parses the XML reply into
 * QueryUserInfosOutput. getRequestBody throws IllegalInputParam when input is null and otherwise
 * returns input.pack(). Unlike the other request classes here, it does not override onError, so
 * error replies go to the inherited version.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.QueryUserInfo.QueryUserInfosOutput;
import com.huawei.mcs.cloud.setting.data.QueryUserInfo.QueryUserInfosReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class QueryUserInfos extends SettingMsgRequest
{
    /**
     * The log tag and the exception text use the singular QueryUserInfo, not the class name.
     */
    private static final String TAG = "QueryUserInfo";

    public QueryUserInfosReq input;

    public QueryUserInfosOutput output;

    public QueryUserInfos(Object userData, McsResponse response)
    {
        super(userData, response);
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(QueryUserInfosOutput.class, mcsResponse);

            Logger.i(TAG, "parse() success");
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to QueryUserInfosOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }

        // Returns 0 even after a parse failure; only result.mcsError marks it.
        return 0;
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "QueryUserInfo pack() input is null.", 0);
        }

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException
    {
        // Same path as SetSvcSetting.
        return "/richlifeApp/devapp/saes_user.IUser";
    }

}
