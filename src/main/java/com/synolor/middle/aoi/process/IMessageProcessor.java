/*
 * Single entry point through which a parsed AOI message and an Android Context are handed over for
 * local handling.
 */
package com.synolor.middle.aoi.process;

import android.content.Context;

import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.protocol.IAoiMessage;

public interface IMessageProcessor {
    void process(IAoiMessage msg, Context ctx) throws AOIProtocolException;

}
