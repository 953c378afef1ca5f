package elmero.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Small common helpers of the elmero library. */
public class Utils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** Whether url is a complete http or https address (no decoding needed). */
    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** A system property (android.os.SystemProperties), or def where it is not set or not readable. */
    public static String getSystemProperty(String key, String def) {
        Object value = ReflectHelper.callStaticMethod("android.os.SystemProperties", "get",
                new Class<?>[] { String.class, String.class }, new Object[] { key, def });
        return value instanceof String ? (String) value : def;
    }

    /** The external storage directories this app can use, or null when none is mounted. */
    public static String[] getExternalStorageDirectories(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        List<String> paths = new ArrayList<String>();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir != null) {
                    paths.add(dir.getPath());
                }
            }
        }
        return paths.isEmpty() ? null : paths.toArray(new String[paths.size()]);
    }
}
