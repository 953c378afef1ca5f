package com.huawei.mcs.ability.net;

import com.huawei.mcs.ability.net.NetConstant.NetModel;
import com.huawei.mcs.ability.net.NetConstant.NetReport;
import com.huawei.mcs.ability.net.NetConstant.NetSubType;
import com.huawei.mcs.ability.net.NetConstant.NetType;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.StringUtil;

/**
 * Probe settings of the network monitor: hosts, ports and models from McsConfig (the NET_PING_* and
 * NET_SNIFFER_* keys, else NET_DETECT_*), timings and signal thresholds per network type.
 */
public final class NetParam {

    private static NetReport netReport = NetReport.Default;

    private NetParam() {
    }

    /** Back to the defaults; called whenever a monitor is registered. */
    public static synchronized void reset() {
        netReport = NetReport.Default;
    }

    public static synchronized NetReport getNetReport() {
        return netReport;
    }

    public static String getPingAddr() {
        return config("NET_PING_ADDR", "NET_DETECT_ADDR");
    }

    public static int getPingPort() {
        return toInt(config("NET_PING_PORT", "NET_DETECT_PORT"), 80);
    }

    public static NetModel getPingModel() {
        return toModel(config("NET_PING_MODEL", "NET_DETECT_MODEL"));
    }

    public static String getSnifferAddr() {
        return config("NET_SNIFFER_ADDR", "NET_DETECT_ADDR");
    }

    public static int getSnifferPort() {
        return toInt(config("NET_SNIFFER_PORT", "NET_DETECT_PORT"), 80);
    }

    public static NetModel getSnifferModel() {
        return toModel(config("NET_SNIFFER_MODEL", "NET_DETECT_MODEL"));
    }

    /** Probe timeout in ms: slow mobile networks get more time. */
    public static int getTimeout(NetType type, NetSubType subType) {
        return isSlow(type, subType) ? 5000 : 2000;
    }

    public static int getPingCycles(NetType type, NetSubType subType) {
        return 1;
    }

    public static int getPingThreadsPerCycle(NetType type, NetSubType subType) {
        return isSlow(type, subType) ? 2 : 5;
    }

    public static int getPingPacketsPerThread(NetType type, NetSubType subType) {
        return 2;
    }

    public static int getPingPacketInterval(NetType type, NetSubType subType) {
        return isSlow(type, subType) ? 2000 : 1000;
    }

    public static int getSnifferRetry(NetType type, NetSubType subType) {
        return isSlow(type, subType) ? 5 : 10;
    }

    /** Wait before the next sniffer attempt: longer after each attempt, at most 10 s. */
    public static int getSnifferDelay(NetType type, NetSubType subType, int count) {
        int base = isSlow(type, subType) ? 1000 : 500;
        return Math.min(10000, base * Math.max(1, count));
    }

    /** Least dBm of a normal signal. */
    public static int getSignalNormal(NetType type, NetSubType subType) {
        if (NetType.WIFI == type) {
            return -70;
        }
        if (NetSubType.CDMA == subType || NetSubType.EVDO == subType) {
            return -85;
        }
        return -95;
    }

    /** Least dBm of a poor (still usable) signal. */
    public static int getSignalPoor(NetType type, NetSubType subType) {
        if (NetType.WIFI == type) {
            return -85;
        }
        if (NetSubType.CDMA == subType || NetSubType.EVDO == subType) {
            return -100;
        }
        return -105;
    }

    private static boolean isSlow(NetType type, NetSubType subType) {
        return NetType.Mobile == type
                && (NetSubType.GPRS == subType || NetSubType.EDGE == subType || NetSubType.CDMA == subType
                        || NetSubType.Unknow == subType);
    }

    private static String config(String key, String fallbackKey) {
        String value = McsConfig.get(key);
        return StringUtil.isNullOrEmpty(value) ? McsConfig.get(fallbackKey) : value;
    }

    private static int toInt(String value, int def) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static NetModel toModel(String value) {
        if (!StringUtil.isNullOrEmpty(value)) {
            for (NetModel model : NetModel.values()) {
                if (model.name().equalsIgnoreCase(value)) {
                    return model;
                }
            }
        }
        return NetModel.Tcp;
    }
}
