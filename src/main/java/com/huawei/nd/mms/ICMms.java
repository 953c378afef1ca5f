package com.huawei.nd.mms;

import com.huawei.nd.basic.bean.McsConfig;
import com.huawei.nd.basic.bean.MsgCtn;
import com.huawei.nd.basic.bean.ResultResp;
import com.huawei.nd.basic.bean.UniMsg;
import com.huawei.nd.basic.bean.UniMsgSet;
import com.huawei.nd.basic.http.HttpHandler;
import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.basic.util.Config;
import com.huawei.nd.basic.util.DBHandler;
import com.huawei.nd.basic.util.ErrorInfo;
import com.huawei.nd.basic.util.MyApp;
import com.huawei.nd.basic.util.ThreadUtils;
import com.huawei.nd.basic.util.UiObserver;
import com.huawei.nd.mms.bean.BackupMMSReq;
import com.huawei.nd.mms.bean.BackupMMSResp;
import com.huawei.nd.mms.bean.BackupProgressResp;
import com.huawei.nd.mms.bean.GetMMSCountResp;
import com.huawei.nd.mms.bean.MMSMsg;
import com.huawei.nd.mms.bean.ProgressResp;
import com.huawei.nd.mms.bean.RestoreMMSResp;
import com.huawei.nd.mms.bean.RestoreProgressResp;
import com.huawei.nd.mms.bean.SMsg;
import com.huawei.nd.mms.bean.UploadMMSReq;
import com.huawei.nd.mms.bean.UploadMMSResp;
import com.huawei.nd.mms.bean.UploadMultiMMSReq;
import com.huawei.nd.mms.bean.UploadMultiMMSResp;
import com.huawei.nd.mms.bean.UploadMultiProgressResp;
import com.huawei.nd.msg.bean.AddMultiUniMsgReq;
import com.huawei.nd.msg.bean.AddMultiUniMsgResp;
import com.huawei.nd.msg.bean.GetUniMsgByIDReq;
import com.huawei.nd.msg.bean.GetUniMsgByIDResp;
import com.huawei.nd.msg.bean.GetUniMsgReq;
import com.huawei.nd.msg.bean.GetUniMsgResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Backup of the phone's SMS and MMS to the cloud message box and their restore: the whole box, a
 * choice of messages, or one message, and the counts on both sides. Each call runs on a worker
 * thread; its observers get the progress responses and then the end response on the main thread.
 * SMS go up in batches of MyApp.PICE (addMultiMsg), each MMS on its own with its PDU; a restore
 * reads the inbox, sent and draft boxes in pages of MyApp.backCount and leaves out messages the
 * phone already holds.
 */
public interface ICMms {

    /** @param request <b>请求参数：</b>{@link BackupMMSReq}; progress {@link BackupProgressResp}, end {@link BackupMMSResp} */
    void backupMMS(NDRequest<?> request);

    /** @param request <b>请求参数：</b>{@link com.huawei.nd.mms.bean.RestoreMMSReq}; progress {@link RestoreProgressResp}, end {@link RestoreMMSResp} */
    void restoreMMS(NDRequest<?> request);

    /** @param request <b>请求参数：</b>{@link UploadMMSReq}; end {@link UploadMMSResp} */
    void uploadMMS(NDRequest<?> request);

    /** @param request <b>请求参数：</b>{@link UploadMultiMMSReq}; progress {@link UploadMultiProgressResp}, end {@link UploadMultiMMSResp} */
    void uploadMultiMMS(NDRequest<?> request);

    /** @param request <b>请求参数：</b>{@link com.huawei.nd.mms.bean.GetMMSCountReq}; end {@link GetMMSCountResp} */
    void getMMSCount(NDRequest<?> request);

    /** Stops a running backup or restore after its current batch; it ends with what it did so far. */
    void CancelMsgBackupRestore();

    /** SMS and MMS of the phone's inbox and sent boxes, the messages a backup takes. */
    int GetLocalMsgCount();

    class Creator {

        private static final ICMms INSTANCE = new ClientMms();

        private Creator() {
        }

        public static ICMms getInstance() {
            return INSTANCE;
        }

        /**
         * Counts the messages a running call has done and failed and tells its observers how far it
         * is.
         */
        public static class ProgressNotifier {

            public int sucCount;

            public int failCount;

            private final NDRequest<?> request;

            private final Class<? extends ProgressResp> progressClass;

            private final int totalNum;

            ProgressNotifier(NDRequest<?> request, Class<? extends ProgressResp> progressClass, int totalNum) {
                this.request = request;
                this.progressClass = progressClass;
                this.totalNum = totalNum;
            }

            void notifyProgress() {
                if (progressClass == null) {
                    return;
                }
                @SuppressWarnings("unchecked")
                NDResponse<ProgressResp> response = new NDResponse<ProgressResp>((Class<ProgressResp>) progressClass);
                response.getResponse().setSucCount(sucCount);
                response.getResponse().setFailCount(failCount);
                response.getResponse().setTotalNum(totalNum);
                tell(request, response, null);
            }
        }

        private static class ClientMms implements ICMms {

            /** Box ids after the user's id: inbox, sent, draft. */
            private static final String[] BOXES = {"00019700101000000009", "00019700101000000014",
                    "00019700101000000033"};

            private volatile boolean cancelled;

            @Override
            public void backupMMS(final NDRequest<?> request) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        cancelled = false;
                        BackupMMSReq req = (BackupMMSReq) request.getRequest();
                        MMSMsg[] msgs = DBHandler.getInstance().getMMSMsg(MyApp.userName, true);
                        ProgressNotifier notifier = new ProgressNotifier(request, BackupProgressResp.class, msgs.length);
                        int error = upload(msgs, req.getUsrType(), notifier);
                        NDResponse<BackupMMSResp> response = new NDResponse<BackupMMSResp>(BackupMMSResp.class);
                        response.getResponse().setBackupCount(notifier.sucCount);
                        end(request, response, notifier, error);
                    }
                });
            }

            @Override
            public void uploadMultiMMS(final NDRequest<?> request) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        cancelled = false;
                        UploadMultiMMSReq req = (UploadMultiMMSReq) request.getRequest();
                        MMSMsg[] msgs = DBHandler.getInstance().getMulitMMSMsg(req.getUsr(), null, req.getSmsids(),
                                req.getMmsids());
                        ProgressNotifier notifier =
                                new ProgressNotifier(request, UploadMultiProgressResp.class, msgs.length);
                        int error = upload(msgs, 0, notifier);
                        end(request, new NDResponse<UploadMultiMMSResp>(UploadMultiMMSResp.class), notifier, error);
                    }
                });
            }

            @Override
            public void uploadMMS(final NDRequest<?> request) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        cancelled = false;
                        UploadMMSReq req = (UploadMMSReq) request.getRequest();
                        MMSMsg msg = DBHandler.getInstance().getSingleMMSMsg(req.getUsr(), req.getIndex(), req.getId());
                        ProgressNotifier notifier = new ProgressNotifier(request, null, 1);
                        int error = msg == null ? -1 : upload(new MMSMsg[] {msg}, req.getUsrType(), notifier);
                        end(request, new NDResponse<UploadMMSResp>(UploadMMSResp.class), notifier, error);
                    }
                });
            }

            @Override
            public void restoreMMS(final NDRequest<?> request) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        cancelled = false;
                        NDResponse<RestoreMMSResp> response = new NDResponse<RestoreMMSResp>(RestoreMMSResp.class);
                        int[] error = new int[1];
                        UniMsgSet count = getUniMsg(true, 0, error);
                        if (count == null) {
                            end(request, response, new ProgressNotifier(request, null, 0), error[0]);
                            return;
                        }
                        ProgressNotifier notifier =
                                new ProgressNotifier(request, RestoreProgressResp.class, count.getCount());
                        HashMap<String, Integer> local = DBHandler.getInstance().getMMSMD5();
                        for (int from = 1; from <= count.getCount() && !cancelled; from += MyApp.backCount) {
                            UniMsgSet page = getUniMsg(false, from, error);
                            if (page == null || page.getMsgLst() == null) {
                                notifier.failCount = count.getCount() - notifier.sucCount;
                                break;
                            }
                            List<MMSMsg> msgs = new ArrayList<MMSMsg>();
                            for (UniMsg uniMsg : page.getMsgLst()) {
                                if (local.containsKey(key(uniMsg))) {
                                    notifier.sucCount++;
                                } else if (uniMsg.getmType() == 2 && !fetchContent(uniMsg)) {
                                    notifier.failCount++;
                                } else {
                                    msgs.add(DBHandler.getInstance().UniMsg2MMS(uniMsg));
                                }
                            }
                            DBHandler.getInstance().setMMSMsg(msgs.toArray(new MMSMsg[0]), notifier);
                            notifier.notifyProgress();
                        }
                        response.getResponse().setRestoreCount(notifier.sucCount);
                        end(request, response, notifier, error[0]);
                    }
                });
            }

            @Override
            public void getMMSCount(final NDRequest<?> request) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        NDResponse<GetMMSCountResp> response = new NDResponse<GetMMSCountResp>(GetMMSCountResp.class);
                        int[] error = new int[1];
                        UniMsgSet count = getUniMsg(true, 0, error);
                        if (count == null) {
                            response.getResponse().setResultCode(-1);
                            tell(request, response, new ErrorInfo(error[0], "count not read"));
                        } else {
                            response.getResponse().setNum(count.getCount());
                            tell(request, response, null);
                        }
                    }
                });
            }

            @Override
            public void CancelMsgBackupRestore() {
                cancelled = true;
            }

            @Override
            public int GetLocalMsgCount() {
                return DBHandler.getInstance().getTotalCount(0);
            }

            /**
             * Uploads the messages, SMS in batches, each MMS alone; returns the error of the last
             * batch that failed as a whole, 0 when none did.
             */
            private int upload(MMSMsg[] msgs, int usrType, ProgressNotifier notifier) {
                List<UniMsg> sms = new ArrayList<UniMsg>();
                int error = 0;
                for (MMSMsg msg : msgs) {
                    if (cancelled) {
                        break;
                    }
                    UniMsg uniMsg;
                    try {
                        uniMsg = DBHandler.getInstance().MMS2UniMsg(msg);
                    } catch (Exception e) {
                        MyApp.log.e("ICMms", "message not converted: " + e);
                        notifier.failCount++;
                        continue;
                    }
                    if (msg.getMsg() instanceof SMsg) {
                        sms.add(uniMsg);
                        if (sms.size() >= MyApp.PICE) {
                            error = send(sms, usrType, notifier, error);
                        }
                    } else {
                        List<UniMsg> one = new ArrayList<UniMsg>();
                        one.add(uniMsg);
                        error = send(one, usrType, notifier, error);
                    }
                }
                if (!sms.isEmpty() && !cancelled) {
                    error = send(sms, usrType, notifier, error);
                }
                return error;
            }

            /** Sends one addMultiMsg, counts its outcome, tells the progress and empties the batch. */
            private int send(List<UniMsg> batch, int usrType, ProgressNotifier notifier, int error) {
                AddMultiUniMsgReq req = new AddMultiUniMsgReq();
                req.setUniMsgs(batch.toArray(new UniMsg[0]));
                req.setUsrType(usrType);
                Call<AddMultiUniMsgResp> call = new Call<AddMultiUniMsgResp>(AddMultiUniMsgResp.class, req);
                AddMultiUniMsgResp resp = call.response.getResponse();
                if (call.error != null || resp.getResultCode() != 0 || resp.getAddMultiMsgRt() == null) {
                    notifier.failCount += batch.size();
                    error = call.error != null ? call.error.getErrorCode() : resp.getResultCode();
                } else {
                    notifier.sucCount += length(resp.getAddMultiMsgRt().getSuccAddMsgRt())
                            + length(resp.getAddMultiMsgRt().getDupMsgRt());
                    notifier.failCount += length(resp.getAddMultiMsgRt().getFailMsgRt());
                }
                batch.clear();
                notifier.notifyProgress();
                return error;
            }

            /** The count of the user's boxes, or a page of them from the given place; null on failure. */
            private UniMsgSet getUniMsg(boolean countOnly, int from, int[] error) {
                StringBuilder ctlg = new StringBuilder();
                String sysId = McsConfig.get(McsConfig.USER_SYSID);
                for (String box : BOXES) {
                    ctlg.append(ctlg.length() == 0 ? "" : ",").append(sysId == null ? "" : sysId).append(box);
                }
                GetUniMsgReq req = new GetUniMsgReq();
                req.setAccount(MyApp.userName);
                req.setCtlg(ctlg.toString());
                req.setNumFlg(countOnly ? 2 : 0);
                req.setbNum(countOnly ? 1 : from);
                req.seteNum(countOnly ? 1 : from + MyApp.backCount - 1);
                Call<GetUniMsgResp> call = new Call<GetUniMsgResp>(GetUniMsgResp.class, req);
                GetUniMsgResp resp = call.response.getResponse();
                if (call.error != null || resp.getResultCode() != 0 || resp.getUniMsgSet() == null) {
                    error[0] = call.error != null ? call.error.getErrorCode() : resp.getResultCode();
                    return null;
                }
                return resp.getUniMsgSet();
            }

            /** Fetches the contents (the PDU) of an MMS into uniMsg; false when they can't be had. */
            private boolean fetchContent(UniMsg uniMsg) {
                GetUniMsgByIDReq req = new GetUniMsgByIDReq();
                req.setAccount(MyApp.userName);
                req.setMsgID(uniMsg.getMsgID());
                Call<GetUniMsgByIDResp> call = new Call<GetUniMsgByIDResp>(GetUniMsgByIDResp.class, req);
                GetUniMsgByIDResp resp = call.response.getResponse();
                if (call.error != null || resp.getMsg() == null || resp.getMsg().getMsg() == null) {
                    return false;
                }
                MsgCtn[] ctns = resp.getMsg().getMsg().getCtnLst();
                uniMsg.setCtnLst(ctns);
                return ctns != null && ctns.length > 0 && ctns[0].getDatas() != null;
            }

            /** The key DBHandler.getMMSMD5 gives a phone's message with the same time, text and direction. */
            private static String key(UniMsg m) {
                String sep = m.getmType() == 2 ? ":" : "";
                return Config.getMD5(m.getT() + sep + m.getTtl() + sep + m.getDrct() + sep + m.getmType());
            }

            private static int length(Object[] array) {
                return array == null ? 0 : array.length;
            }

            /** Ends a call: resultCode 0 unless nothing went through and an error stopped it. */
            private static void end(NDRequest<?> request, NDResponse<? extends ResultResp> response,
                    ProgressNotifier notifier, int error) {
                int code = error != 0 && notifier.sucCount == 0 ? error : 0;
                ErrorInfo errorInfo = code != 0 ? new ErrorInfo(code, "no message went through") : null;
                response.getResponse().setResultCode(code);
                tell(request, response, errorInfo);
            }
        }

        /** Hands the response to the request's observers on the main thread. */
        private static void tell(NDRequest<?> request, NDResponse<?> response, ErrorInfo error) {
            for (Observer o : request.getObservers()) {
                response.addObserver(new UiObserver(o));
            }
            if (error == null) {
                response.notifyLoaded();
            } else {
                response.notifyError(error.getDescripe(), error.getErrorCode());
            }
        }

        /** One request sent on this thread, with the response it filled and the error it met. */
        private static class Call<T> implements Observer {

            final NDResponse<T> response;

            ErrorInfo error;

            Call(Class<T> clazz, Object req) {
                response = new NDResponse<T>(clazz);
                response.addObserver(this);
                HttpHandler handler = new HttpHandler();
                handler.setResponse(response);
                handler.sendRequest(new NDRequest<Object>(req));
            }

            @Override
            public void update(Observable observable, Object data) {
                error = (ErrorInfo) data;
            }
        }
    }
}
