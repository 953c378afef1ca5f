/*
 * Initializes the library's helpers in order, loading resource IDs before logging starts.
 */
package elmero.util;

import android.content.Context;

public class SDKLib {
    
    public static void init(Context context,String config){
        PackageUtil.init(context);
        StorageSelector.init(context , config);
        ResSDK.loadResource(context, R.class);
        AspLog.init(context);
    }
}
