/*
 * Normalizes phone number strings by removing "-" and space separators and known dialing prefixes,
 * and tests numbers against service-number patterns.
 */
package com.chinamobile.contacts.im.contacts.cancel;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumbers {
	private static ArrayList<String> phonePrefixes = new ArrayList<String>();
	
	static {
		phonePrefixes.add("+86");
		phonePrefixes.add("12593");
		phonePrefixes.add("17951");
		phonePrefixes.add("17911");
		phonePrefixes.add("17909");
	}

	/**
	 * Prefixes are tried in list order and the first match wins; "+8613800000000" gives 3, and a
	 * number with none of them gives 0.
	 */
	public static int getPrefixLength(String number) {
		for (String perfix : phonePrefixes) {
			if (number.startsWith(perfix)) {
				return perfix.length();
			}
		}
		return 0;
	}

	public static String stripPrefix(String number) {
		number = stripSeparators(number);
		return number.substring(getPrefixLength(number));
	}
	
	public static String removeCountryCode(String number) {
		String countryCode = "+86";
		return removeSpecifiedPrefix(number, countryCode);
	}
	
	public static String removeSpecifiedPrefix(String number, String specifiedPrefix) {
		String stripped = stripSeparators(number);
		if (number.startsWith(specifiedPrefix)) {
			return stripped.substring(specifiedPrefix.length());
		}
		return stripped;
	}
	
	private static String stripSeparators(String inStr) {
		String result = inStr.replace("-", "");
		result = result.replace(" ", "");
		return result;
	}
	
	public static String normalizeNumber(String inStr) {
		if (inStr == null) {
			return null;
		}
		// Inputs of 11 characters or fewer come back unchanged, separators included.
		if (inStr.length() <= 11) {
			return inStr;
		}
		String result = inStr.replaceAll("-", "");
		result = result.replaceAll(" ", "");
		if (result.length() < 11) {
			return result;
		}
		// keep the last 11 digits when they look like a mobile number
		String ssafeString = String.valueOf(result.charAt
				(result.length() - 11));
		// Example: "+86 138-0000-0000" becomes "+8613800000000"; the character 11 places from the
		// end is '1', so "13800000000" is returned.
		if ("1".equals(ssafeString)) {
        	result = result.substring(result.length() - 11);
        }
		return result;
	}
	
	public static boolean isServiceNumber(String phoneNumber) {
		// Matches five digits starting with 1, 106 followed by two or more digits, 10086 followed
		// by two to five digits, or 95 followed by three to nine digits; "10086" matches the first
		// form.
		Pattern pattern = Pattern.compile(
				"^1\\d{4}$|^(106)\\d{2,}$|^(10086)\\d{2,5}$|^95[0-9]{3,9}$");
        Matcher m = pattern.matcher(phoneNumber);
        boolean b = m.find();
        return b;
	}
}
