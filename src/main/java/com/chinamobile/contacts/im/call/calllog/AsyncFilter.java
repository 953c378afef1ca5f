/*
 * Runs a filter query on a background thread that is started on demand, then delivers the outcome
 * on the thread whose looper was current when the filter was built. enqueueFilter posts a request
 * message and drops any older request still waiting. The worker handler calls performFiltering2
 * and passes the same request object to the result handler, which calls publishResults and then
 * the optional listener. After each request the worker schedules a shutdown message 3000 ms out;
 * if no new request arrives first, its looper quits and the handler field is cleared, so the next
 * enqueueFilter starts a fresh thread.
 */
package com.chinamobile.contacts.im.call.calllog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.chinamobile.contacts.im.utils.Logger2;

public abstract class AsyncFilter {
    /**
     * Guards filterHandler and delayProvider, which the caller thread and the worker thread both
     * read and change; enqueueFilter and both worker steps hold it.
     */
    private final Object lock = new Object();
    private boolean enabled = false;
    private AsyncFilter.DelayProvider delayProvider;
    /**
     * Built with the constructing thread's looper, so publishResults and listener callbacks run
     * there and not on the worker.
     */
    private Handler resultHandler = new ResultHandler();
    /**
     * Null until the first request and again after the idle shutdown; read and replaced only under
     * lock.
     */
    private Handler filterHandler;
    /**
     * A failed filter produces a fresh instance here, with count 0 and null values.
     */
    protected static class FilterResults {
        public Object values;
        public int count;

        public FilterResults() {
        }
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled2(boolean flag) {
        this.enabled = flag;
    }

    /**
     * A waiting request is cancelled before the new one is posted, so only the latest constraint
     * within a delay window is filtered: with a 300 ms delay, two calls 100 ms apart leave only
     * the second to run.
     */
    public final void enqueueFilter(CharSequence constraint, AsyncFilter.ResultListener listener) {
        synchronized(this.lock) {
            // Also rebuilds the worker after the idle shutdown set this field back to null.
            if(this.filterHandler == null) {
                HandlerThread thread = new HandlerThread("Filter", -4);
                thread.start();
                this.filterHandler = new FilterHandler(thread.getLooper());
            }

            // drop any pending request and the pending worker shutdown
            if(this.filterHandler.hasMessages(-791613427)) {
                this.filterHandler.removeMessages(-791613427);
            }

            // Removing a pending shutdown keeps the worker alive for this request.
            if(this.filterHandler.hasMessages(-559038737)) {
                this.filterHandler.removeMessages(-559038737);
            }

            long delay;
            if(this.delayProvider == null) {
                delay = 0L;
            } else {
                // Without a provider the request is posted with no delay.
                delay = this.delayProvider.delayFor(constraint);
            }

            Message message = this.filterHandler.obtainMessage(-791613427);
            AsyncFilter.FilterRequest request = new AsyncFilter.FilterRequest();
            // Stored as a String, with null kept as null.
            request.constraint = constraint != null?constraint.toString():null;
            request.listener = listener;
            message.obj = request;
            this.filterHandler.sendMessageDelayed(message, delay);
        }
    }

    public void setDelayProvider(AsyncFilter.DelayProvider delayProvider) {
        synchronized(this.lock) {
            this.delayProvider = delayProvider;
        }
    }

    public final void filter(CharSequence constraint) {
        this.enqueueFilter(constraint, (AsyncFilter.ResultListener)null);
    }

    protected abstract AsyncFilter.FilterResults performFiltering2(CharSequence constraint);

    protected abstract void publishResults(CharSequence constraint, AsyncFilter.FilterResults results);

    private static class FilterRequest {
        CharSequence constraint;
        AsyncFilter.FilterResults results;
        AsyncFilter.ResultListener listener;

        private FilterRequest() {
        }
    }

    private class ResultHandler extends Handler {
        private ResultHandler() {
        }

        /**
         * Runs on the result looper after the worker finishes; the listener receives the result
         * count, or -1 when performFiltering2 returned null.
         */
        public void handleMessage(Message msg) {
            AsyncFilter.FilterRequest request = (AsyncFilter.FilterRequest)msg.obj;
            AsyncFilter.this.publishResults(request.constraint, request.results);
            if(request.listener != null) {
                int count = request.results != null?request.results.count:-1;
                request.listener.onFilterComplete(count);
            }

        }
    }

    private class FilterHandler extends Handler {
        public FilterHandler(Looper looper) {
            super(looper);
        }

        /**
         * On the request code it runs the filter and arms the idle shutdown; on the shutdown code
         * it ends the thread.
         */
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case -791613427:
                AsyncFilter.FilterRequest request = (AsyncFilter.FilterRequest)msg.obj;

                try {
                    // Any exception is logged and replaced by empty results, and the finally block
                    // posts the request either way, so publishResults still runs.
                    request.results = AsyncFilter.this.performFiltering2(request.constraint);
                } catch (Exception exception) {
                    request.results = new AsyncFilter.FilterResults();
                    Logger2.warnWithCause("Filter", "An exception occured during performFiltering()!", exception);
                } finally {
                    // Reuses the request code, so the result handler receives the same request
                    // object, which now holds its results.
                    Message message = AsyncFilter.this.resultHandler.obtainMessage(msg.what);
                    message.obj = request;
                    message.sendToTarget();
                }

                // schedule the worker thread to quit unless a new request arrives
                synchronized(AsyncFilter.this.lock) {
                    if(AsyncFilter.this.filterHandler != null) {
                        Message disposeMessage = AsyncFilter.this.filterHandler.obtainMessage(-559038737);
                        AsyncFilter.this.filterHandler.sendMessageDelayed(disposeMessage, 3000L);
                    }
                    break;
                }
            case -559038737:
                synchronized(AsyncFilter.this.lock) {
                    // Quits only when no request is waiting; clearing the field under the lock
                    // makes the next enqueueFilter build a new thread rather than post to a
                    // stopped looper.
                    if(AsyncFilter.this.filterHandler != null && !AsyncFilter.this.filterHandler.hasMessages(-791613427)) {
                        AsyncFilter.this.filterHandler.getLooper().quit();
                        AsyncFilter.this.filterHandler = null;
                    }
                }
            }

        }
    }

    /**
     * The returned value is used as a posting delay in milliseconds.
     */
    public interface DelayProvider {
        long delayFor(CharSequence constraint);
    }

    /**
     * Called on the result looper after publishResults, with the result count or -1.
     */
    public interface ResultListener {
        void onFilterComplete(int count);
    }
}
