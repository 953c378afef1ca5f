/*
 * Base for a task that reports back through a TaskListener: subclasses implement prepare, execute
 * with a result string and getTaskName, and call notifyError or notifyResult when done. After
 * detach drops the listener, later notifications are silently ignored.
 */
package com.evledex.scanlib.callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseTask {

    private TaskListener listener;

    /**
     * Public and mutable; every new task begins at "WAIT".
     */
    public String status = "WAIT";

    public String message;

    public String key;

    public Map<String, String> headers;

    public Map<String, List<String>> multiHeaders;

    public BaseTask(TaskListener taskListener) {
        this.listener = taskListener;
        this.headers = new HashMap();
        this.multiHeaders = new HashMap();
    }

    public final void notifyError(int xCode, String xMessage) {

        if (listener != null) {
            listener.onError(xCode, xMessage);
        }

    }

    public final void notifyResult(BaseTask task) {

        if (listener != null) {
            listener.onResult(task);
        }

    }

    protected abstract void prepare();

    public abstract void execute(String xResult);

    public final void detach() {
        listener = null;
    }

    public abstract String getTaskName();

}
