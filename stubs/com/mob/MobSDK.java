// Stand-in for the MobTech SDK base that ShareSDK runs on (not served): start-up, nothing to set up here.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
