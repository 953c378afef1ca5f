/*
 * Reacts to any message, whose contents are ignored, by checking connectivity through the
 * service's application context. It then pushes NETWORK_AVAILABLE or NETWORK_NOT_AVAILABLE into
 * the state machine shared through StateHolder.
 */
package com.cmcc.aoe;

import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.datastore.AoiEvent;
import com.cmcc.aoe.datastore.StateHolder;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.NetworkUtil2;

final class NetworkStateHandler extends Handler {
	
	final AoeService service;
	NetworkStateHandler(AoeService service) {
		this.service=service;
	}
	
	@Override
   public final void handleMessage(Message message) {
       if(NetworkUtil2.isNetworkAvailable(service.appContext)) {
           
     	  // 只有在非正常状态下才处理网络可用事件
     	  if (StateHolder.stateMachine.getCurrentState().getBusinessModule()
     			  != AoiEvent.AOI_GW_DATA_CONNECTION_OPEN) {
                // This is skipped when the gateway data connection is already open, so an open
                // connection gets no repeated available event.
                StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_AVAILABLE);
		}
           Log.showTestInfo("AoeService", "hand===Network is available!");
       } else {
           Log.showTestInfo("AoeService", "hand===Network is not available!");
           StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_NOT_AVAILABLE);
       }
       Log.showTestInfo("AoeService", "Network transformation processing is completed...");
    }
}
