/*
 * Drives the service from the shared status queue. The loop holds the MsgQueue.CURR_STATUS_MACHINE
 * monitor and reads the state at index 0. Connecting and registering states only wait; any other
 * state goes to processStatus first. Socket threads push new states at index 0 and call notifyAll
 * to wake it. processStatus maps each state to a service start or restart call, and restart closes
 * the push socket before choosing how to reconnect.
 */
package com.synolor.middle.aoi.thead;

import com.torvozo.AOEService;
import com.synolor.middle.aoi.setting.AOEStateMachine;
import com.synolor.middle.aoi.setting.PushSettingSP;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.MsgQueue;
import com.synolor.middle.aoi.util.SIMUtil;
import com.synolor.middle.aoi.util.Util;

/**
 * 该类用于状态机处理
 *
 */
public class StatusMachineCheckThread extends Thread{
		/**
		 * Set by close(); the loop checks it only after a wait returns, so a waiting thread stops
		 * only after the next notify or an interrupt.
		 */
		private boolean flag = false;
		private AOEService myService;
		public StatusMachineCheckThread(AOEService ser){
			myService = ser;
		}
		@Override
		public void run() {
			while(!flag){
				synchronized (MsgQueue.CURR_STATUS_MACHINE){
					Log.i("========>>", "StateMachine=" + MsgQueue.CURR_STATUS_MACHINE);
					// While connecting or registering there is nothing to do, so the thread only
					// waits for the next notifyAll.
					if (MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.CONNECTING_STATE
							|| MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.REGISTERING_STATE) { // 连接或注册中，只等待状态变化
						try {
							MsgQueue.CURR_STATUS_MACHINE.wait();
						} catch (InterruptedException e) {
							break;
						}
					} else {
						try {
							processStatus(myService);
							// wait() releases the monitor so producers can push a new state; an
							// interrupt ends the loop.
							MsgQueue.CURR_STATUS_MACHINE.wait();
						} catch (InterruptedException e) {
							break;
						}
					}
				}
			}
		}
		/**
		 * 状态机更新
		 * 
		 * @param myService
		 */
		public  static void processStatus(AOEService myService) {
			// The first step is chosen from stored settings: pass, IP and port present gives the
			// long push service; IP and port only gives the SSL registration; anything missing
			// gives the DNS lookup. restart() uses the same choice.
			if (MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.BUILDLONGIP_STATE) {
				String aoiIP = PushSettingSP.readLongIpPushSetting(
						myService.getApplicationContext()).getIpPushIPAddress();
				String aoiPort = PushSettingSP.readLongIpPushSetting(
						myService.getApplicationContext()).getIpPushPort();
				if (Util.getAoiServerPass(myService
						.getApplicationContext()) != null
						&& aoiIP != null && aoiPort != null) {
					myService.buildLongIpPushServiceStart();
				} else {
					if (aoiIP != null && aoiPort != null) {
						myService.buildLongSSLStart();
					} else {
						myService.dnsClientServiceStart();
					}
				}
			} else if (MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.SMS_WAKEUP_STATE) {
				//短信中出现了IP
				restart(myService);
			} else if (MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.DISCONNECT_STATE) {
				//失去连接
				//彻底清空状态队列，只保留断开状态
				MsgQueue.CURR_STATUS_MACHINE.clear();
				// After clearing, DISCONNECT_STATE is the only entry, so older states are not
				// processed again.
				MsgQueue.CURR_STATUS_MACHINE.add(0,AOEStateMachine.DISCONNECT_STATE);
				//非移动卡或接收短信标志为"1"时，延时重连
				if (!SIMUtil.isCMCCSim(PushSettingSP.readLongIpPushSetting(myService.getApplicationContext()).getIMSI())
						|| "1".equals(PushSettingSP.readReceiveSmsFlag(myService.getApplicationContext()))) {
					String aoiIP = PushSettingSP.readLongIpPushSetting(
							myService.getApplicationContext()).getIpPushIPAddress();
					String aoiPort = PushSettingSP.readLongIpPushSetting(
							myService.getApplicationContext()).getIpPushPort();
					if (Util.getAoiServerPass(myService
							.getApplicationContext()) != null
							&& aoiIP != null && aoiPort != null) {
						myService.delayConn();
					}
				}
			} else if (MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.SUCC_DNSREG_STATE) {
				//成功获取到IP
				myService.buildLongSSLStart();
			} else if (MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.SUCC_DES_KEY_STATE) {
				//注册成功，创建长IP
				myService.buildLongIpPushServiceStart();
			} else if (MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.CONNECT_NORMAL_STATE) {
				//注意和服务器端连接正常
				myService.aogMsgSendServiceStart();
			} else if (MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.CLS_REG_STATE) {
				//客户端鉴权出现了问题，清空AOI服务器算法
				PushSettingSP.deleteAOI(myService.getApplicationContext());
				restart(myService);
			} else if (MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.CONNECT_NOW_STATE) {
				//软件被CLOSE后再开发生的节点
				MsgQueue.CURR_STATUS_MACHINE.clear();
				// The queue is reduced to CONNECT_NOW_STATE before restart() rebuilds the
				// connection.
				MsgQueue.CURR_STATUS_MACHINE.add(0,AOEStateMachine.CONNECT_NOW_STATE);
				restart(myService);
			}
		}
		public  void close(){
			Log.d("========>>", "stautsMachine close");
			flag = true;
		}
		/**
		 * 信令中断后，重新获取AOI服务器地址并注册
		 * @param myService
		 */
		public static void restart(AOEService myService){
			//关掉长IP的socket
			myService.buildLongIpPushServiceClose();
			//获取AOI服务器地址
			String aoiIP = PushSettingSP.readLongIpPushSetting(myService.getApplicationContext()).getIpPushIPAddress();
			String aoiPort = PushSettingSP.readLongIpPushSetting(myService.getApplicationContext()).getIpPushPort();
			// Reads the settings after closing the socket, so the choice reflects any settings
			// deleted just before, as in the CLS_REG_STATE branch.
			if(Util.getAoiServerPass(myService.getApplicationContext()) !=null && aoiIP !=null && aoiPort!=null){
				myService.buildLongIpPushServiceStart();
			}else{
				if(aoiIP !=null && aoiPort !=null){
					myService.buildLongSSLStart();
				}else{
					myService.dnsClientServiceStart();
				}
			}
		}
	}
