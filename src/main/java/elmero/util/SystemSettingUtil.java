package elmero.util;

import android.content.ContentResolver;
import android.provider.Settings;

public class SystemSettingUtil {
    /** A global system setting (e.g. airplane_mode_on), or def when it can't be read. */
    public static int getInt(ContentResolver resolver, String name, int def) {
        try {
            return Settings.Global.getInt(resolver, name, def);
        } catch (Exception e) {
            return def;
        }
    }
}
