/*
 * Keeps the current picture of one network connection and tracks whether any part of it changed
 * since the last report. Raw input arrives through updateNetInfo (type, subtype, id, raw signal)
 * and updateQuality (ping statistics). Each value passes through a private setter that overwrites
 * the field and raises a change flag only when the value really differs. The signal is graded
 * against NetParam thresholds and quality and jitter are graded from ping loss and timing.
 * calcState then combines signal and quality into the connection state, so both must be settled
 * before it runs. reported() clears the flags, and the boolean results mark transitions worth
 * reporting.
 */
package com.huawei.mcs.ability.net;

import com.huawei.tep.utils.Logger;

public class NetInfo {
    private static final String TAG = "NetInfo";
    // base info

    public int netID;
    /**
     * Every classification starts as Unknow and stays so until the first update reaches the
     * matching calculation.
     */
    public NetConstant.NetType netType = NetConstant.NetType.Unknow;
    public NetConstant.NetSubType netSubType = NetConstant.NetSubType.Unknow;
    public NetConstant.NetState netState = NetConstant.NetState.Unknow;
    public NetConstant.NetSignal netSignal = NetConstant.NetSignal.Unknow;
    public NetConstant.NetQuality netQuality = NetConstant.NetQuality.Unknow;
    public NetConstant.NetDither netDither = NetConstant.NetDither.Unknow;
    /**
     * Set together by updateSniffer; none of the calculations in this class reads them.
     */
    protected int snifferCount = 0;
    protected int snifferWait = 0;
    protected int snifferMax = 0;
    /**
     * Ping statistics exactly as last passed to updateQuality; calcQuality and calcDither read
     * only these copies.
     */
    protected int pingAvg = 0;
    protected int pingMax = 0;
    protected int pingMin = 0;
    /**
     * calcQuality reads this on a 0 to 100 scale: exactly 100 means every ping was lost, and 10,
     * 20 and 40 are the grade boundaries.
     */
    protected int pingLost = 0;
    /**
     * Zero means no ping data, which forces both quality and dither to Unknow whatever the other
     * counters hold.
     */
    protected int pingCount = 0;
    // -100000 marks an unknown signal strength
    protected int signalDbm = -100000;
    /**
     * Counts calls to reported(); nothing in this class reads it.
     */
    protected int reportCount = 0;
    // report mode
    private boolean infoChangedBasic = false;
    private boolean infoChangedExtension = false;

    boolean isChangedBasic() {
        return this.infoChangedBasic;
    }

    boolean isChangedExtension() {
        return this.infoChangedExtension;
    }

    /**
     * The non-short-circuit | gives the same result as || here, because both operands are plain
     * field reads.
     */
    boolean isChangedDefault() {
        return this.infoChangedBasic | this.infoChangedExtension;
    }

    /**
     * Call this after delivering a report. It clears both flags, so later setter calls only flag
     * changes made since this report.
     */
    void reported() {
        this.reportCount++;
        this.infoChangedBasic = false;
        this.infoChangedExtension = false;
    }

    /**
     * All seven setters follow one pattern: the field is written and a flag raised only on a real
     * change, and the return says whether it changed. updateNetInfo depends on that return to
     * decide whether the ping data must be cleared. Enum values are compared by identity, which is
     * exact for enums.
     */
    private boolean setNetType(NetConstant.NetType netType) {
        if (netType != this.netType) {
            this.infoChangedBasic = true;
            this.netType = netType;
            return true;
        }
        return false;
    }

    private boolean setNetSubType(NetConstant.NetSubType netSubType) {
        if (netSubType != this.netSubType) {
            this.infoChangedBasic = true;
            this.netSubType = netSubType;
            return true;
        }
        return false;
    }

    private boolean setNetID(int netID) {
        if (netID != this.netID) {
            this.infoChangedBasic = true;
            this.netID = netID;
            return true;
        }
        return false;
    }

    private boolean setNetState(NetConstant.NetState netState) {
        if (netState != this.netState) {
            this.infoChangedBasic = true;
            this.netState = netState;
            return true;
        }
        return false;
    }

    /**
     * Signal, quality and dither setters raise the extension flag rather than the basic one, so
     * isChangedBasic ignores them.
     */
    private boolean setNetSignal(NetConstant.NetSignal signal) {
        if (signal != this.netSignal) {
            this.infoChangedExtension = true;
            this.netSignal = signal;
            return true;
        }
        return false;
    }

    private boolean setNetQuality(NetConstant.NetQuality netQuality) {
        if (netQuality != this.netQuality) {
            this.infoChangedExtension = true;
            this.netQuality = netQuality;
            return true;
        }
        return false;
    }

    private boolean setNetDither(NetConstant.NetDither netDither) {
        if (netDither != this.netDither) {
            this.infoChangedExtension = true;
            this.netDither = netDither;
            return true;
        }
        return false;
    }

    /**
     * Stores the three values as given; it raises no change flag and triggers no recalculation.
     */
    protected void updateSniffer(int count, int wait, int max) {
        this.snifferCount = count;
        this.snifferWait = wait;
        this.snifferMax = max;
    }

    /**
     * only signal should be calced first, then netState
     */

    private boolean calcNetSignalInDbm(int signal) {
        // The previous grade is kept so the end of the method can detect a recovery from Unknow or
        // Poor.
        NetConstant.NetSignal netSignalBefore = this.netSignal;
        // The raw reading is stored before grading; the mobile branch below may overwrite it with
        // -100000 when the subtype is not recognised.
        this.signalDbm = signal;
        // Grading rule: at or above the normal threshold is Strong, at or above the poor threshold
        // is Normal, and anything lower is Poor. For example, with thresholds of -70 and -85, a
        // reading of -75 grades Normal and -90 grades Poor. The -100000 marker always grades
        // Unknow.
        if (NetConstant.NetType.WIFI == netType) {
            if (-100000 == this.signalDbm) {
                this.setNetSignal(NetConstant.NetSignal.Unknow);
            } else if (NetParam.getSignalNormal(netType,
                    netSubType) <= signalDbm) {
                this.setNetSignal(NetConstant.NetSignal.Strong);
            } else if (NetParam.getSignalPoor(netType,
                    netSubType) <= signalDbm) {
                this.setNetSignal(NetConstant.NetSignal.Normal);
            } else {
                this.setNetSignal(NetConstant.NetSignal.Poor);
            }
        } else if (NetConstant.NetType.Mobile == netType) {
            // Both thresholds are fetched once for the current subtype. The CDMA, EVDO and
            // GSM/UMTS-family branches below apply the same comparison; they differ only in which
            // subtypes they accept.
            int thresholdPoor = NetParam.getSignalPoor(netType,
                    netSubType);
            int thresholdNormal = NetParam.getSignalNormal(
                    netType, netSubType);
            if (NetConstant.NetSubType.CDMA == netSubType) {
                if (-100000 == this.signalDbm) {
                    this.setNetSignal(NetConstant.NetSignal.Unknow);
                } else if (signalDbm >= thresholdNormal) {
                    this.setNetSignal(NetConstant.NetSignal.Strong);
                } else if (signalDbm >= thresholdPoor) {
                    this.setNetSignal(NetConstant.NetSignal.Normal);
                } else {
                    this.setNetSignal(NetConstant.NetSignal.Poor);
                }
            } else if (NetConstant.NetSubType.EVDO == netSubType) {
                if (-100000 == this.signalDbm) {
                    this.setNetSignal(NetConstant.NetSignal.Unknow);
                } else if (signalDbm >= thresholdNormal) {
                    this.setNetSignal(NetConstant.NetSignal.Strong);
                } else if (signalDbm >= thresholdPoor) {
                    this.setNetSignal(NetConstant.NetSignal.Normal);
                } else {
                    this.setNetSignal(NetConstant.NetSignal.Poor);
                }
            } else if (NetConstant.NetSubType.GPRS == netSubType
                    || NetConstant.NetSubType.EDGE == netSubType
                    || NetConstant.NetSubType.HSDPA == netSubType
                    || NetConstant.NetSubType.HSPA == netSubType
                    || NetConstant.NetSubType.HSUPA == netSubType
                    || NetConstant.NetSubType.UMTS == netSubType) {
                if (-100000 == this.signalDbm) {
                    this.setNetSignal(NetConstant.NetSignal.Unknow);
                } else if (signalDbm >= thresholdNormal) {
                    this.setNetSignal(NetConstant.NetSignal.Strong);
                } else if (signalDbm >= thresholdPoor) {
                    this.setNetSignal(NetConstant.NetSignal.Normal);
                } else {
                    this.setNetSignal(NetConstant.NetSignal.Poor);
                }
            } else {
                // For a mobile subtype outside the listed ones, the reading is discarded:
                // signalDbm is reset to the unknown marker and the grade becomes Unknow.
                Logger.d(TAG,
                        "calcSignal(): NetType:"
                                + NetUtils.getNetTypeDesc(netType)
                                + "; Conflict in NetSubType:" + netSubType);
                signalDbm = -100000;
                this.setNetSignal(NetConstant.NetSignal.Unknow);
            }
        } else {
            // Any other network type has no signal grading and always ends as Unknow.
            this.setNetSignal(NetConstant.NetSignal.Unknow);
        }
        // Consistency pass. For WiFi and mobile it only logs, and a None grade is the case
        // flagged. For wired, virtual and None types it logs any grade other than Unknow without
        // changing it. For an unrecognised type it also forces Unknow.
        if (NetConstant.NetType.WIFI == netType
                || NetConstant.NetType.Mobile == netType) {
            if (NetConstant.NetSignal.None == netSignal) {
                Logger.d(TAG,
                        "calcSignal(): NetType:"
                                + NetUtils.getNetTypeDesc(netType)
                                + "; Conflict in NetSignal:" + netSignal);
            }
        } else if (NetConstant.NetType.Bluetooth == netType
                || NetConstant.NetType.Ether == netType
                || NetConstant.NetType.Virtual == netType
                || NetConstant.NetType.Other == netType
                || NetConstant.NetType.None == netType) {
            if (NetConstant.NetSignal.Unknow != netSignal) {
                Logger.d(TAG,
                        "calcSignal(): NetType:"
                                + NetUtils.getNetTypeDesc(netType)
                                + "; Conflict in NetSignal:" + netSignal);
            }
        } else {
            Logger.d(TAG, "calcSignal(): Conflict in NetType:"
                    + netType);
            this.setNetSignal(NetConstant.NetSignal.Unknow);
        }

        // report when the signal recovers from unknown or poor to normal or strong
        boolean isChaged = (NetConstant.NetType.WIFI == netType || NetConstant.NetType.Mobile == netType)
                && (NetConstant.NetSignal.Unknow == netSignalBefore
                        || NetConstant.NetSignal.Poor == netSignalBefore)
                && (NetConstant.NetSignal.Strong == netSignal || NetConstant.NetSignal.Normal == netSignal);
        // The non-short-circuit | makes calcState run even when a recovery was already detected,
        // so the state is always recomputed from the new signal grade. The result is true on a
        // signal recovery or when calcState reports one.
        return isChaged | calcState();
    }

    /**
     * Derives the connection state from the current signal and quality grades, so both must be
     * updated before calling it. It returns true only on a move from Disconnected or Unstable to
     * Stable. For example, Unstable to Stable returns true, but Unknow to Stable returns false,
     * even though the basic change flag is raised in both cases.
     */
    protected boolean calcState() {
        NetConstant.NetState netStateBefore = this.netState;
        // WiFi and mobile: the quality grade decides. Fine through Busy3 gives Stable, Low and Bad
        // give Unstable, Lost gives Disconnected, and Unknow quality gives an Unknow state. An
        // Unknow signal is not held against the connection.
        if (NetConstant.NetType.WIFI == netType
                || NetConstant.NetType.Mobile == netType) {
            if (NetConstant.NetSignal.Unknow == netSignal) {
                if (NetConstant.NetQuality.Fine == netQuality
                        || NetConstant.NetQuality.Good == netQuality
                        || NetConstant.NetQuality.Normal == netQuality
                        || NetConstant.NetQuality.Busy1 == netQuality
                        || NetConstant.NetQuality.Busy2 == netQuality
                        || NetConstant.NetQuality.Busy3 == netQuality) {
                    this.setNetState(NetConstant.NetState.Stable);
                } else if (NetConstant.NetQuality.Low == netQuality
                        || NetConstant.NetQuality.Bad == netQuality) {
                    this.setNetState(NetConstant.NetState.Unstable);
                } else if (NetConstant.NetQuality.Lost == netQuality) {
                    this.setNetState(NetConstant.NetState.Disconnected);
                } else if (NetConstant.NetQuality.Unknow == netQuality) {
                    Logger.d(TAG,
                            "calcState() NetType:"
                                    + NetUtils.getNetTypeDesc(netType)
                                    + "; NetSignal:"
                                    + NetUtils.getNetSignalDesc(netSignal)
                                    + "; netQuality:" + netQuality);
                    this.setNetState(NetConstant.NetState.Unknow);
                } else {
                    Logger.d(TAG,
                            "calcState() NetType:"
                                    + NetUtils.getNetTypeDesc(netType)
                                    + "; NetSignal:"
                                    + NetUtils.getNetSignalDesc(netSignal)
                                    + "; Conflict in netQuality" + netQuality);
                    this.setNetState(NetConstant.NetState.Unknow);
                }
            } else if (NetConstant.NetSignal.Poor == netSignal) {
                // A Poor signal caps the state at Unstable. Even Fine to Busy3 quality only
                // reaches Unstable, and that combination is logged as a conflict.
                if (NetConstant.NetQuality.Fine == netQuality
                        || NetConstant.NetQuality.Good == netQuality
                        || NetConstant.NetQuality.Normal == netQuality
                        || NetConstant.NetQuality.Busy1 == netQuality
                        || NetConstant.NetQuality.Busy2 == netQuality
                        || NetConstant.NetQuality.Busy3 == netQuality) {
                    Logger.d(TAG,
                            "calcState(): conflict in poor signal, netQuality="
                                    + NetUtils.getNetQualityDesc(netQuality));
                    this.setNetState(NetConstant.NetState.Unstable);
                } else if (NetConstant.NetQuality.Low == netQuality
                        || NetConstant.NetQuality.Bad == netQuality) {
                    this.setNetState(NetConstant.NetState.Unstable);
                } else if (NetConstant.NetQuality.Lost == netQuality) {
                    this.setNetState(NetConstant.NetState.Disconnected);
                } else if (NetConstant.NetQuality.Unknow == netQuality) {
                    Logger.d(TAG,
                            "calcState(): NetType:"
                                    + NetUtils.getNetTypeDesc(netType)
                                    + "; NetSignal:"
                                    + NetUtils.getNetSignalDesc(netSignal)
                                    + "; netQuality:"
                                    + NetUtils.getNetQualityDesc(netQuality));
                    this.setNetState(NetConstant.NetState.Unknow);
                } else {
                    Logger.d(TAG,
                            "calcState(): NetType:"
                                    + NetUtils.getNetTypeDesc(netType)
                                    + "; NetSignal:"
                                    + NetUtils.getNetSignalDesc(netSignal)
                                    + "; Conflict in netQuality" + netQuality);
                    this.setNetState(NetConstant.NetState.Unknow);
                }
            } else if (NetConstant.NetSignal.Normal == netSignal
                    || NetConstant.NetSignal.Strong == netSignal) {
                // A Normal or Strong signal adds nothing beyond the quality grade; the mapping
                // matches the Unknow-signal case.
                if (NetConstant.NetQuality.Fine == netQuality
                        || NetConstant.NetQuality.Good == netQuality
                        || NetConstant.NetQuality.Normal == netQuality
                        || NetConstant.NetQuality.Busy1 == netQuality
                        || NetConstant.NetQuality.Busy2 == netQuality
                        || NetConstant.NetQuality.Busy3 == netQuality) {
                    this.setNetState(NetConstant.NetState.Stable);
                } else if (NetConstant.NetQuality.Low == netQuality
                        || NetConstant.NetQuality.Bad == netQuality) {
                    this.setNetState(NetConstant.NetState.Unstable);
                } else if (NetConstant.NetQuality.Lost == netQuality) {
                    this.setNetState(NetConstant.NetState.Disconnected);
                } else if (NetConstant.NetQuality.Unknow == netQuality) {
                    Logger.d(TAG,
                            "calcState(): NetType:"
                                    + NetUtils.getNetTypeDesc(netType)
                                    + "; NetSignal:"
                                    + NetUtils.getNetSignalDesc(netSignal)
                                    + "; netQuality:" + netQuality);
                    this.setNetState(NetConstant.NetState.Unknow);
                } else {
                    Logger.d(TAG,
                            "calcState(): NetType:"
                                    + NetUtils.getNetTypeDesc(netType)
                                    + "; NetSignal:"
                                    + NetUtils.getNetSignalDesc(netSignal)
                                    + "; Conflict in netQuality" + netQuality);
                    this.setNetState(NetConstant.NetState.Unknow);
                }
            } else {
                // Any other signal grade, such as None, gives an Unknow state.
                Logger.d(TAG,
                        "calcState(): NetType:"
                                + NetUtils.getNetTypeDesc(netType)
                                + "; Conflict in NetSignal:" + netSignal);
                this.setNetState(NetConstant.NetState.Unknow);
            }
        } else if (NetConstant.NetType.Bluetooth == netType
                || NetConstant.NetType.Ether == netType
                || NetConstant.NetType.Virtual == netType
                || NetConstant.NetType.Other == netType) {
            if (NetConstant.NetSignal.Unknow == netSignal) {
                if (NetConstant.NetQuality.Fine == netQuality
                        || NetConstant.NetQuality.Good == netQuality
                        || NetConstant.NetQuality.Normal == netQuality
                        || NetConstant.NetQuality.Busy1 == netQuality
                        || NetConstant.NetQuality.Busy2 == netQuality
                        || NetConstant.NetQuality.Busy3 == netQuality) {
                    this.setNetState(NetConstant.NetState.Stable);
                } else if (NetConstant.NetQuality.Low == netQuality
                        || NetConstant.NetQuality.Bad == netQuality) {
                    this.setNetState(NetConstant.NetState.Unstable);
                } else if (NetConstant.NetQuality.Lost == netQuality) {
                    this.setNetState(NetConstant.NetState.Disconnected);
                } else if (NetConstant.NetQuality.Unknow == netQuality) {
                    Logger.d(TAG,
                            "calcState(): NetType:"
                                    + NetUtils.getNetTypeDesc(netType)
                                    + "; NetSignal:"
                                    + NetUtils.getNetSignalDesc(netSignal)
                                    + "; netQuality:" + netQuality);
                    this.setNetState(NetConstant.NetState.Unknow);
                } else {
                    Logger.d(TAG,
                            "calcState(): NetType:"
                                    + NetUtils.getNetTypeDesc(netType)
                                    + "; NetSignal:"
                                    + NetUtils.getNetSignalDesc(netSignal)
                                    + "; Conflict in netQuality" + netQuality);
                    this.setNetState(NetConstant.NetState.Unknow);
                }
            } else {
                Logger.d(TAG,
                        "calcState(): NetType:"
                                + NetUtils.getNetTypeDesc(netType)
                                + "; Conflict in NetSignal:" + netSignal);
                this.setNetState(NetConstant.NetState.Unknow);
            }
        } else if (NetConstant.NetType.None == netType) {
            // With no network, every recognised quality grade yields Disconnected. Grades that
            // imply traffic are logged as conflicts, and only an unexpected quality value gives an
            // Unknow state.
            if (NetConstant.NetSignal.Unknow == netSignal) {
                if (NetConstant.NetQuality.Fine == netQuality
                        || NetConstant.NetQuality.Good == netQuality
                        || NetConstant.NetQuality.Normal == netQuality) {
                    Logger.d(TAG,
                            "calcState(): NetType:"
                                    + NetUtils.getNetTypeDesc(netType)
                                    + "; NetSignal:"
                                    + NetUtils.getNetSignalDesc(netSignal)
                                    + "; Conflict in netQuality" + netQuality);
                    this.setNetState(NetConstant.NetState.Disconnected);
                } else if (NetConstant.NetQuality.Busy1 == netQuality
                        || NetConstant.NetQuality.Busy2 == netQuality
                        || NetConstant.NetQuality.Busy3 == netQuality
                        || NetConstant.NetQuality.Low == netQuality
                        || NetConstant.NetQuality.Bad == netQuality) {
                    Logger.d(TAG,
                            "calcState(): NetType:"
                                    + NetUtils.getNetTypeDesc(netType)
                                    + "; NetSignal:"
                                    + NetUtils.getNetSignalDesc(netSignal)
                                    + "; Conflict in netQuality" + netQuality);
                    this.setNetState(NetConstant.NetState.Disconnected);
                } else if (NetConstant.NetQuality.Lost == netQuality
                        || NetConstant.NetQuality.Unknow == netQuality) {
                    this.setNetState(NetConstant.NetState.Disconnected);
                } else {
                    Logger.d(TAG,
                            "calcState(): NetType:"
                                    + NetUtils.getNetTypeDesc(netType)
                                    + "; NetSignal:"
                                    + NetUtils.getNetSignalDesc(netSignal)
                                    + "; Conflict in netQuality" + netQuality);
                    this.setNetState(NetConstant.NetState.Unknow);
                }
            } else {
                Logger.d(TAG,
                        "calcState(): NetType:"
                                + NetUtils.getNetTypeDesc(netType)
                                + "; Conflict in NetSignal:" + netSignal);
                this.setNetState(NetConstant.NetState.Unknow);
            }
        } else {
            // An unrecognised network type always gives an Unknow state.
            Logger.d(TAG, "calcState(): Conflict in NetType:"
                    + netType);
            this.setNetState(NetConstant.NetState.Unknow);
        }

        return (NetConstant.NetState.Disconnected == netStateBefore || NetConstant.NetState.Unstable == netStateBefore)
                && NetConstant.NetState.Stable == this.netState;
    }

    /**
     * Grades quality from the ping statistics, then recomputes dither and state. Loss is checked
     * first: above 40 is Bad, above 20 Low, above 10 Busy3, above 0 Busy2. Only loss-free runs are
     * graded by average time: above 600 is Busy1, above 300 Normal, above 100 Good, otherwise
     * Fine. For example, pingLost 15 gives Busy3, and pingLost 0 with pingAvg 250 gives Good.
     */
    protected boolean calcQuality() {
        if (0 == pingCount) {
            if (0 < pingLost || 0 < pingAvg || 0 < pingMax
                    || 0 < pingMin) {
                Logger.d(TAG,
                        "calcQuality(): pingCount conflict, pingLost:"
                                + pingLost + "; pingAvg:" + pingAvg
                                + "; pingMax:" + pingMax + "; pingMin:"
                                + pingMin);
            }
            this.setNetQuality(NetConstant.NetQuality.Unknow);
            this.setNetDither(NetConstant.NetDither.Unknow);
        } else {
            // With every ping lost there are no round-trip times, so dither is set to Unknow
            // instead of calculated.
            if (100 == pingLost) {
                this.setNetQuality(NetConstant.NetQuality.Lost);
                this.setNetDither(NetConstant.NetDither.Unknow);
            } else {
                if (40 < pingLost) {
                    this.setNetQuality(NetConstant.NetQuality.Bad);
                    this.calcDither();
                } else if (20 < pingLost) {
                    this.setNetQuality(NetConstant.NetQuality.Low);
                    this.calcDither();
                } else if (10 < pingLost) {
                    this.setNetQuality(NetConstant.NetQuality.Busy3);
                    this.calcDither();
                } else if (0 < pingLost) {
                    this.setNetQuality(NetConstant.NetQuality.Busy2);
                    this.calcDither();
                } else {
                    if (600 < pingAvg) {
                        this.setNetQuality(NetConstant.NetQuality.Busy1);
                        this.calcDither();
                    } else if (300 < pingAvg) {
                        this.setNetQuality(NetConstant.NetQuality.Normal);
                        this.calcDither();
                    } else if (100 < pingAvg) {
                        this.setNetQuality(NetConstant.NetQuality.Good);
                        this.calcDither();
                    } else {
                        this.setNetQuality(NetConstant.NetQuality.Fine);
                        this.calcDither();
                    }
                }
            }
        }
        // The result is true whenever quality ends Unknow, Lost, Bad or Low, even if unchanged,
        // and also when calcState reports a recovery. The | makes calcState always run, so the
        // state follows the new quality.
        return (NetConstant.NetQuality.Unknow == netQuality
                || NetConstant.NetQuality.Lost == netQuality
                || NetConstant.NetQuality.Bad == netQuality || NetConstant.NetQuality.Low == netQuality)
                | this.calcState();
    }

    /**
     * Grades jitter from integer ratios of the ping times. If avg/min, max/avg and max/min are all
     * small, the grade is None. Otherwise a small avg/min gives Some. After that, pingMax under
     * 100 gives Some, a small max/avg gives Many, and anything else gives Part. For example, min
     * 50, avg 80 and max 200 give ratios 1, 2 and 4, which grades Some. Min 40, avg 100 and max
     * 300 give 2, 3 and 7, which grades Part.
     */
    public boolean calcDither() {
        // Any non-positive value leads to Unknow, which also keeps the three divisions below from
        // dividing by zero.
        if (0 >= pingMin || 0 >= pingAvg || 0 >= pingMax) {
            Logger.d(TAG,
                    "netDither(): Conflict ping value, pingMin:"
                            + pingMin + "; pingAvg:" + pingAvg
                            + "; pingMax:" + pingMax);
            this.setNetDither(NetConstant.NetDither.Unknow);
        } else {
            // Integer division truncates, so 99/50 yields 1 and still counts as below 2.
            int avg2min = pingAvg / pingMin;
            int max2avg = pingMax / pingAvg;
            int max2min = pingMax / pingMin;
            if (avg2min < 2 && max2avg < 2 && max2min < 5) {
                this.setNetDither(NetConstant.NetDither.None);
            } else {
                if (avg2min < 2) {
                    this.setNetDither(NetConstant.NetDither.Some);
                } else {
                    if (100 > pingMax) {
                        this.setNetDither(NetConstant.NetDither.Some);
                    } else if (max2avg < 2) {
                        this.setNetDither(NetConstant.NetDither.Many);
                    } else {
                        this.setNetDither(NetConstant.NetDither.Part);
                    }
                }
            }
        }
        // calcDither do not report
        return false;
    }

    /**
     * Replaces all five statistics at once and regrades from them. Passing all zeros is the reset
     * used by updateNetInfo and leaves quality and dither Unknow.
     */
    protected boolean updateQuality(int pingCount, int pingLost,
            int pingAvg, int pingMax, int pingMin) {
        Logger.d(TAG,
                "updateQuality(): pingCount:" + pingCount
                        + "; pingLost:" + pingLost + "; pingAvg:"
                        + pingAvg + "; pingMin:" + pingMin);
        this.pingCount = pingCount;
        this.pingLost = pingLost;
        this.pingAvg = pingAvg;
        this.pingMax = pingMax;
        this.pingMin = pingMin;
        return this.calcQuality();
    }

    /**
     * Returns true if type, subtype or id changed, or if the signal or state calculation reports a
     * recovery.
     */
    protected boolean updateNetInfo(NetConstant.NetType type,
            NetConstant.NetSubType subType, int id, int signal) {
        // when type, subType or id changes, clear ping data
        boolean infoChanged = false;
        // The non-short-circuit | runs all three setters. With ||, a changed type would skip
        // updating the subtype and id.
        if (this.setNetType(type) | this.setNetSubType(subType)
                | this.setNetID(id)) {
            infoChanged = true;
            // Ping data measured on the previous network no longer applies, so quality drops to
            // Unknow. The state is recomputed here with the old signal grade, and the result of
            // updateQuality is discarded.
            this.updateQuality(0, 0, 0, 0, 0);
        }
        // The signal is graded last, and that step recomputes the state again, so the state
        // returned reflects the new signal and the cleared quality. The | ensures grading happens
        // even when infoChanged is already true.
        return infoChanged | this.calcNetSignalInDbm(signal);
    }
}
