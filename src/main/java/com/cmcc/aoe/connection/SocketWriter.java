/*
 * Does one blocking write of data to socket on its own thread for AbstractSocketWorker.write2,
 * which waits on started, joins with a timeout and then reads error.
 */
package com.cmcc.aoe.connection;

import com.cmcc.aoe.util.Log;

import java.net.Socket;
import java.util.concurrent.Semaphore;

final class SocketWriter extends Thread {
    final AbstractSocketWorker owner;
    Socket socket;
    byte[] data;
    Exception error = null;
    Semaphore started = new Semaphore(0);
    
    public SocketWriter(AbstractSocketWorker owner) {
        super("AOE socket Writer,Thread'id is:"
                + Thread.currentThread().getId());
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            // Released first so that write2's acquire returns before this write can block; an
            // exception is stored under this object's monitor for write2 to rethrow.
            this.started.release();
            Log.showTestInfo("SocketWorker", Thread.currentThread().toString());
            Log.showTestInfo("SocketWorker", "start to write data..");
            this.socket.getOutputStream().write(this.data);
            Log.showTestInfo("SocketWorker", "write data is success");
        } catch (Exception e) {
            Log.showTestInfo("SocketWorker", Thread.currentThread().toString());
            Log.showTestInfo("SocketWorker", "SocketWriter write Exception");
            synchronized (this) {
                this.error = e;
            }
        }
    }
}
