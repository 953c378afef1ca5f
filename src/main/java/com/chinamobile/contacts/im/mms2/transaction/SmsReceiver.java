package com.chinamobile.contacts.im.mms2.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony.Sms;

import com.chinamobile.contacts.im.mms2.utils.CommonTools;

/**
 * 接收短信相关的广播（收到短信、短信发送结果、开机、网络状态、发送队列），
 * 连同广播的结果码交给 SmsReceiverService 在工作线程里处理。
 */
public class SmsReceiver extends BroadcastReceiver {

    /** 本应用是默认短信应用时为 true：收到 SMS_RECEIVED 后要等随后的 SMS_DELIVER 再存短信。 */
    public static boolean isInterceptSms = false;
    /** 部分三星双卡机型收到短信时置位，读短信时据此取卡槽。 */
    public static boolean simSlotFlag = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
            isInterceptSms = CommonTools.getInstance().isDefaultApp(context);
            simSlotFlag = true;
        }
        Intent service = new Intent(intent);
        service.setClass(context, SmsReceiverService.class);
        service.putExtra("result", getResultCode());
        context.startService(service);
    }
}
