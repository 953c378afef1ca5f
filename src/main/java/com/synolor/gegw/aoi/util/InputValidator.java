/*
 * Checks input text: isDigits requires a non-null string, and isCompactTimestamp accepts exactly
 * 14 digits, a dot, and 3 digits.
 */
package com.synolor.gegw.aoi.util;

public final class InputValidator {
	public static boolean isDigits(String text) {
		if (text.matches("\\d+"))
			return true;
		return false;
	}

	public static boolean isCompactTimestamp(String text) {
		return (text != null && text.length() == 18 && text.charAt(14) == '.'
				&& isDigits(text.substring(0, 14)) && isDigits(text
					.substring(15)));
	}
}
