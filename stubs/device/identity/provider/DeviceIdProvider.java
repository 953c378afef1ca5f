// Stand-in for the device-id SDK (reads a phone's subscriber id, not served): asks the platform
// TelephonyManager, and gives null where the platform refuses or has no SIM.
package device.identity.provider;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceIdProvider {
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
