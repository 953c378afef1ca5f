/*
 * Runnable that lets WakeUpSysReceiver run the gateway connection's cleanupDisconnect on an
 * executor instead of inside onReceive.
 */
package com.cmcc.aoe.receiver;

import com.cmcc.aoe.connection.AoiGwConnection;

final class HeartbeatTask
  implements Runnable
{
  final WakeUpSysReceiver receiver;
  final AoiGwConnection gateway;

  HeartbeatTask(WakeUpSysReceiver receiver, AoiGwConnection gateway)
  {
    this.receiver = receiver;
    this.gateway = gateway;
  }

	public final void run() {
		gateway.cleanupDisconnect();
	}
}
