/*
 * Thread that waits ten seconds, then applies configuration text received in a NOTI: exactly three
 * |-separated fields give the stored DNS IP, DNS port and SMS number. It then deletes the stored
 * AOI data and requests a reconnect by putting CONNECT_NOW_STATE at the head of the shared state
 * list, waking its waiters.
 */
package com.synolor.middle.aoi.process;

import android.content.Context;

import com.synolor.middle.aoi.setting.AOEStateMachine;
import com.synolor.middle.aoi.setting.PushSettingSP;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.MsgQueue;

public class SystemConfigProcess extends Thread {
    private byte[] mydata;
    private Context ctx;

    public SystemConfigProcess(Context context, byte[] data) {
        mydata = data;
        this.ctx = context;
    }

    @Override
    public void run() {
        try {
            // An interrupt only cuts the wait short; the configuration is still applied
            // afterwards.
            Thread.sleep(10000);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 开始执行DNS配置信息处理
        String config = new String(mydata);

        // The first | must come after position 0, so text that starts with | or has none is
        // ignored without notice.
        if (config.indexOf("|") > 0) {
            Log.d("========>>", "84");
            String[] config_detail = config.split("\\|");
            Log.d("========>>", "config_detail.length=" + config_detail.length);
            if (config_detail.length == 3) {
                // Each value is the text after the first colon, e.g. a:x|b:y|c:z gives x, y and z;
                // a field with no colon is kept whole, since indexOf returns -1.
                String ip = config_detail[0].substring(config_detail[0].indexOf(":") + 1);
                String port = config_detail[1].substring(config_detail[1].indexOf(":") + 1);
                String sms = config_detail[2].substring(config_detail[2].indexOf(":") + 1);
                Log.d("========>>", "protocol detail=" + ip + ":" + port + "sms" + sms);
                // 直接进行sp的更新

                PushSettingSP.updateDnsIp(ip, ctx);
                PushSettingSP.updateDnsPort(port, ctx);
                PushSettingSP.updateSmsNumber(sms, ctx);
                PushSettingSP.deleteAOI(ctx);
                Log.d("========>>", "delete sysReg succ");
                // 执行重连动作
                synchronized (MsgQueue.CURR_STATUS_MACHINE) {
                    if (MsgQueue.CURR_STATUS_MACHINE.get(0) != AOEStateMachine.CONNECT_NOW_STATE) {
                        MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.CONNECT_NOW_STATE);
                        MsgQueue.CURR_STATUS_MACHINE.notifyAll();
                    }
                }
            } else {
                Log.d("========>>", "msg invalidate........................");
            }

        }
    }
}
