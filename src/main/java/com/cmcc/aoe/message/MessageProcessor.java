package com.cmcc.aoe.message;

import com.synolor.gegw.aoi.protocol.IAoiMessage;

/**
 * Handle aoi messages
 */
public interface MessageProcessor {

    /**
     * Processes a message and returns the RSP message to send back, or null if none.
     */
    IAoiMessage process(IAoiMessage message);
}
