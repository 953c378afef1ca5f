/*
 * Converts Chinese characters to lowercase pinyin and letters to phone-keypad digits. A lazily
 * created singleton loads a two-byte-per-character table from the pinyin.dat asset, syllables from
 * the pinyin string-array resource, and multi-reading overrides from duopinyin.txt. Characters
 * from U+4E00 to U+9FA5 are looked up through the table, and other characters are returned
 * lowercased. getPinyin(String) joins readings into one key, while getPinyinsString joins them
 * with commas for the sort comparators.
 */
package com.chinamobile.contacts.im.contacts.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class PinyinUtils {
	private static PinyinUtils instance;
	
	
    /**
     * Syllable strings, indexed by the value read from mBuffer.
     */
    private String pinyin[] = null;
    private byte[] mBuffer = null;
    /**
     * Character to its readings joined by "_", loaded from duopinyin.txt; getPinyin(char) consults
     * it before the table.
     */
    private HashMap<String, String> mMultiHash = new HashMap<String, String>();
	public static char[][] sT9Map;

	private PinyinUtils(Context context){
		
		Resources res = context.getResources();
        pinyin = res.getStringArray(R.array.pinyin);
        
        // An IOException is only printed, so the instance can exist with mBuffer or mMultiHash not
        // fully loaded.
        try {
            initalize(context);
            initMultipleWords(context);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
	}
	
	/**
	 * Creates the instance from the application context on first use; init itself is not
	 * synchronized and replaces any existing instance.
	 */
	public synchronized static PinyinUtils getInstance(){
		if(instance == null){
			PinyinUtils.init(App.getAppContext());
		}
		return instance;
	}
	
	public static void init(Context context){
		instance = new PinyinUtils(context);
	}
    
    public String getPinyin(String str) {
    	ArrayList<String> pinyins = getPinyins(str);
    	StringBuilder keyBuilder = new StringBuilder();
        for (int j = 0; j < pinyins.size(); j++) {
        	keyBuilder.append(pinyins.get(j));
        }
        return keyBuilder.toString();
    }

    public String getPinyin(char cc) {
        char c = cc == '_' ? '\u3041' : cc;

        String key = mMultiHash.get(String.valueOf(c));
        if (key != null)
            return key;
        if (c < 0)
        	return String.valueOf(c).toLowerCase();
        	
        int ret = 0;
    	String preStr = String.valueOf(c);
        if (c >= '\u4e00' && c <= '\u9fa5') {
            int k = (c - 0x4e00) * 2;
            ret = mBuffer[k] * 256;
            ret += ((mBuffer[k + 1] & 0x80) >> 7) * 128;
            ret += mBuffer[k + 1] & 0x7f;
            preStr = pinyin[ret];
        } 

        return preStr.toLowerCase();
    }

	/**
	 * Spaces are skipped, and null or empty input yields an empty list.
	 */
	public ArrayList<String> getPinyins(String str) {
		ArrayList<String> pinyins = new ArrayList<String>();
		if (!TextUtils.isEmpty(str)) {
			char[] temp = str.toCharArray();
			for (int i = 0; i < temp.length; i++) {
				if (temp[i] == ' ') {
					continue;
				}
				pinyins.add(getPinyin(temp[i]));
			}
		}
		return pinyins;
	}
    
    /**
     * Maps letters in either case to keypad digits, e.g. "Li" gives "54"; any other character is
     * copied unchanged.
     */
    public String PinyinToInteger(String str){
   	 
   	 StringBuilder keyBuilder = new StringBuilder();
   	 char[] tempt = str.toCharArray();
   	 int len = tempt.length;
   	 for(int i = 0; i < len; i++){
   		 char ct = tempt[i];
   		 
   		 
   		if ('A' <= ct && ct <= 'C' || 'a' <= ct && ct <= 'c') {
			keyBuilder.append(2);
		} else if ('D' <= ct && ct <= 'F' || 'd' <= ct && ct <= 'f') {
			keyBuilder.append(3);
		} else if ('G' <= ct && ct <= 'I' || 'g' <= ct && ct <= 'i') {
			keyBuilder.append(4);
		} else if ('J' <= ct && ct <= 'L' || 'j' <= ct && ct <= 'l') {
			keyBuilder.append(5);
		} else if ('M' <= ct && ct <= 'O' || 'm' <= ct && ct <= 'o') {
			keyBuilder.append(6);
		} else if ('P' <= ct && ct <= 'S' || 'p' <= ct && ct <= 's') {
			keyBuilder.append(7);
		} else if ('T' <= ct && ct <= 'V' || 't' <= ct && ct <= 'v') {
			keyBuilder.append(8);
		} else if ('W' <= ct && ct <= 'Z' || 'w' <= ct && ct <= 'z') {
			keyBuilder.append(9);
		} else {
			keyBuilder.append(tempt[i]);
		}
   	 }   	 
   	 return keyBuilder.toString();
    }
    
    /**
     * 加载拼音数据文件
     * 
     * @param context
     * @throws IOException
     */
    public void initalize(Context context) throws IOException {
        // The whole asset is read into mBuffer, which getPinyin and getPinyinVoice index directly.
        InputStream pinyinStream = context.getAssets().open("pinyin.dat");
        mBuffer = new byte[pinyinStream.available()];
        pinyinStream.read(mBuffer);
        pinyinStream.close();
    }
    
    /**
     * Each line's first token is the key, and the remaining tokens are joined with "_": "X a b"
     * stores X → "a_b". A line with only a key stores nothing, and a later line for the same key
     * overwrites.
     */
    public void initMultipleWords(Context context) throws IOException {
        InputStream is = context.getAssets().open("duopinyin.txt");
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(is));
        String line = null;
        String key = "";
        String value = "";
        while ((line = bufferedReader.readLine()) != null) {
            int i = 0;
            key = "";
            value = "";
            StringTokenizer str = new StringTokenizer(line, " ");
            while (str.hasMoreTokens()) {
                if (i == 0) {
                    key = str.nextElement().toString();
                } else {
                    value = value + str.nextElement().toString() + "_";
                    if (!str.hasMoreElements()) {
                        if(value.endsWith("_")){
                        	value = value.substring(0, value.length()-1);
                        }
                        mMultiHash.put(key, value);
                    }
                }
                i++;
            }
        }
        bufferedReader.close();
        is.close();
    }
    
    //获取字符串的拼音
    public String getPinyinsString(String chineseStr) {
		StringBuffer sb = new StringBuffer();
		// Null, empty or all-space input returns "" before the trailing-comma cut, which would
		// otherwise fail on an empty buffer.
		if (TextUtils.isEmpty(chineseStr) || chineseStr.trim().length() == 0) {
			return "";
		}
		char[] chars = chineseStr.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == ' ') {
				continue;
			}
			// Every non-space character is followed by a comma, and the last comma is cut off, so
			// "ab" yields "a,b".
			sb.append(getPinyinVoice(chars[i])).append(",");
		}
		return sb.substring(0, sb.length() - 1).toString();
	}
    
    //获取每个汉字的拼音
    public String getPinyinVoice(char c) {
        // Same table lookup as getPinyin(char), but without the multi-reading overrides and the
        // underscore substitution.
        if (c < 0)
        	return String.valueOf(c).toLowerCase();
        	
        int ret = 0;
    	String preStr = String.valueOf(c);
        if (c >= '\u4e00' && c <= '\u9fa5') {
            int k = (c - 0x4e00) * 2;
            ret = mBuffer[k] * 256;
            ret += ((mBuffer[k + 1] & 0x80) >> 7) * 128;
            ret += mBuffer[k + 1] & 0x7f;
            preStr = pinyin[ret];
        } 

        return preStr.toLowerCase();
    }
    
    
}
