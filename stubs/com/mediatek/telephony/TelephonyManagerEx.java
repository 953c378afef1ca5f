// Stand-in for MediaTek's dual-SIM telephony extension (vendor ROM, not on this host): this host
// has no SIM in any slot.
package com.mediatek.telephony;

import android.telephony.TelephonyManager;

public class TelephonyManagerEx {
    private static final TelephonyManagerEx DEFAULT = new TelephonyManagerEx();

    public static TelephonyManagerEx getDefault() {
        return DEFAULT;
    }

    public int getSimState(int slotId) {
        return TelephonyManager.SIM_STATE_ABSENT;
    }
}
