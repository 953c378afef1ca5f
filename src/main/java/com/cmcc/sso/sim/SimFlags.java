/*
 * isSupported always returns false, whatever the device.
 */
package com.cmcc.sso.sim;

import java.util.HashMap;
import java.util.Map;

public final class SimFlags {

  private static final Map cache = new HashMap();

  public static boolean isSupported() {
    return false; }

}
