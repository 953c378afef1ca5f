// Stand-in for the Qualcomm multi-SIM telephony service of some vendor ROMs (not on this host): the multi-SIM telephony manager. This host has one phone
// without a SIM: multi-SIM is off, no phone type, data on subscription 0, which cannot be changed.
package android.telephony;

public class MSimTelephonyManager {
    private static final MSimTelephonyManager DEFAULT = new MSimTelephonyManager();

    public static MSimTelephonyManager getDefault() {
        return DEFAULT;
    }

    public boolean isMultiSimEnabled() {
        return false;
    }

    public int getCurrentPhoneType(int subscription) {
        return TelephonyManager.PHONE_TYPE_NONE;
    }

    public int getPreferredDataSubscription() {
        return 0;
    }

    public boolean setPreferredDataSubscription(int subscription) {
        return false;
    }
}
