/*
 * Percent-encodes only the query part of a URL, the text after the first '?', and leaves the
 * prefix as it is. Both encode overloads keep letters, digits and a small set of URL punctuation
 * and turn spaces into '+'. Every other character's bytes are written as %XX using the digits
 * table. The result then goes through fixBadEncodedUrl, which escapes any '%' that is not followed
 * by two hex digits. UTF8Decode and toHex are standalone helpers, and fixBadEncodedUrl also uses
 * toHex.
 */
package elmero.util;

import java.io.UnsupportedEncodingException;

/**
 * URL 编码工具，只编码 URL 中 '?' 之后的部分。
 */
public class MMURLEncoder {

    private MMURLEncoder() {
    }

    /**
     * Hex digit table indexed by a nibble: (b & 0xf0) >> 4 picks the high digit and b & 0xf the
     * low one, so byte 0xC3 becomes 'C','3'. Masking first keeps negative Java bytes from
     * producing negative indexes.
     */
    final static String digits =
	    "0123456789ABCDEF";

    /**
     * @deprecated 应该使用{@link #encode(String, String)}。
     */
    @Deprecated
	public static String encode(String s) {
        int k = s.indexOf('?');
        // With no '?', the string is returned untouched and fixBadEncodedUrl is not applied.
        if (k < 0) return s;
        String pre = s.substring(0, k + 1);
        String src = s.substring(k + 1);
        StringBuffer dst = new StringBuffer();

        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            
            if( (c >= 'a' && c <= 'z')
                || (c >= 'A' && c <= 'Z')
                || (c >= '0' && c <= '9')
                   || ".-*_:=/?&%".indexOf(c) > -1) {
                dst.append(c);
            } else if (c == ' ') {
                dst.append('+');
            } else {
                // Bytes come from the platform default charset, one char at a time, so the output
                // depends on the device's default encoding.
                byte[] bytes = new String(new char[]{c}).getBytes();
                for (int j = 0; j < bytes.length; j++) {
                    dst.append('%');
                    dst.append(digits.charAt( (bytes[j] & 0xf0) >> 4));
                    dst.append(digits.charAt(bytes[j] & 0xf));
                }
            }
        }
        dst.insert(0, pre);
        
        return fixBadEncodedUrl(dst.toString());
    }
    /** 将字符串按照指定编码器进行编码 */
	public static String encode(String s, String encoding)
			throws UnsupportedEncodingException {
        if (s == null || encoding == null) throw new NullPointerException();

        int k = s.indexOf('?');
        if (k < 0) return s;
        String pre = s.substring(0, k + 1);
        String src = s.substring(k + 1);
        
        "".getBytes(encoding);

        // The empty getBytes call just above makes an unknown encoding throw
        // UnsupportedEncodingException even when the query needs no escaping.
        StringBuffer dst = new StringBuffer();
        // Start index in src of the current run of characters that need escaping, or -1 when no
        // run is open. Whole runs are converted together, so a surrogate pair is encoded as one
        // code point. For example, 'é' under UTF-8 becomes %C3%A9.
        int unencodedBookmark = -1;
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            // Unlike the deprecated overload, ';' and '+' are kept literally here, and ' ' is
            // accepted and then written as '+'.
            if( (c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9')
                || " .-*_:=/?&%;+".indexOf(c) > -1) {
                // A safe character closes any open run, which is escaped before the safe character
                // is appended, so output order matches input order.
                if (unencodedBookmark >= 0) {
                    convert(src.substring(unencodedBookmark, i), dst, encoding);
                    unencodedBookmark = -1;
                }
                if (c != ' ') {
                    dst.append(c);
                } else {
                    dst.append('+');
                }
            } else if (unencodedBookmark < 0) {
                unencodedBookmark = i;
            }
        }
        // Flush a run that reaches the end of the query.
        if(unencodedBookmark >= 0){
            convert(src.substring(unencodedBookmark, src.length()), dst, encoding );
        }
        dst.insert(0, pre);
        return fixBadEncodedUrl(dst.toString());
    }
    /**
     * Writes every byte of src, in the given charset, as an uppercase %XX triple.
     */
    private static void convert(String src, StringBuffer dst, String encoding) throws UnsupportedEncodingException{
        byte[] bytes = src.getBytes(encoding);
        for (int j = 0; j < bytes.length; j++) {
            dst.append('%');
            dst.append(digits.charAt( (bytes[j] & 0xf0) >> 4));
            dst.append(digits.charAt(bytes[j] & 0xf));
        }
    }
    
    /** UTF-8 解码 */
    public static String UTF8Decode(byte[] messages, int offset, int length) {
        StringBuffer res = new StringBuffer();
        char c;
        // Picks the sequence length from the leading byte's high bits: 0xxxxxxx is one byte,
        // 110xxxxx two, 1110xxxx three and 11110xxx four. Each following byte adds its low six
        // bits, and i is advanced inside the branch so those bytes are consumed.
        for (int i = offset, end = offset + length; i < end; i++) {
            // The default '?' (63) stays for a leading byte that matches no pattern, such as a
            // lone 10xxxxxx byte.
            c = 63;
            if ( (messages[i] & 0x80) == 0x00) {
                final int temp = messages[i] & 0x7F;
                c = (char)temp;
            } else if ( (messages[i] & 0xE0) == 0xC0) { // 首字节110AAAAA
                final int temp = (messages[i] & 0x1F) << 6 | 0;
                i++;
                final int temp2 = (messages[i] & 0x3F) << 0;
                c = (char) (temp | temp2);
            } else if ( (messages[i] & 0xF0) == 0xE0) {
                final int temp = (messages[i] & 0x0F) << 12 | 0;
                i++;
                final int temp2 = (messages[i] & 0x3F) << 6 | temp;
                i++;
                final int temp3 = (messages[i] & 0x3F) << 0 | temp2;
                c = (char) temp3;
            } else if ( (messages[i] & 0xF8) == 0xF0) {
                final int temp = (messages[i] & 0x07) << 18 | 0;
                i++;
                final int temp2 = (messages[i] & 0x3F) << 12 | temp;
                i++;
                final int temp3 = (messages[i] & 0x3F) << 6 | temp2;
                i++;
                final int temp4 = (messages[i] & 0x3F) << 0 | temp3;
                // Code points above 0xFFFF are written as a surrogate pair.
                if (Character.isSupplementaryCodePoint(temp4)) {
                    // Example: U+1F600 minus 0x10000 is 0xF600. Its top ten bits, 0x3D, give the
                    // high surrogate 0xD83D, and its low ten bits, 0x200, give the low surrogate
                    // 0xDE00.
                    res.append((char) (((temp4 - 0x10000) >> 10) + 0xD800));
                    c = (char) (((temp4 - 0x10000) & 0x3FF) + 0xDC00);
                } else {
                    c = (char) temp4;
                }
            }
            res.append(c);
        }
        return res.toString();
    }
    
    
    
    /**
     * Formats only the low eight bits of ch as two uppercase hex digits, so '%' gives "25".
     */
    public static String toHex(char ch){
    	 return 	   new StringBuffer()
    	 			.append(digits.charAt( (ch & 0xf0) >> 4))
    	 			.append(digits.charAt(ch & 0xf))
    	 			.toString();
    }
    /**
     * Turns each '%' that does not start a %XX sequence into %25 and leaves valid escapes alone.
     * For example, "a%zz" becomes "a%25zz" and "50%" becomes "50%25". Returns s itself when
     * nothing changes.
     */
    public static String fixBadEncodedUrl(String s) {
    	if (s == null ) return s;
    	int idx = s.indexOf('%');
    	if (idx < 0) return s;
    	int length = s.length();
    	
    	
    	// The builder is created lazily, so input that needs no change allocates nothing. lastIdx
    	// marks the start of text not yet copied.
    	StringBuilder builder = null;
    	int lastIdx = 0;
    	while (idx < length) {
    		char ch = s.charAt(idx);
    		if (ch != '%') {
    			idx++;
    			continue;
    		}
    		// Fewer than two characters follow this '%', so it cannot be an escape. The code
    		// copies up to and including it, then appends "25".
    		if(2 + idx > length -1) {
    			if (builder == null)
    				builder = new StringBuilder();
    			
    			builder.append(s.substring(lastIdx, ++idx));
    			builder.append(toHex(ch));
    			lastIdx = idx;
    			continue;
    		}
    		
    		boolean isBadEncode = false;
    		
    		// isBadEncode ends up true exactly when both following characters are hex digits,
    		// which means the escape is valid and is skipped.
    		char chNext = s.charAt(++idx);
    		char chNext2 = s.charAt(1 + idx);
    		isBadEncode = (   (chNext >= '0' && chNext <= '9')
    				       || (chNext >= 'a' && chNext <= 'f')
    				       || (chNext >= 'A' && chNext <= 'F'));
    		isBadEncode = isBadEncode &&
    		               (  (chNext2 >= '0' && chNext2 <= '9')
    				       || (chNext2 >= 'a' && chNext2 <= 'f')
    				       || (chNext2 >= 'A' && chNext2 <= 'F'));
    		// idx now points at the first hex digit. One more step leaves the second digit to be
    		// passed over by the non-'%' branch.
    		if(isBadEncode) {
    			idx++;
    			continue;
    		}
    		if (builder == null)
    			builder = new StringBuilder();
    		// idx has already moved past the '%', so the copied slice ends with it and "25"
    		// follows.
    		builder.append(s.substring(lastIdx,idx));
    		builder.append(toHex(ch));
    		lastIdx = idx;
    	}
    	if (builder == null)
    		return s;
    	
    	builder.append(s.substring(lastIdx));
    	
    	String fixedbuf = builder.toString();
    	return fixedbuf;
    }
}
