/*
 * Keeps the long connection alive by sleeping until 10 s before the idle limit measured from the
 * last send, then writing an ACT heartbeat with a new sequence number. Once more than IDLE_MUNITE
 * has passed since sendTime, or on any exception, it closes the socket thread and exits.
 * heartBeatclose clears runningFlag, which is checked on each loop pass.
 */
package com.synolor.middle.aoi.thead;

import com.synolor.gegw.aoi.protocol.ACT;
import com.synolor.gegw.aoi.protocol.factory.BaseFactory;
import com.synolor.middle.aoi.setting.AOEStateMachine;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.MsgQueue;

/**
 * 长连接心跳检测线程
 */
public class HeartbeatThread extends Thread {
    private SocketClientThread socketClientThread;
    private boolean runningFlag = true;

    /**
     * Static and public, so a change applies to every heartbeat thread.
     */
    public static long IDLE_MUNITE = 5 * 60 * 1000;

    private int BEFORE_TIME = 10 * 1000;

    public HeartbeatThread(SocketClientThread socketClientThread) {
        super("HeartbeatThread");
        this.socketClientThread = socketClientThread;
    }

    @Override
    public void run() {
        long sendTime = System.currentTimeMillis();
        while (this.runningFlag) {
            try {
                long terminal_socket_read_dateTime = System.currentTimeMillis();
                if (terminal_socket_read_dateTime > sendTime + IDLE_MUNITE) {
                    // sendTime is set from the clock at start and after each write, so on this
                    // path the socket is closed and the loop ends.
                    if (sendTime != 0) {
                        if (socketClientThread != null) {
                            socketClientThread.close();
                        }
                        break;
                    }
                    synchronized (MsgQueue.CURR_STATUS_MACHINE) {
                        MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.REG_AOI_TIME_OUT);
                        MsgQueue.CURR_STATUS_MACHINE.notifyAll();
                    }
                    if (socketClientThread != null) {
                        socketClientThread.close();
                    }
                    break;
                }
                // With the 300000 ms limit and 10000 ms lead, an ACT goes out from 290000 ms after
                // sendTime; at 100000 ms the else branch sleeps the remaining 190000 ms.
                if (terminal_socket_read_dateTime >= sendTime + IDLE_MUNITE - BEFORE_TIME) {
                    ACT act = new ACT();
                    act.setMSEQ(BaseFactory.getM_SEQ());
                    Log.i("AOI", new String(act.toBytes()));
                    // If the socket is not connected nothing is written and sendTime stays put, so
                    // later passes reach the idle limit and close the socket.
                    if (this.runningFlag && socketClientThread != null
                            && socketClientThread.isConnected()) {
                        socketClientThread.write(act);
                        sendTime = System.currentTimeMillis();
                        // The next pass measures from the new sendTime, so heartbeats come about
                        // every 290 s.
                        Thread.sleep(BEFORE_TIME);
                    }
                }
                else {// < sendTime + IDLE_MUNITE-BEFORE_TIME
                    // 睡眠
                    Thread.sleep(IDLE_MUNITE - BEFORE_TIME + sendTime
                            - terminal_socket_read_dateTime);
                }
            } catch (Exception e) {
                // Any failure, including an interrupted sleep or a failed write, closes the socket
                // and ends the thread.
                Log.i("========>>", "heart BeatThread e.getMessage" + e.getMessage());
                if (socketClientThread != null) {
                    socketClientThread.close();
                }
                break;
            }
        }
        Log.i("========>>", "currThreadId=" + getId() + " AND IT closed");
    }

    /**
     * Only clears the flag; a thread mid-sleep finishes that sleep before the loop sees it.
     */
    public void heartBeatclose() {
        runningFlag = false;
    }

    public boolean isRunning() {
        return runningFlag;
    }

}
