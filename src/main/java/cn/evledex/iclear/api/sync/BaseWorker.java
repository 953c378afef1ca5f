package cn.evledex.iclear.api.sync;

import android.content.Context;

/**
 * A job that runs once on the calling thread: start() runs runWorker(); only one worker runs at a
 * time in the process (isRunning), and stopWorker() asks the running one to stop.
 */
public abstract class BaseWorker {
    private static volatile boolean running = false;
    private volatile boolean stopping = false;
    protected final Context context;

    public BaseWorker(Context context) {
        this.context = context;
    }

    public static boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
        try {
            runWorker();
        } finally {
            running = false;
        }
    }

    public void stopWorker() {
        stopping = true;
    }

    protected boolean isStopping() {
        return stopping;
    }

    protected abstract void runWorker();
}
