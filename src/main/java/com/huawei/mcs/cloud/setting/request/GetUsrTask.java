/*
 * Requests the user's tasks from the rank service path and converts the XML reply into the
 * array-based GetUsrTaskOutput. The body comes from input.pack(), and getRequestBody refuses a
 * null input. onSuccess first parses into the intermediate GetUsrTaskOutputTransfer, whose task
 * entries are held in a collection. It then copies the result code and turns that collection into
 * a TaskUserInfo array for output.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getUsrTask.GetUsrTaskOutput;
import com.huawei.mcs.cloud.setting.data.getUsrTask.GetUsrTaskOutputTransfer;
import com.huawei.mcs.cloud.setting.data.getUsrTask.GetUsrTaskReq;
import com.huawei.mcs.cloud.setting.data.getUsrTask.GetUsrTaskRes;
import com.huawei.mcs.cloud.setting.data.getUsrTask.TaskUserInfo;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetUsrTask extends SettingMsgRequest
{
    private static final String TAG = "GetUsrTask";

    public GetUsrTaskReq input;

    public GetUsrTaskOutput output;
    
    /**
     * Holds the latest parsed reply; it is read only inside onSuccess, right after parsing.
     */
    private GetUsrTaskOutputTransfer outputTransfer;

    public GetUsrTask(Object userData, McsResponse response)
    {
        super(userData, response);
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            XmlParser parser = new XmlParser();
            this.outputTransfer = parser.parseXmlString(GetUsrTaskOutputTransfer.class, mcsResponse);
            // An output assigned earlier is reused and its fields are overwritten instead of being
            // replaced.
            if (output == null)
            {
                output = new GetUsrTaskOutput();
            }
            output.resultCode = outputTransfer.resultCode;
            GetUsrTaskRes taskRes = new GetUsrTaskRes();
            // A zero-length array lets toArray allocate one of the right size and type. If the
            // reply lacks getUsrTaskRes or taskUserInfo, a NullPointerException is thrown here and
            // caught below as IllegalOutputParam. In that case output already has the new
            // resultCode but keeps whatever getUsrTaskRes it had before.
            TaskUserInfo[] userInfos = outputTransfer.getUsrTaskRes.taskUserInfo.toArray(new TaskUserInfo[0]);
            taskRes.taskUserInfo = userInfos;
            output.getUsrTaskRes = taskRes;
            Logger.i(TAG, "parse() success");
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetUsrTaskOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }

        return 0;
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "GetUsrTask pack() input is null.", 0);
        }

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException
    {
          return "/richlifeApp/devapp/saes_CYRank.IRank";
    }

    @Override
    protected int onError()
    {
        return 0;
    }

}
