/*
 * Base for dual-SIM access. Subclasses fill in the dual flag, both IMSIs and both SIM states, and
 * implement sendData to send binary SMS data through a chosen card. The getters and toString only
 * read those fields, so they show whatever the subclass constructor stored.
 */
package com.cmcc.sso.sim;

import android.app.PendingIntent;
import android.os.Build;
import android.telephony.TelephonyManager;

public abstract class DualSimBase {

    /**
     * Set once, from Build.VERSION.SDK_INT, when the class loads.
     */
    public static int sdkVersion;

    static {
        sdkVersion = Build.VERSION.SDK_INT;
    }
    /**
     * 是否双卡
     */
    protected boolean dualSim = false;

    /**
     * 第一张卡
     */
    protected String imsi1;
    /**
     * 第二张卡
     */
    protected String imsi2;

    /**
     * 第一张卡状态
     */
    protected int state1 = -1;
    /**
     * 第二张卡状态
     */
    protected int state2 = -1;

    /**
     * 发送短信
     * @param number       手机号码。
     * @param smsc         短信中心号码。
     * @param port         端口
     * @param data         具体需要发送的二进制数据。
     * @param sentIntent   用来确认发送成功的Intent，一般是一个BroadcastIntent，
     *                     如果用户不用结果到达，可以传递null.
     * @param deliveryIntent 用来确认接收方成功收取到了信息。
     * @param simNo  发送所用的卡
     * @return 是否发送成功
     */
    public abstract boolean sendData(String number, String smsc, short port,
                                     byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent, int simNo);

    /**
     * Maps a TelephonyManager SIM state code to a Chinese label; any other code, including the
     * field default -1, gives 未知状态.
     */
    private static String describeState(int simState) {
        StringBuffer sb = new StringBuffer();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                sb.append("没插卡");
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                sb.append("锁定状态，需要用户的PIN码解锁");
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                sb.append("锁定状态，需要用户的PUK码解锁");
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                sb.append("锁定状态，需要网络的PIN码解锁");
                break;
            case TelephonyManager.SIM_STATE_READY:
                sb.append("就绪状态");
                break;
            default:
                sb.append("未知状态");
                break;
        }
        return sb.toString();
    }

    /**
     * Returns the raw code, which stays -1 unless a subclass stored another value.
     */
    public final int getSim1State() {
        return state1;
    }

    public final int getSim2State() {
        return state2;
    }

    @Override
    public final String toString() {
        // Debug text listing the dual flag, both IMSIs and each state as rendered by
        // describeState.
        final StringBuilder sb = new StringBuilder("DualsimBase{");
        sb.append("\n是否双卡：").append(dualSim);
        sb.append("\n卡1Imsi：").append(imsi1).append('\'');
        sb.append("\n卡2Imsi：").append(imsi2).append('\'');
        sb.append("\n卡1状态：").append(describeState(this.state1));
        sb.append("\n卡2状态：").append(describeState(this.state2));
        sb.append('}');
        return sb.toString();
    }
}
