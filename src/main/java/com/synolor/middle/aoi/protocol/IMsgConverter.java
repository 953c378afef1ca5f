/*
 * Contract for turning a stored push Task into the outgoing gateway message.
 */
package com.synolor.middle.aoi.protocol;

import android.content.Context;

import com.synolor.client.sdk.push.db.Task;
import com.synolor.gegw.aoi.protocol.IAoiMessage;

public interface IMsgConverter {
    public IAoiMessage converte(Task task,Context ctx);
}
