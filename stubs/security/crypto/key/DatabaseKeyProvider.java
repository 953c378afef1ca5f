// Stand-in for the native key provider of the encrypted enterprise database (native code, not in
// this tree): a random key made once per install and kept in the app's private preferences.
package security.crypto.key;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class DatabaseKeyProvider {
    private static final String PREFS = "database_key";

    public static synchronized String getKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = prefs.getString("key", null);
        if (key == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            key = sb.toString();
            prefs.edit().putString("key", key).commit();
        }
        return key;
    }
}
