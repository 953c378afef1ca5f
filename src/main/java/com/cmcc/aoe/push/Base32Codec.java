/*
 * Decodes Base32 text into a UTF-8 string.
 */
package com.cmcc.aoe.push;

import java.io.UnsupportedEncodingException;

public final class Base32Codec {

    public Base32Codec()
    {
    }

    public static String decode(String s)
        throws UnsupportedEncodingException
    {
        if(s == null)
        {
            return null;
        } else
        {
        	return new String(decodeBytes(s), "utf-8");
        }
    }

    private static byte[] decodeBytes(String s)
            throws UnsupportedEncodingException
        {

            int i1 = s.length();

            // Five bits per character, floored to whole bytes: 8 characters give 5 bytes, 10 give
            // 6.
            byte abyte1[] = new byte[i1 * 5 / 8];

            int j = 0,k=0,l=0,j1=0;
            for(j1 = 0; j1!=i1 ; ++j1)
            {
            	int k1 = s.charAt(j1);
                j <<= 5;
                // Either letter case maps to 0-25 and '2'-'7' to 26-31; anything else, including
                // '=' padding, throws.
                if('a' <= k1 && 'z' >= k1)
                    k1 -= 97;
                else
                if('2' <= k1 && '7' >= k1)
                    k1 = (k1 + 26) - 50;
                else
                if('A' <= k1 && 'Z' >= k1)
                    k1 -= 65;
                else
                    throw new UnsupportedEncodingException();
                j |= k1;
                k += 5;
                if(k >= 8)
                {
                    k -= 8;
                    // Emits the oldest 8 pending bits, e.g. "ME": 12, then 12<<5|4 = 388 over 10
                    // bits, 388>>>2 = 97.
                    abyte1[l] = (byte)(j >>> k);
                    l++;
                }
            }
            // The k bits left after the last whole byte must be zero, otherwise the input is
            // rejected.
            if((j & (1 << k) - 1) != 0){
            	throw new UnsupportedEncodingException();
            }



            return abyte1;

        }



}
