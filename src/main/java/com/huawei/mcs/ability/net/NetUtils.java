/*
 * Static helpers for network probing and for turning network status enums into upper-case labels.
 * The address and URL checks reject only null and empty text, and the port check accepts 1 to
 * 65534. The two probes resolve a host, then time either an InetAddress.isReachable test or a TCP
 * connect in milliseconds, and return -1 on failure. Each description method compares its argument
 * against the constants in turn and falls back to a fixed label for null or unmatched values, so
 * none of them throws.
 */
package com.huawei.mcs.ability.net;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public final class NetUtils {
    public static boolean isAvaliableAddr(final String addr) {
        // The null check comes first so equals is never called on null; whitespace-only text still
        // counts as available.
        return (null != addr) && !addr.equals("");
    }

    public static boolean isAvaliableUrl(final String url) {
        return (null != url) && !url.equals("");
    }

    public static boolean isAvaliablePort(final int port) {
        // Both ends are exclusive: 0 and 65535 return false, while 80 returns true.
        return port > 0 && port < 65535;
    }

    public static int tryReachable(String ipString, int timeOut) {
        try {
            // The name is resolved before the clock starts, so DNS lookup time is not included in
            // the result.
            InetAddress ipAddress = InetAddress.getByName(ipString);
            long startTime = System.currentTimeMillis();
            // A test that gets no answer within timeOut milliseconds returns -1, the same value as
            // a resolution or I/O failure, so callers cannot tell these cases apart.
            if (!ipAddress.isReachable(timeOut)) {
                Log.w("", "tryReachable, unReachable");
                return -1;
            } else {
                long endTime = System.currentTimeMillis();
                // This is elapsed wall-clock time: a start of 1000 and an end of 1042 give 42.
                // Unlike tryTcpPort, the value is not clamped.
                return (int) (endTime - startTime);
            }
        } catch (UnknownHostException e) {
            Log.e("", "UnknownHostException occurs");
        } catch (IOException e) {
            Log.e("", "IOException occurs");
        }
        return -1;
    }

    public static int tryTcpPort(String ipString, int port, int timeOut) {
        // The result stays -1 whenever connect throws, because netTime is only overwritten after a
        // successful connect.
        long netTime = -1;
        Socket socket = null;
        try {
            long start = 0;
            long end = 0;
            // The InetSocketAddress constructor resolves the host name, and an out-of-range port
            // makes it throw IllegalArgumentException, which the broad catch below also turns into
            // -1.
            InetSocketAddress socketAddr = new InetSocketAddress(ipString, port);
            socket = new Socket();
            start = System.currentTimeMillis();
            // A timeOut of 0 means no timeout for Socket.connect, so the call can block until the
            // operating system gives up.
            socket.connect(socketAddr, timeOut);
            end = System.currentTimeMillis();
            netTime = end - start;
            // The result is clamped to 0..2000 ms: a backwards clock step gives 0, and a connect
            // that took 3500 ms reports 2000.
            if (netTime < 0) {
                netTime = 0;
            }
            if (netTime > 2000) {
                netTime = 2000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The socket is closed on both success and failure; it is null only when the
                // address constructor threw before new Socket() ran.
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // a failed close counts as unreachable
                netTime = -1;
            }
        }
        return (int) netTime;
    }

    protected static String getNetTypeDesc(NetConstant.NetType type) {
        if (NetConstant.NetType.None == type) {
            // None maps to an empty string, while null and unmatched values reach the final NULL
            // label.
            return "";
        }
        if (NetConstant.NetType.WIFI == type) {
            return "WIFI";
        }
        if (NetConstant.NetType.Mobile == type) {
            return "MOBILE";
        }
        if (NetConstant.NetType.Bluetooth == type) {
            return "BLUETOOTH";
        }
        if (NetConstant.NetType.Ether == type) {
            return "ETHER";
        }
        if (NetConstant.NetType.Virtual == type) {
            return "VIRTUAL";
        }
        if (NetConstant.NetType.Other == type) {
            return "OTHER";
        }
        // unknow
        if (NetConstant.NetType.Unknow == type) {
            return "UNKNOW";
        }
        return "NULL";
    }

    protected static String getNetSubTypeDesc(NetConstant.NetSubType subType) {
        // This method has no None case, so null and any subtype without a branch here both give
        // NULL.
        if (NetConstant.NetSubType.GPRS == subType) {
            return "GPRS";
        }
        if (NetConstant.NetSubType.EDGE == subType) {
            return "EDGE";
        }
        if (NetConstant.NetSubType.HSDPA == subType) {
            return "HSDPA";
        }
        if (NetConstant.NetSubType.HSPA == subType) {
            return "HSPA";
        }
        if (NetConstant.NetSubType.HSUPA == subType) {
            return "HSUPA";
        }
        if (NetConstant.NetSubType.CDMA == subType) {
            return "CDMA";
        }
        if (NetConstant.NetSubType.EVDO == subType) {
            return "EVDO";
        }
        if (NetConstant.NetSubType.UMTS == subType) {
            return "UMTS";
        }
        // unknow
        if (NetConstant.NetSubType.Unknow == subType) {
            return "UNKNOW";
        }
        return "NULL";
    }

    protected static String getNetStateDesc(NetConstant.NetState state) {
        if (NetConstant.NetState.Disconnected == state) {
            return "DISCONNECTED";
        }
        if (NetConstant.NetState.Unstable == state) {
            return "UNSTABLE";
        }
        if (NetConstant.NetState.Stable == state) {
            return "STABLE";
        }
        // unknow
        if (NetConstant.NetState.Unknow == state) {
            return "UNKNOW";
        }
        return "NULL";
    }

    protected static String getNetSignalDesc(NetConstant.NetSignal signal) {
        // Poor
        if (NetConstant.NetSignal.Poor == signal) {
            return "POOR";
        }
        // Normal
        if (NetConstant.NetSignal.Normal == signal) {
            return "NORMAL";
        }
        // Strong
        if (NetConstant.NetSignal.Strong == signal) {
            return "STRONG";
        }
        // Unknow
        if (NetConstant.NetSignal.Unknow == signal) {
            return "UNKNOW";
        }
        return "NULL";
    }

    protected static String getNetQualityDesc(NetConstant.NetQuality quality) {
        if (NetConstant.NetQuality.Lost == quality) {
            return "LOST";
        }
        if (NetConstant.NetQuality.Bad == quality) {
            return "BAD";
        }
        if (NetConstant.NetQuality.Low == quality) {
            return "LOW";
        }
        // The three Busy levels collapse into one BUSY label, so the label alone cannot tell them
        // apart.
        if (NetConstant.NetQuality.Busy1 == quality) {
            return "BUSY";
        }
        if (NetConstant.NetQuality.Busy2 == quality) {
            return "BUSY";
        }
        if (NetConstant.NetQuality.Busy3 == quality) {
            return "BUSY";
        }
        if (NetConstant.NetQuality.Normal == quality) {
            return "NORMAL";
        }
        if (NetConstant.NetQuality.Good == quality) {
            return "GOOD";
        }
        if (NetConstant.NetQuality.Fine == quality) {
            return "FINE";
        }
        // unknow
        if (NetConstant.NetQuality.Unknow == quality) {
            return "UNKNOW";
        }
        // Unlike the other description methods, null or an unmatched quality falls back to UNKNOW
        // rather than NULL.
        return "UNKNOW";
    }

    protected static String getNetDitherDesc(NetConstant.NetDither dither) {
        if (NetConstant.NetDither.None == dither) {
            return "NONE";
        }
        if (NetConstant.NetDither.Some == dither) {
            return "SOME";
        }
        if (NetConstant.NetDither.Part == dither) {
            return "PART";
        }
        if (NetConstant.NetDither.Many == dither) {
            return "MANY";
        }
        // unknow
        if (NetConstant.NetDither.Unknow == dither) {
            return "UNKNOW";
        }
        return "NULL";
    }
}
