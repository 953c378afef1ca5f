package elmero.util.cypher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the library that hold device values (SIM IMSI and the like). They live in the
 * app's private preferences file of that name.
 */
public class CryptSharedPreferences {
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
