/*
 * Small static helpers that build a random digit string and encode bytes as uppercase hex.
 */
package com.chinamobile.icloud.im.monitor.signing;

import java.util.Random;

public final class HexUtils {

	/**
	 * length counts the random ints appended, not the characters: length 2 with draws 12 and -5
	 * gives "12-5".
	 */
	public static String randomString(int length){
		StringBuffer sb = new StringBuffer();
		Random random  = new Random();
		for(int index =0; index <length; index++){
			sb.append(random.nextInt());
		}
		return sb.toString();
	}
	
	public static String toHex(byte[] data) {
		final char[] chs = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

		char[] out = new char[data.length * 2];

		int i = 0;
		for (byte c : data) {
			// The mask drops the sign extension, so byte -1 gives 15 here and encodes as "FF"; an
			// empty array gives "".
			int v = c >>> 4 & 15;
			out[(i++)] = chs[v];
			v = c & 15;
			out[(i++)] = chs[v];
		}
		return new String(out);
	}
}
