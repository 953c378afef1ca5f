/*
 * Converts Chinese characters to lowercase pinyin using a resource string array of syllables and a
 * two-byte-per-character index table read from the asset pinyin.dat. One instance, built on the
 * application context, holds both tables. getPinyins, getPinyin(String) and getFirstLetter build
 * on getPinyin(char), and PinyinToInteger maps letters to phone keypad digits.
 */
package elmero.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取汉字的拼音首字母或组成的首字母拼音
 */
public class PinyinUtils {
	
	private String pinyin[] = null;
	private byte[] mBuffer = null;
	private HashMap<String, String>mMultiHash = new HashMap<String, String>();
	public static char[][] sT9Map;
	
	private static PinyinUtils gInstance;
	public static synchronized  PinyinUtils getInstance(Context context) {
		if (gInstance == null) {
			gInstance = new PinyinUtils(context.getApplicationContext());
		}
		return gInstance;
	}
	
	private PinyinUtils(Context context) {
		pinyin = context.getResources().getStringArray(R.array.pinyin);
		try {
			initalize(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks mMultiHash first. For characters from U+4E00 to U+9FA5, the table holds two bytes at
	 * offset (chs-0x4E00)*2. The first byte, read as signed, times 256, plus the second byte read
	 * unsigned, gives the index into pinyin; bytes 0x01, 0x90 give 256+144 = 400. Any other
	 * character comes back as itself, lowercased.
	 */
	public String getPinyin(char chs) {
		String key = String.valueOf(chs);
		String str = mMultiHash.get(key);
		if (str != null)
			return str;
		if(chs < 0)
			return String.valueOf(chs).toLowerCase();
		if (chs >= 0x4e00 && chs <= 0x9fa5) {
			int index = (chs - 0x4e00) * 2;
			int first = mBuffer[index] * 256;
			int last = ((mBuffer[index + 1]& 0x80) >> 7) * 128 + (mBuffer[index + 1] & 0x7f);
			int pinyinIndex = first + last;
			str = pinyin[pinyinIndex];
		} else {
			str =  String.valueOf(chs);
		}
		
		return String.valueOf(str).toLowerCase();
	}
	
	public ArrayList<String> getPinyins(String str) {
		ArrayList<String> a = new ArrayList<String>();
		// Null or empty input yields a one-element list holding "". Spaces are dropped, so
		// getPinyin(String) returns "" in both cases.
		if (TextUtils.isEmpty(str)) {
			a.add("");
			return a;
		}
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ')
				continue;
			a.add(getPinyin(c[i]));
		}
		return a;
	}
	
	public String getPinyin(String str) {
		ArrayList<String> a = getPinyins(str);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.size(); i++) {
			sb.append(a.get(i));
		}
		return sb.toString();
	}
	
	public String getFirstLetter(String pinyin) {
		String str = getPinyin(pinyin);

		// Empty pinyin, including input made only of spaces, maps to "#".
		if (!TextUtils.isEmpty(str)) {
			str = str.substring(0,1);
			return str;
		}

		return "#";
	}
	
	/**
	 * Example: "zhang" becomes "94264". Digits and other non-letters are copied unchanged.
	 */
	public String PinyinToInteger(String str){
		char c[] =str.toCharArray();
		// 将字母按 T9 键位转换成数字
		StringBuilder temp = new StringBuilder();
		for(int i=0,len=c.length;i<len;i++){
			if(('A'<=c[i]&&c[i]<='C')||('a'<=c[i]&&c[i]<='c'))
				temp.append(2);
			else if(('D'<=c[i]&&c[i]<='F')||('d'<=c[i]&&c[i]<='f'))
				temp.append(3);
			else if(('G'<=c[i]&&c[i]<='I')||('g'<=c[i]&&c[i]<='i'))
				temp.append(4);
			else if(('J'<=c[i]&&c[i]<='L')||('j'<=c[i]&&c[i]<='l'))
				temp.append(5);
			else if(('M'<=c[i]&&c[i]<='O')||('m'<=c[i]&&c[i]<='o'))
				temp.append(6);
			else if(('P'<=c[i]&&c[i]<='S')||('p'<=c[i]&&c[i]<='s'))
				temp.append(7);
			else if(('T'<=c[i]&&c[i]<='V')||('t'<=c[i]&&c[i]<='v'))
				temp.append(8);
			else if(('W'<=c[i]&&c[i]<='Z')||('w'<=c[i]&&c[i]<='z'))
				temp.append(9);
			else{// 非英文字母原样保留
				temp.append(c[i]);
			}
		}	
		return temp.toString();
	}
	
    public void initalize(Context context) throws IOException {
    	// Sizes the buffer from available() and fills it with a single read.
    	InputStream inputStream = context.getAssets().open("pinyin.dat");
    	mBuffer = new byte[inputStream.available()];
    	inputStream.read(mBuffer);
    	inputStream.close();
    }
    
}
