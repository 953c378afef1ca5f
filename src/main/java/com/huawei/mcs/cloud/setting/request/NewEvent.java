/*
 * Builds a new-event request for the timeline event path from a NewEventReq and parses the XML
 * reply into NewEventOutput. input must be set before the body is built: getRequestBody throws
 * IllegalInputParam for null and otherwise returns input.pack(). Parse failures are written to
 * result.mcsError and result.mcsDesc, and onSuccess returns 0 either way.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.newEvent.NewEventOutput;
import com.huawei.mcs.cloud.setting.data.newEvent.NewEventReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

    public class NewEvent extends SettingMsgRequest {
    private static final String TAG = "NewEvent";

    public NewEventReq input;
    public NewEventOutput output;

    public NewEvent(Object userData, McsResponse response) {
        super(userData, response);
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            // If an exception is thrown, output keeps the value it held before this call.
            output = parser.parseXmlString(NewEventOutput.class, mcsResponse);

            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to NewEventOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }

        return 0;
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "NewEvent pack() input is null.", 0);
        }

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException {

        // Shared with UndoEvent; the two differ only in the request object that is packed.
        return "/richlifeApp/devapp/saes_timeline.IEvent";
    }

    @Override
    protected int onError() {
        return 0;
    }

}
