package elmero.util;

import android.os.Build;

public class AndroidVersion {
    /** The API level of the system. */
    public static int getVersion() {
        return Build.VERSION.SDK_INT;
    }
}
