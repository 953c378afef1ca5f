/*
 * Handles the messages on the passkey connection. A BYE is acknowledged and the connection is
 * closed. A RSP to method 12 stores the returned passkey and moves the state machine to succeeded
 * or failed. Any other message type gets status 418. The connection passed to the constructor
 * supplies the Context and the send and close calls.
 */
package com.cmcc.aoe.message;

import android.content.Context;

import com.cmcc.aoe.datastore.AoiEvent;
import com.cmcc.aoe.datastore.AoiPushSetting;
import com.cmcc.aoe.datastore.StateHolder;
import com.cmcc.aoe.connection.AoiGwPasskeyGetter;
import com.cmcc.aoe.registry.AppRegistry;
import com.cmcc.aoe.util.Log;
import com.synolor.gegw.aoi.exception.AOIException;
import com.synolor.gegw.aoi.protocol.BYE;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.StatusCode;

/**
 * Handle messages for passkey
 */
public final class PasskeyMessageProcessor implements MessageProcessor {
	private String tag = "GwPasskeyMessageProcessor";
	private AoiGwPasskeyGetter connection;

	public PasskeyMessageProcessor(AoiGwPasskeyGetter connection) {
		this.connection = connection;
	}

	@Override
	public IAoiMessage process(IAoiMessage message) {
		switch (message.getType().getI()) {
		case 8: // BYE
			BYE bye = (BYE) message;
			try { 
				RSP rsp = bye.toResponse();
				connection.sendMessage(rsp);
			} catch (AOIException e) {
				Log.w(tag, " bye " + e.getMessage().toString());
			} finally {
				// The close is in finally, so it happens even if the reply cannot be built or
				// sent.
				connection.close2();
			}
			return null;
		case 10: // RSP
			RSP rsp = (RSP) message;
			if (rsp.getFromMethod().getI() == 12) {
				// The "passkeyreg" task is removed before the status check, so it is cleared on
				// every outcome.
				AppRegistry.getInstance(connection.getContext()).removeTask("passkeyreg");
				if (rsp != null && rsp.getStatusCode() != StatusCode._200) {
					Log.showTestInfo(tag, "Passkey PASS err: " + rsp.getStatusCode().getDesc());
					StateHolder.stateMachine.setServiceState(AoiEvent.AOI_PASSKEY_GET_FAILED);
                } else {
                	Context context = connection.getContext();
                	String passkey = rsp.getPass();
                    boolean moved = false;
                    // A 200 response without a pass counts as a failure, and nothing is stored.
                    if (passkey != null) {
                    	AoiPushSetting.updateAoiGwPasskey(context, passkey);
                    	moved = true;
                    }
                    if (moved) {
                    	StateHolder.stateMachine.setServiceState(AoiEvent.AOI_PASSKEY_GET_SUCC);
                    } else {
                    	StateHolder.stateMachine.setServiceState(AoiEvent.AOI_PASSKEY_GET_FAILED);
                    }
                }
				// The connection is closed after success or failure, unlike the gateway-lookup
				// processor, which closes only on success.
				connection.close2();	
			}
			// A RSP to any other method is ignored and the connection stays open.
			return null;
		default:
			// Unknown message types are rejected with status 418.
			rsp = message.toResponse();
			rsp.setStatusCode(StatusCode._418);
			return rsp;
		}
	}
}
