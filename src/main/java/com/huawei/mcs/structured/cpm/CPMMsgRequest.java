/*
 * Base class for CPM message requests. It reads the server reply through CPMResponseResultParser,
 * copies the first parsed value into result.serverCode and the second into result.mcsDesc, then
 * logs the result.
 */
package com.huawei.mcs.structured.cpm;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.util.CPMResponseResultParser;
import com.huawei.tep.utils.Logger;

public abstract class CPMMsgRequest extends MsgRequest {
    public CPMMsgRequest(Object caller, McsResponse response) {
        super(caller, response);
    }

    @Override
    public void parseResult() {
        String[] values = new CPMResponseResultParser().doParse(mcsResponse);
        // A null entry leaves that result field's earlier value in place instead of clearing it.
        if (values[0] != null) {
            result.serverCode = values[0];
        }
        if (values[1] != null) {
            result.mcsDesc = values[1];
        }
        Logger.d("CPMMsgRequest", result.toString());
    }
}
