package com.cmcc.aoe.constant;

import android.os.Build;

/**
 * Fixed OS and client identifiers; the five numeric fields all hold the same value.
 */
public final class DeviceConstants {
    /**
     * Prefixes the OS release with android; e.g. release 10 gives android10.
     */
    public static final String osVersion = (new StringBuilder("android")
            .append(Build.VERSION.RELEASE).toString());
    public static final Integer clientVersion = Integer.valueOf(6503);
    public static final Integer protocolVersion = Integer.valueOf(6503);
    public static final Integer sourceId = Integer.valueOf(6503);
    public static final Integer channelVersion = Integer.valueOf(6503);
    public static final Integer buildVersion = Integer.valueOf(6503);

}
