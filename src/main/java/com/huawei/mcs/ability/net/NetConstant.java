package com.huawei.mcs.ability.net;

/**
 * Value sets of the network monitor.
 */
public final class NetConstant {

    private NetConstant() {
    }

    /** Kind of the active connection. */
    public enum NetType {
        Unknow, None, Mobile, WIFI, Bluetooth, Ether, Virtual, Other
    }

    /** Radio technology of a mobile connection. */
    public enum NetSubType {
        Unknow, GPRS, EDGE, UMTS, CDMA, EVDO, HSDPA, HSUPA, HSPA
    }

    /** Whether the connection can be relied on. */
    public enum NetState {
        Unknow, Disconnected, Unstable, Stable
    }

    /** Signal strength class. */
    public enum NetSignal {
        Unknow, None, Poor, Normal, Strong
    }

    /** Quality class from latency and loss. */
    public enum NetQuality {
        Unknow, Lost, Bad, Low, Busy3, Busy2, Busy1, Normal, Good, Fine
    }

    /** How much the measurements jitter. */
    public enum NetDither {
        Unknow, None, Some, Part, Many
    }

    /** How a probe reaches its host. */
    public enum NetModel {
        Dummy, System, Icmp, Tcp, Http
    }

    /** Progress of a probe, passed to its callback. */
    public enum NetAction {
        Progress, Success, Fail, Cancel
    }

    /** Which changes are reported to the monitor callback. */
    public enum NetReport {
        Any, Default, Basic
    }
}
