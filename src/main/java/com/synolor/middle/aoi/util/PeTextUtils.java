package com.synolor.middle.aoi.util;

/**
 * Text helpers of the push middle layer.
 */
public class PeTextUtils {
	/** True when both are null or equal without regard to case. */
	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
}
