/*
 * Runs one client socket connection on a background thread and reports everything through the
 * abstract callbacks. connect stores the target, refuses when AoiPushSetting reports too many
 * connects, records a connect count and time in shared preferences, then starts a daemon
 * SocketLauncher. That thread calls initConnection, which opens a plain or SSL socket under
 * stateLock, calls onConnected, and forwards each read chunk to onDataReceived until EOF or an
 * error, then calls closeSocket. write2 sends either on the caller thread or on a SocketWriter
 * thread with a timeout. The socket is shared between these threads, so writers, the connect setup
 * and closeSocket all lock stateLock.
 */
package com.cmcc.aoe.connection;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcc.aoe.datastore.AoePreferences;
import com.cmcc.aoe.datastore.AoiPushSetting;
import com.cmcc.aoe.net.BackoffTimer;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.SslSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLSocket;

public abstract class AbstractSocketWorker {
    // Attributes
    protected Context context;
    /**
     * Set by connect on the caller thread and read later by initConnection on the launcher thread.
     */
    private boolean useSsl;//use ssl socket
    private boolean retryEnabled;//use retry
    private String host;//host
    private int port;//port

    protected ConnectionState state = ConnectionState.EDisconnected;//state
    /** Guards state and socket; a fixed object, as state itself changes on each transition. */
    protected final Object stateLock = new Object();
    /**
     * openSocket and the ECONNRESET branch use this without a null check, so it has to be assigned
     * before a plain-socket connection or a reset occurs.
     */
    protected BackoffTimer retryPolicy = null;

    private SocketLauncher launcher;//launcher
    private Socket socket = null;
    private final String logTag = "SocketWorker";

    /**connect socket*/
    protected final void connect(String host, int port, boolean useSsl, boolean supportRetry) {

        // Same monitor as the synchronized initConnection, which holds it for its whole read loop,
        // so a new connect waits until any earlier loop has ended.
        synchronized (this) {
            this.port = port;

            this.host = host;
            this.useSsl = useSsl;
            this.retryEnabled = supportRetry;
            // Checked before the counter is incremented, so a refused attempt is not counted and
            // only produces error code 0.
            if (AoiPushSetting.isConnectTooMuch(this.context)) {
                this.onError(0, "connect too much");
                Log.showTestInfo(logTag,  "connect too much > return ");
                return;
            }
            Context context = this.context;
            // The stored count is written back incremented (3 becomes 4) with the current time;
            // commit is synchronous, so both are saved before the launcher starts.
            int count = AoePreferences.getConnectCount(context);
            count++;
            SharedPreferences sp = context.getSharedPreferences(
                    "aoe_sp", 0x0004);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("connect_count", count);
            editor.putLong("connect_time",
                    System.currentTimeMillis());
            editor.commit();
            this.launcher = new SocketLauncher(this);
            // Daemon, so this thread does not keep the process alive; it runs initConnection once
            // and then ends.
            this.launcher.setDaemon(true);
            this.launcher.start();
        }
    }
    /**close socket*/
    protected final boolean closeSocket() {
        if (this.launcher != null) {
            // Same lock that SocketLauncher.isRunning reads; clearing the flag only prevents
            // initConnection if the launcher has not yet checked it, and a running read loop ends
            // when the socket is closed below.
            synchronized (SocketLauncher.class) {
                this.launcher.running = false;
            }
            this.launcher = null;
        }
        synchronized (this.stateLock) {
            // A missing socket counts as already closed; every path returns true.
            if (this.socket == null)
                return true;
            try {
                boolean isConnected = this.socket.isConnected();
                if (isConnected) {
                    // SSL sockets are closed directly; for plain sockets the streams are closed
                    // first, a SocketException there is ignored, and the finally block always
                    // closes the socket.
                    if (this.socket instanceof SSLSocket) {
                        this.socket.close();
                    } else {

                        try {
                            if (socket.getInputStream() !=
                                    null) {
                                this.socket.getInputStream().close();
                            }
                            if (socket.getOutputStream() !=
                                    null) {
                                this.socket.getOutputStream().close();
                            }
                        } catch (SocketException e) {
                            e.printStackTrace();
                        } finally {
                            this.socket.close();
                        }
                    }
                    // Only a connected socket is dropped here; an unconnected one stays assigned
                    // and is reused by the next initConnection.
                    this.socket = null;
                }
            } catch (IOException e) {
                try {
                    this.socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                this.socket = null;
            }
            return true;
        }
    }
    /**
     * Codes used here: 0 refused, 1 bad address, 2 connect timed out, 4 SSL factory returned null,
     * 5 connect IOException, 32 EOF, 34 read IOException, 35 other read exception.
     */
    public abstract void onError(int errorCode, String message);
    protected abstract void onConnected();
    /**
     * out is the same 1024-byte buffer on every call and is overwritten by the next read; only the
     * first num bytes are valid.
     */
    protected abstract void onDataReceived(byte[] out, int num);
    protected abstract void onBeforeConnect();


    /**
     * connect successfully
     *
     */
    public final boolean isConnected() {
        synchronized (this.stateLock) {
            if (this.socket != null && this.socket.isConnected())
                return true;
            else
                return false;
        }
    }

    /**
     * socket send data
     *
     */
    public void write2(byte[] data, int timeout) throws Exception {
        // stateLock is held for the whole write, including the timeout wait, so closeSocket and a
        // new connection setup block meanwhile; a null socket throws NullPointerException.
        synchronized (this.stateLock) {
            if (timeout <= 0) {// direct send without timeout

                Log.showTestInfo(logTag, Thread.currentThread().toString());
                Log.showTestInfo(logTag, "start write data to socket..");
                this.socket.getOutputStream().write(data);
            } else {// send on a writer thread and wait up to timeout
                // Example with timeout 3000: the caller waits on started until the writer begins,
                // then joins for at most 3000 ms; if the writer is still blocked, TimeoutException
                // is thrown and that thread keeps running.
                SocketWriter sw = new SocketWriter(this);
                sw.socket = this.socket;
                sw.data = data;
                sw.start();
                boolean interrupted = true;
                // Any exception, including interruption, repeats the wait; once started is
                // cleared, a retry skips straight to a full-length join.
                while (interrupted) {
                    try {
                        if (sw.started != null) {
                            sw.started.acquire();
                        }
                        sw.started = null;
                        sw.join(timeout);
                        interrupted = false;
                    } catch (Exception e) {
                    }
                }
                if (sw.isAlive()) {
                    Log.showTestInfo(logTag, Thread.currentThread().toString());
                    Log.showTestInfo(logTag,"SocketWriter doWrite timeout");
                    throw new TimeoutException();
                }

                // Read under the writer's monitor, matching how SocketWriter stores the error.
                synchronized (sw) {
                    if (sw.error != null) {
                        Log.showTestInfo(logTag, Thread.currentThread().toString());
                        Log.showTestInfo(logTag,"SocketWriter doWrite exception");
                        throw sw.error;
                    }
                }
                Log.showTestInfo(logTag, Thread.currentThread().toString());
                Log.showTestInfo(logTag,"SocketWriter doWrite complete");
            }
        }
    }
    /**
     * Thread connect
     *
     */
    final synchronized void initConnection() {
        boolean success = true;
        this.onBeforeConnect();
        synchronized (this.stateLock) {
            // The SSL path gets its socket from SslSocketFactory and does not use retryPolicy's
            // interval as a connect timeout.
            if (this.useSsl) {
                if (this.socket == null) {
                    this.socket = SslSocketFactory.createSslSocket(this.context,
                            this.host, this.port);
                }
                Log.showTestInfo(logTag,"SSL socket connect ");
                if (this.socket == null) {
                    this.onError(4,
                            "SSLUtil return null socket");
                    success = false;
                }
                if (!success) {
                    Log.showTestInfo(logTag,"======fail conn150=====");
                    return;
                }
            } else {
                if (!this.openSocket()) {
                    Log.showTestInfo(logTag,"======fail conn160=====");
                    return;
                }
            }
            Log.showTestInfo(logTag,"===initConnection");
            // Checked after either path; a socket that is not connected is reported as code 2 and
            // discarded.
            if (this.socket != null && !this.socket.isConnected()) {
                Log.showTestInfo(logTag,"======fail conn161====");
                this.onError(2, "initConnection Timed out");
                this.socket = null;
                return;
            }
        }
        Log.showTestInfo(logTag,"======initconn162====");
        // Callbacks and the read loop run outside stateLock, so write2 on other threads is not
        // blocked while this thread waits in read.
        this.onConnected();
        try {
            InputStream istream = this.socket.getInputStream();
            int result = 0;
            byte[] out = new byte[1024];
            // read returns -1 at end of stream, which ends the loop and is reported as code 32.
            while ((istream != null) &&
                    ((result = istream.read(out)) >= 0)) {
                this.onDataReceived(out, result);
            }
            Log.showTestInfo(logTag,"read result is " + result);
            this.onError(32, "EOF");//end of file
        } catch (IOException e) {
            // A connection reset raises the retry base interval to 5000 for later attempts.
            if (e.getMessage() != null && e.getMessage().contains("ECONNRESET")) {
                this.retryPolicy.baseInterval = 5000;
            }
            Log.showTestInfo(logTag, Thread.currentThread().toString());
            this.onError(34,
                    ("doRead-->IOException:" + e.getMessage()));
        } catch (Exception e) {
            Log.showTestInfo(logTag, Thread.currentThread().toString());
            this.onError(35,
                    ("doRead-->Exception:" + e.getMessage()));
        }
        // Runs after EOF or any read error, releasing the socket and clearing the launcher
        // reference.
        this.closeSocket();
    }

    /**
     * Called with stateLock held; uses the current retry interval as the connect timeout, and on
     * failure backs off, reports the error and returns false.
     */
    private boolean openSocket() {
        if (this.socket == null)
            this.socket = new Socket();
        InetSocketAddress endpoint = new InetSocketAddress(this.host, this.port);
        Log.showTestInfo(logTag, "socket connect time out RetryPolicy:" + this.retryPolicy.getInterval());
        try {
            this.socket.connect(endpoint, this.retryPolicy.getInterval());
        } catch (IOException e) {
            this.retryPolicy.backOff();
            this.onError(5,
                    "openSocket-->IOException:" + e.getMessage());
            try {
                // The socket is closed and cleared only if it is still open.
                if (!this.socket.isClosed()) {
                    this.socket.close();
                    this.socket = null;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return false;
        } catch (IllegalArgumentException e) {
            this.retryPolicy.backOff();
            this.onError(1,
                    "openSocket-->IllegalArgumentException:" + e.getMessage());
            try {
                if (!this.socket.isClosed()) {
                    this.socket.close();
                    this.socket = null;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return false;
        }
        Log.showTestInfo(logTag, "socket connect success");
        return true;
    }
}
