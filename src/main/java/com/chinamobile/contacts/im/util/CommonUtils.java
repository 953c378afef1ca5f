/*
 * Throttles repeated actions through one lazily created shared instance that reports whether a
 * call falls within a given number of milliseconds of the last accepted call.
 */
package com.chinamobile.contacts.im.util;

public class CommonUtils {  
	
	private static CommonUtils instance = null;  
	  
    private CommonUtils() {  
  
    }  
  
    public static CommonUtils getCommonUtils() {  
        if (instance == null)  
            instance = new CommonUtils();  
        return instance;  
    }  
  
    private static long lastTime;  
  
    public boolean isFastTime(long span) {  
        long time = System.currentTimeMillis();  
        long timeSpan = time - lastTime;  
        // Only an accepted call (false) moves lastTime: with span 500, calls at t, t+300, t+600
        // give false, true, false; a backwards clock step also counts as accepted.
        if (0 <= timeSpan && timeSpan <= span)  
            return true;  
        else {  
            lastTime = time;  
            return false;  
        }  
    }  
}
