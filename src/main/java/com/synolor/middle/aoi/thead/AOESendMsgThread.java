/*
 * Drains the shared MsgQueue.sendQueue in order while holding its monitor, writing each message
 * through the given SocketClientThread. Each written message gets an expiry ten seconds ahead and
 * moves to MsgQueue.aleadySendQueue, whose waiters are notified so a timeout checker can watch it.
 * POST messages get identity content encoding before the write. An AOIException stops draining and
 * leaves the head message queued. The thread then waits on sendQueue until notified, and close()
 * only clears the flag tested after each wake-up.
 */
package com.synolor.middle.aoi.thead;

import com.synolor.client.sdk.push.db.AoeMsg;
import com.synolor.gegw.aoi.exception.AOIException;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.NotiPostBase;
import com.synolor.gegw.aoi.protocol.POST;
import com.synolor.gegw.aoi.protocol.REG;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.MsgQueue;

public class AOESendMsgThread extends Thread {

	private SocketClientThread myclient;
	boolean flag = true;
	public AOESendMsgThread(SocketClientThread myclient) {
		this.myclient = myclient;
	}

	@Override
	public void run() {
		while (flag) {
			synchronized (MsgQueue.sendQueue) {
				while (MsgQueue.sendQueue.size() > 0) {
					// Peeks rather than removes, so a failed write leaves the message at the head
					// for the next pass.
					IAoiMessage aoimsg = MsgQueue.sendQueue.elementAt(0).getMsg();
					try {
						if (aoimsg instanceof POST) {
							POST post = (POST) aoimsg;
							post.setContentEncoding(NotiPostBase.ContentEncoding.identity);
							this.myclient.write(post);
						} else if(aoimsg instanceof REG){
							REG reg = (REG)aoimsg;
							this.myclient.write(reg);
						} else {
							this.myclient.write(aoimsg);
						}
			            Log.i("AOI", new String(aoimsg.toBytes()));
			            AoeMsg alreadySendMsg = MsgQueue.sendQueue.elementAt(0);
			            // Example: a message written at time T gets expiry T + 10000 ms, which
			            // CheckSendSuccTimeOutThread sleeps toward.
			            alreadySendMsg.setExpire(System.currentTimeMillis() + 1000 * 10);
						synchronized (MsgQueue.aleadySendQueue) {
							MsgQueue.aleadySendQueue.add(alreadySendMsg);
							MsgQueue.aleadySendQueue.notifyAll();
						}
						// Removed only after the write and hand-off succeeded, which keeps each
						// message in exactly one of the two queues.
						MsgQueue.sendQueue.removeElementAt(0);
						
					} catch (AOIException e) {
						break;
					}
				}
				try {
					// Releases the sendQueue monitor until another thread notifies, so producers
					// can add while this thread is idle.
					MsgQueue.sendQueue.wait();
				} catch (InterruptedException e) {
					break;
				}
			}
		}

	}
	public void close(){
		Log.i("AOI", "AOG SEND THREAD CLOSE........id="+this.getId()+"name"+this.getName());
		flag = false;
	}

}
