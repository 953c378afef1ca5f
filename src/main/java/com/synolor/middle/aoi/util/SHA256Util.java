package com.synolor.middle.aoi.util;

import com.cmcc.aoe.util.CryptoUtil;

/**
 * Digest of a text (such as an IMSI) as hex; the middle layer's name for CryptoUtil.digest.
 */
public class SHA256Util {
	public static String encrypt(String text, String algorithm) {
		return CryptoUtil.digest(text, algorithm);
	}
}
