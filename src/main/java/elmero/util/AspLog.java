package elmero.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/** Log of the elmero library: prints only while isPrintLog is set (a debuggable host app). */
public class AspLog {
    public static boolean isPrintLog = false;

    public static void init(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        isPrintLog = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void v(String tag, String msg) {
        if (isPrintLog) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isPrintLog) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isPrintLog) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isPrintLog) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isPrintLog) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isPrintLog) Log.e(tag, String.valueOf(msg), tr);
    }
}
