/*
 * Base for asynchronous operations that keep a status and a result and retry failed requests. The
 * pre* guards and hangup ask McsStateManager.matchState whether an action is allowed in the
 * current status, and move status on success. On refusal they return false, sending a stateError
 * callback only when ConfigUtil.isNeedReportConflictStatus() is true. doNotRetry reads the error
 * stored in result and either schedules a delayed resend on a Timer, gives up through hangup or
 * doError, or returns true when no retry rule applies. The three retry counters are shared between
 * that path and initRetryTimes, which refills them from McsConfig.
 */
package com.huawei.mcs.base.operation;

import android.util.Log;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsResult;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.config.ConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.Constant;
import com.huawei.mcs.base.state.McsStateManager;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 基本抽象类
 */
public abstract class McsBaseOperation implements McsOperation, McsResponse {
    public static final String TAG = "McsOperation";
    public String name;
    public Type type;
    /**
     * Every operation starts in waitting; this class itself moves it to running, paused, canceled,
     * pendding or failed.
     */
    public McsStatus status = McsStatus.waitting;
    public McsResult result = new McsResult();
    public Object mInvoker;

    /**
     * getAndDecrement tests the old value, so a count of 3 allows three retries (3, 2, 1). The
     * fourth failure sees 0, stops retrying and leaves -1 until initRetryTimes resets the counter.
     */
    protected AtomicInteger retryCountForSocket = new AtomicInteger(3);
    protected AtomicInteger retryCountForHttp = new AtomicInteger(3);
    protected AtomicInteger retryCountForService = new AtomicInteger(3);

    /**
     * A null status, or one that allows init, resets to waitting. Otherwise, unless conflicts are
     * reported as errors, the current work is cancelled first and init still succeeds.
     */
    protected boolean preInit() {
        Logger.i(TAG, "preInit, curStates is " + status);
        if (status == null || McsStateManager.matchState(Constant.McsOperation.init, status)) {
            status = McsStatus.waitting;
            return true;
        }

        if (ConfigUtil.isNeedReportConflictStatus()) {
            String str = "current state is " + status + ", can't init()";
            Logger.e(TAG, str);
            callback(McsEvent.error, McsError.stateError, str, null);
            return false;
        }

        cancel();
        status = McsStatus.waitting;
        return true;
    }

    /**
     * Both refusal branches return false; they differ only in whether a stateError callback is
     * sent.
     */
    protected boolean preExec() {
        Logger.i(TAG, "preExec, curStates is " + status);
        if (McsStateManager.matchState(Constant.McsOperation.start, status)) {
            status = McsStatus.running;
        } else {
            if (ConfigUtil.isNeedReportConflictStatus()) {
                String str = "current state is " + status + ", can't exec()";
                Logger.e(TAG, str);
                callback(McsEvent.error, McsError.stateError, str, null);
                return false;
            }
            return false;
        }
        return true;
    }

    protected abstract void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param);

    /**
     * Blocks the caller: starts exec, then polls status every 200 ms and returns once it is no
     * longer running, or cancels and reports Timeout after maxTime_execWait ms. If exec does not
     * set status to running, the loop ends after the first 200 ms sleep. An interrupt is reported
     * as an error and polling goes on, since the thrown InterruptedException clears the interrupt
     * flag.
     */
    public void execWait(int maxTime_execWait) {
        Logger.d("McsOperation", "execWait begin");
        this.exec();
        long end = System.currentTimeMillis() + maxTime_execWait;
        while (true) {
            if (System.currentTimeMillis() > end) {
                cancel();
                Logger.e(TAG, "exec timeout, cancel the request.");
                this.callback(McsEvent.error, McsError.Timeout, "exec timeout, cancel the request.", null);
                break;
            }
            try {
                Thread.sleep(200l);
                if (this.status != McsStatus.running) {
                    break;
                }
            } catch (InterruptedException e) {
                this.callback(McsEvent.error, McsError.McsError, e.getMessage(), null);
            }
        }
    }

    /**
     * Even when matchState allows pausing, a waitting operation is left as it is and false is
     * returned, so only a started operation can become paused.
     */
    protected boolean prePause() {
        Logger.i(TAG, "prePause, curStates is " + status);
        if (McsStateManager.matchState(Constant.McsOperation.pause, status)) {
            if (status == McsStatus.waitting) {
                Logger.w(TAG, "current state is " + status + ", ignore stop()");
                return false;
            }
            status = McsStatus.paused;
        } else {
            if (ConfigUtil.isNeedReportConflictStatus()) {
                String str = "current state is " + status + ", can't stop()";
                Logger.e(TAG, str);
                callback(McsEvent.error, McsError.stateError, str, null);
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public void option(Map<String, String> value) {
    }

    /**
     * Moves status to canceled; doError later sees canceled and sends no callback.
     */
    protected boolean preCancel() {
        Logger.i(TAG, "preCancel, curStates is " + status);
        if (McsStateManager.matchState(Constant.McsOperation.cancel, status)) {
            status = McsStatus.canceled;
        } else {
            if (ConfigUtil.isNeedReportConflictStatus()) {
                String str = "current state is " + status + ", can't cancel()";
                Logger.e(TAG, str);
                callback(McsEvent.error, McsError.stateError, str, null);
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public abstract void exec();

    /**
     * Empty hook that retry runs when it has no request, so an operation that retries without a
     * McsRequest must override it or nothing is resent.
     */
    public void retryExec() {

    }

    @Override
    public abstract void pause();

    @Override
    public abstract void cancel();

    @Override
    public McsStatus status() {
        return status;
    }

    @Override
    public McsResult result() {
        return result;
    }

    /**
     * On success, the pendding event carries the error and description already stored in result,
     * not new ones.
     */
    @Override
    public void hangup() {
        if (!McsStateManager.matchState(Constant.McsOperation.hungup, status)) {
            if (ConfigUtil.isNeedReportConflictStatus()) {
                String str = "current state is " + status + ", can't hangup()";
                Logger.e(TAG, str);
                callback(McsEvent.error, McsError.stateError, str, null);
                return;
            }
            return;
        }
        status = McsStatus.pendding;
        callback(McsEvent.pendding, result.mcsError, result.mcsDesc, null);
    }

    /**
     * stateError results are only logged. A canceled or paused operation keeps its status and gets
     * no callback; any other status becomes failed and the stored error is reported.
     */
    protected void doError() {
        if (result.mcsError == McsError.stateError) {
            Logger.e(TAG, "doError, event = error, mcsError = stateError");
            return;
        }
        if (status == McsStatus.canceled || status == McsStatus.paused) {
            Logger.e(TAG, "doError, event = error, curStatus = " + status);
        } else {
            status = McsStatus.failed;
            callback(McsEvent.error, result.mcsError, result.mcsDesc, null);
        }
    }

    /**
     * 根据boxtype返回相应catalogId，boxtype不是已知类型时原样返回；
     * boxtype为空时返回inbox和outbox的catalogId，isIgnoreDraft为false时再加上draft。
     */
    protected String getCtlg(String boxType, boolean isIgnoreDraft) {
        Log.d(TAG, "boxtype = " + boxType + "isIgnoreDraft = " + isIgnoreDraft);
        String ctlg = boxType;
        String userSysId = McsConfig.get("user_sysid");
        // Box names match case-insensitively, e.g. "Outbox" gives user_sysid followed by the
        // hicloud_msg_catalogid_outbox value.
        if (!StringUtil.isNullOrEmpty(boxType)) {
            if (boxType.equalsIgnoreCase("inbox")) {
                ctlg = userSysId + McsConfig.get("hicloud_msg_catalogid_inbox");
            } else if (boxType.equalsIgnoreCase("outbox")) {
                ctlg = userSysId + McsConfig.get("hicloud_msg_catalogid_outbox");
            } else if (boxType.equalsIgnoreCase("draft")) {
                ctlg = userSysId + McsConfig.get("hicloud_msg_catalogid_draft");
            } else if (boxType.equalsIgnoreCase("trash")) {
                ctlg = userSysId + McsConfig.get("hicloud_msg_catalogid_trash");
            }
        } else {
            // The combined list never includes trash. With isIgnoreDraft true it is
            // sysid+inbox,sysid+outbox, and with false it appends ,sysid+draft.
            if (isIgnoreDraft) {
                ctlg = userSysId + McsConfig.get("hicloud_msg_catalogid_inbox") + ","
                        + userSysId + McsConfig.get("hicloud_msg_catalogid_outbox");
            } else {
                ctlg = userSysId + McsConfig.get("hicloud_msg_catalogid_inbox") + ","
                        + userSysId + McsConfig.get("hicloud_msg_catalogid_outbox") + ","
                        + userSysId + McsConfig.get("hicloud_msg_catalogid_draft");
            }
        }
        Log.d(TAG, "ctlg = " + ctlg);
        return ctlg;
    }

    /**
     * Returns true only when the error fits no retry rule; false means a retry was scheduled or
     * the operation was already ended here. Socket errors use the network counter and end in
     * hangup rather than doError. NoResponse, or HttpError whose httpCode is listed, use the HTTP
     * counter. Listed server codes are retried only when serverRetry is true. After giving up, all
     * three counters are refilled.
     */
    protected boolean doNotRetry(final McsRequest request, boolean serverRetry) {
        Logger.d(TAG, "doNotRetry, cur retryTimesForSocket = " + retryCountForSocket + " cur retryTimesForHttp = " + retryCountForHttp + " cur retryTimesForService = " + retryCountForService);
        if (result.mcsError == McsError.SocketError) {
            if (retryCountForSocket.getAndDecrement() > 0) {
                // The delay config values must parse as integers; Integer.valueOf throws
                // NumberFormatException otherwise, including when the key is missing.
                retry(request, Integer.valueOf(McsConfig.get("Mcs_Network_RetryDelay")));
                return false;
            }
            Logger.d(TAG, "doNotRetry hangup.");
            hangup();
            initRetryTimes();
        } else if (result.mcsError == McsError.NoResponse || (result.mcsError == McsError.HttpError && isHttpRetryCode())) {
            if (retryCountForHttp.getAndDecrement() > 0) {
                retry(request, Integer.valueOf(McsConfig.get("Mcs_Http_RetryDelay")));
                return false;
            }
            Logger.d(TAG, "doNotRetry httpRetry exceed.");
            doError();
            initRetryTimes();
        } else if (serverRetry && isMcsRetryCode()) {
            if (retryCountForService.getAndDecrement() > 0) {
                retry(request, Integer.valueOf(McsConfig.get("Mcs_Service_RetryDelay")));
                return false;
            }
            Logger.d(TAG, "doNotRetry serverRetry exceed.");
            doError();
            initRetryTimes();
        } else {
            Logger.d(TAG, "No need to do retry.");
            return true;
        }
        return false;
    }

    /**
     * Each retry creates its own Timer, whose task runs once after delay ms on the timer thread.
     * The retry event, with the delay in paramInt[0], is sent at once, before the resend happens.
     */
    private void retry(final McsRequest request, int delay) {
        Logger.d(TAG, "doNotRetry retry again,delay = " + delay);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.d(TAG, "doNotRetry retry again.");
                if (request != null) {
                    request.send();
                } else {
                    retryExec();
                }
            }
        }, delay);
        McsParam param = new McsParam();
        param.paramInt = new int[]{delay};
        callback(McsEvent.retry, result.mcsError, result.mcsDesc, param);
    }

    /**
     * Matches result.httpCode exactly against the comma-separated config list, without trimming:
     * with "500, 503" the second entry is " 503" and never equals "503".
     */
    private boolean isHttpRetryCode() {
        if (StringUtil.isNullOrEmpty(McsConfig.get("Mcs_Http_RetryCode")) ||
                StringUtil.isNullOrEmpty(result.httpCode)) {
            return false;
        }

        String[] list = McsConfig.get("Mcs_Http_RetryCode").split(",");
        for (String code : list) {
            if (code.equals(result.httpCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same exact, untrimmed match as isHttpRetryCode, applied to result.serverCode and
     * Mcs_Service_RetryCode.
     */
    private boolean isMcsRetryCode() {
        if (StringUtil.isNullOrEmpty(McsConfig.get("Mcs_Service_RetryCode")) ||
                StringUtil.isNullOrEmpty(result.serverCode)) {
            return false;
        }

        String[] list = McsConfig.get("Mcs_Service_RetryCode").split(",");
        for (String code : list) {
            if (code.equals(result.serverCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A counter is refilled only when its key is set. A missing key leaves the old value, which is
     * negative after exhausted retries, so later failures of that kind are not retried.
     */
    protected void initRetryTimes() {
        Logger.d(TAG, "initRetryTimes, cur retryTimesForSocket = " + retryCountForSocket + " cur retryTimesForHttp = " + retryCountForHttp + " cur retryTimesForService = " + retryCountForService);
        if (null != McsConfig.get("Mcs_Network_RetryCount")) {
            retryCountForSocket.set(Integer.valueOf(McsConfig.get("Mcs_Network_RetryCount")));
        }

        if (null != McsConfig.get("Mcs_Http_RetryCount")) {
            retryCountForHttp.set(Integer.valueOf(McsConfig.get("Mcs_Http_RetryCount")));
        }

        if (null != McsConfig.get("Mcs_Service_RetryCount")) {
            retryCountForService.set(Integer.valueOf(McsConfig.get("Mcs_Service_RetryCount")));
        }
    }

    public enum Type {
        trans, file, sms, share;
    }
}
