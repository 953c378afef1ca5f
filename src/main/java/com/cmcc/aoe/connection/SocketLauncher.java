/*
 * Thread that calls the worker's initConnection once, unless closeSocket cleared its running flag
 * before run checks it.
 */
package com.cmcc.aoe.connection;

import com.cmcc.aoe.util.Log;

class SocketLauncher extends Thread {
    final AbstractSocketWorker worker;
    boolean running = true;
    
    public SocketLauncher(AbstractSocketWorker worker) {
        // The name carries the id of the thread creating the launcher, not the launcher's own id.
        super("socket launcher Thread,Thread'id is:"
                + Thread.currentThread().getId());
        this.worker = worker;
        this.running = true;
    }
    
    @Override
    public void run() {
        if (this.isRunning()) {
            Log.showTestInfo("SocketWorker", "SocketLauncher initConnection");
            this.worker.initConnection();
        }else{
            Log.showTestInfo("SocketWorker", "socket launcher Thread is stop");
        }
    }
    
    private boolean isRunning() {
        synchronized (SocketLauncher.class) {
            return this.running;
        }
    }
}
