/*
 * Concrete handlers that act on AOI traffic on the device: they notify apps through ProcessorUtil,
 * keep TaskDAO, APPDAO and PushSettingSP records in step, and drive the connection state machine.
 * Sent messages are matched to responses by MSEQ, used as a string key into TaskDAO and as a
 * numeric id into MsgQueue.aleadySendQueue. State changes are pushed onto index 0 of the shared
 * MsgQueue.CURR_STATUS_MACHINE list under its lock, and notifyAll wakes threads waiting on it.
 * When an app callback throws RemoteException, the handlers fall back to ProcessorUtil.wakup with
 * the same data.
 */
package com.synolor.middle.aoi.process;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.synolor.aoi.config.Params;
import com.synolor.client.sdk.push.db.APP;
import com.synolor.client.sdk.push.db.APPDAO;
import com.synolor.client.sdk.push.db.AoeMsg;
import com.synolor.client.sdk.push.db.Task;
import com.synolor.client.sdk.push.db.TaskDAO;
import com.synolor.client.sdk.push.db.Versions;
import com.synolor.client.sdk.push.db.VersionsDAO;
import com.synolor.gegw.aoi.protocol.ACK;
import com.synolor.gegw.aoi.protocol.BYE;
import com.synolor.gegw.aoi.protocol.NOTI;
import com.synolor.gegw.aoi.protocol.NotiPostBase;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.StatusCode;
import com.synolor.gegw.aoi.util.ByteUtil;
import com.synolor.middle.aoi.setting.AOEStateMachine;
import com.synolor.middle.aoi.setting.PushSettingSP;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.MsgQueue;
import com.synolor.middle.aoi.util.ProcessorUtil;

import java.util.Enumeration;
import java.util.List;

public class DefaultMessageProcessor extends AbstractMessageProcessor {

    @Override
    public void processBYE(BYE msg, Context ctx) {

        Log.d("========>>", "receive msg bye from aoi.....................");
    }

    @Override
    public void processNOTI(NOTI msg, Context ctx) {
        // Decompression happens first, so both the system-config path and the app callback receive
        // plain content.
        if (msg.getContentEncoding() == NotiPostBase.ContentEncoding.gzip) {
            msg.setContent(ByteUtil.unGZip(msg.getContent()));
        }
        String appId = msg.getDstAppid();
        String type = "NOTIRESP";
        byte[] data = msg.getContent();


        // Content addressed to this fixed dstAppid is treated as configuration for this layer
        // rather than forwarded to an app; null or empty content is ignored.
        if ("999999999999".equals(appId)) {// 其实appID是(dstAppid)
            Log.d("========>>", "equals appId");
            if (data == null || data.length == 0)
                return;
            // 执行DNS配置延迟线程
            SystemConfigProcess systemConfig = new SystemConfigProcess(ctx, data);
            // The settings are parsed and applied on a separate thread after its own delay, so
            // this method returns at once.
            systemConfig.start();

            return;
        }

        try {
            // 向APP发送NOTI消息
            ProcessorUtil.callbackNOTI(ctx, appId, type, data);

        } catch (RemoteException e) {
            Log.d("========>>", e.getMessage());
            // The wake-up fallback reuses the NOTIRESP type and the already decompressed data.
            ProcessorUtil.wakup(ctx, appId, "NOTIRESP", data);

        }
    }

    @Override
    public void processPOST(RSP msg, Context ctx) {
        String mseq = msg.getMSEQ() + "";
        // MSEQ is turned into its decimal string, e.g. 42 becomes "42", to find the Task saved for
        // the sent message; an unknown MSEQ does nothing.
        Task task = TaskDAO.getInstance(ctx).getTaskBySeqId(mseq);

        // 删除等待队列的POST消息
        if (task != null) {
            synchronized (MsgQueue.aleadySendQueue) {
                Enumeration<AoeMsg> elements = MsgQueue.aleadySendQueue.elements();
                // Only the first queued AoeMsg whose id equals MSEQ is removed, and the loop stops
                // right after the removal, so the enumeration is never advanced over the changed
                // collection.
                while (elements.hasMoreElements()) {
                    AoeMsg tmpAoemsg = elements.nextElement();
                    if (tmpAoemsg.getId() == msg.getMSEQ()) {
                        if (MsgQueue.aleadySendQueue.contains(tmpAoemsg)) {
                            MsgQueue.aleadySendQueue.remove(tmpAoemsg);

                        }
                        break;
                    }

                }
            }

            // The callback type is the task type plus a suffix, e.g. a type of POST gives POSTSUCC
            // for status 200 and POSTFAILED for any other status.
            try {
                // 回调APP
                if (msg.getStatusCode() == StatusCode._200)
                    ProcessorUtil.callbackResult(ctx, task.getAppId(), task.getType() + "SUCC",
                            task.getContent());
                else
                    ProcessorUtil.callbackResult(ctx, task.getAppId(), task.getType() + "FAILED",
                            task.getContent());
                // The task row is deleted only after the callback succeeds; on RemoteException it
                // stays in TaskDAO and the app is woken instead.
                TaskDAO.getInstance(ctx).deleteTaskById(mseq);
            } catch (RemoteException e) {
                Log.d("========>>", e.getMessage());
                ProcessorUtil.wakup(ctx, task.getAppId(), task.getType(), task.getContent());

            }
        }

    }

    @Override
    public void processPSTA(RSP msg, Context ctx) {
        String mseq = msg.getMSEQ() + "";
        Task task = TaskDAO.getInstance(ctx).getTaskBySeqId(mseq);

        if (task != null) {

            // Unlike POST, the callback names are fixed, the payload is the task type's bytes
            // rather than its content, and aleadySendQueue is left untouched.
            try {
                // 回调APP
                if (msg.getStatusCode() == StatusCode._200)
                    ProcessorUtil.callbackResult(ctx, task.getAppId(), "PSTASUCC", task.getType()
                            .getBytes());
                else
                    ProcessorUtil.callbackResult(ctx, task.getAppId(), "PSTAFAILED", task.getType()
                            .getBytes());

                TaskDAO.getInstance(ctx).deleteTaskById(mseq);
            } catch (RemoteException e) {
                Log.d("========>>", e.getMessage());
                ProcessorUtil.wakup(ctx, task.getAppId(), task.getType(), task.getContent());

            }
        }
    }

    @Override
    public void processREG(RSP msg, Context ctx) {

        // The SMS flag is reset to 0 on every REG response, before the status is examined.
        PushSettingSP.updateReceiveSmsFlag("0", ctx);
        if (msg.getStatusCode() == StatusCode._406) {
            Log.d("========>>", "aoi author errCode=406.. dnsReg begin");
            synchronized (MsgQueue.CURR_STATUS_MACHINE) {
                // Status 406 puts CLS_REG_STATE at the head of the state list and wakes waiting
                // threads; nothing else in this method runs.
                MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.CLS_REG_STATE);
                MsgQueue.CURR_STATUS_MACHINE.notifyAll();
            }

        } else {
            // 鉴权成功，赋值token
            String tokens = msg.getToken();

            int HEARTBeatTime = msg.getHb();

            if (HEARTBeatTime > 0) {
                // The heartbeat is stored in milliseconds, e.g. hb 30 becomes 30000; a zero or
                // negative value keeps the stored time.
                PushSettingSP.updateHeartBeateTime(HEARTBeatTime * 1000, ctx);
            }

            // Each row of the returned array is read as appId in column 0 and token in column 1.
            String[][] _AppIdAndToken = ProcessorUtil.getAppIdAndToken(tokens);

            if (tokens != null) {

                for (int i = 0; i < _AppIdAndToken.length; i++) {
                    String token = _AppIdAndToken[i][1];
                    String appId = _AppIdAndToken[i][0];
                    Log.d("========>>", "TOKEN====================================" + token);
                    Log.d("========>>", "appId====================================" + appId);

                    List<APP> searchRegList =
                            APPDAO.getInstance(ctx).getTaskByTypeAndAppId("REG", appId);

                    // An existing REG row for the app gets the new token and appRegSucc status;
                    // otherwise a new row is inserted using the package name from the app's
                    // Versions record.
                    if (searchRegList.size() > 0) {
                        APP task = searchRegList.get(0);
                        task.setDt(token);
                        task.setStatus("appRegSucc");
                        APPDAO.getInstance(ctx).updateTask(task);

                    } else {
                        Versions ver = VersionsDAO.getInstance(ctx).getVersionByAppId(appId);
                        APP task = new APP(appId, "REG", null, ver.getPackagename(),
                                "appRegSucc", null);
                        task.setDt(token);
                        APPDAO.getInstance(ctx).insert(task);

                    }

                    // A failed REG callback is ignored, so the loop still records and reports the
                    // tokens of the remaining apps.
                    try {
                        // 向APP发送REG消息
                        ProcessorUtil.callbackREG(ctx, appId, "REG", token);

                    } catch (RemoteException e) {

                    }
                }
                synchronized (MsgQueue.CURR_STATUS_MACHINE) {
                    // CONNECT_NORMAL_STATE is pushed only when it is not already at the head,
                    // which avoids duplicate entries and wake-ups.
                    if (MsgQueue.CURR_STATUS_MACHINE.get(0) != AOEStateMachine.CONNECT_NORMAL_STATE) {
                        MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.CONNECT_NORMAL_STATE);
                        MsgQueue.CURR_STATUS_MACHINE.notifyAll();
                    }
                }

                succRemovefromCheckTimeOutThread(msg, ctx);
                return;
            } else {
                // Without tokens, the state list and app records are left alone, but the sent REG
                // is still cleared from the queue.
                succRemovefromCheckTimeOutThread(msg, ctx);
                return;
            }


        }

    }

    /**
     * Removes the first AoeMsg in aleadySendQueue whose id equals the response MSEQ, in the same
     * way as processPOST, but only when TaskDAO holds a task for that MSEQ.
     */
    private void succRemovefromCheckTimeOutThread(RSP msg, Context ctx) {
        String mseq = msg.getMSEQ() + "";
        Task task = TaskDAO.getInstance(ctx).getTaskBySeqId(mseq);
        if (task != null) {
            synchronized (MsgQueue.aleadySendQueue) {
                Enumeration<AoeMsg> elements = MsgQueue.aleadySendQueue.elements();
                while (elements.hasMoreElements()) {
                    AoeMsg tmpAoemsg = elements.nextElement();
                    if (tmpAoemsg.getId() == msg.getMSEQ()) {
                        if (MsgQueue.aleadySendQueue.contains(tmpAoemsg)) {
                            MsgQueue.aleadySendQueue.remove(tmpAoemsg);

                        }
                        break;
                    }

                }
            }
        }
    }

    @Override
    public void processDefault(RSP msg, Context ctx) {
        // Broadcasts an ACKRESPONSE carrying only the sequence number on the base action, with no
        // target package set.
        String type = "ACKRESPONSE";
        String mseq = msg.getMSEQ() + "";
        String ACTION = Params.SYNOLOR_AOI_ACTION;

        Intent intent = new Intent(ACTION);
        intent.putExtra("msgType", type);
        intent.putExtra("msgSeq", mseq);// 分发数据时，需要根据mag_seq来区别是哪个消息
        ctx.sendBroadcast(intent);
        Log.i("========>>", "send default to MIDDLE successfully");
    }

    @Override
    public void processACK(ACK ack, Context ctx) {

        String type = "ACKRESPONSE";
        String mseq = ack.getMSEQ() + "";
        Task task = TaskDAO.getInstance(ctx).getTaskBySeqId(mseq);

        // The broadcast uses the base action plus the destination appId and is limited to that
        // app's package; it is skipped when no Versions record exists.
        if (task != null) {
            String appID = ack.getDst().getValue();
            String ACTION = Params.SYNOLOR_AOI_ACTION + appID;
            Versions ver = VersionsDAO.getInstance(ctx).getVersionByAppId(appID);
            if (ver == null)
                return;
            Intent intent = new Intent(ACTION);
            intent.setPackage(ver.getPackagename());
            intent.putExtra("msgType", type);
            // The receiver gets the original task content, a fixed POST detail type and the ACK
            // result.
            intent.putExtra("msgData", task.getContent());
            intent.putExtra("detailMsgType", "POST");
            intent.putExtra("msgProcessResult", ack.getResult());
            ctx.sendBroadcast(intent);
            Log.i("========>>", "send POST ACK successfully");
        }

    }

}
