/*
 * Runnable that kills each process id in the given array in order, and logs each id before its
 * killProcess call.
 */
package com.cmcc.aoe.receiver;

import com.cmcc.aoe.util.Log;

final class KillProcessTask implements Runnable {
  final RebindReceiver receiver;
  final int[] pids;

KillProcessTask(RebindReceiver receiver, int[] mpids) {
    this.receiver = receiver;
    this.pids = mpids;
  }

  public final void run() {
		for(int i = 0; i< pids.length;i++){
			Log.showTestInfo("RebindReceiver", "kill:" + pids[i]);
			android.os.Process.killProcess(pids[i]);
		}
	}
}
