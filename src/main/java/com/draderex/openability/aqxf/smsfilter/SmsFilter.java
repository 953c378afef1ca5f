/*
 * Decides whether an incoming SMS should be blocked: true means block, false means let it through.
 * The sender is checked against the white phone list first. The text is then stripped down to
 * digits, Latin letters and the CJK range, and checked against the white keyword list and then the
 * black keyword list. Each list is read from the app's files directory, passed through the native
 * decrypt, decoded as UTF-8 and split into CRLF lines. A missing or unreadable file gives null, so
 * that list matches nothing.
 */
package com.draderex.openability.aqxf.smsfilter;

import android.content.Context;

import com.draderex.rule.cryption.CryptionUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsFilter {

	/**
	 * 判断短信是否需要过滤
	 * @param moblie
	 * @param sms
	 * @return true需要过滤 false不过滤
	 */
	public static boolean smsFilter(String moblie, String sms, Context context) {
		if(moblie == null || sms == null || context == null){
			return false;
		}
		// The white phone check uses the raw sender string before any formatting, and a match
		// skips every keyword check.
		String filePath = DatsPath.getWhitePhoneDB(context);
		String data = getFileStr(context, filePath);
		if(whitePhoneFilter(moblie, data)){
			//白名单,放行
			return false;
		}

		//短信格式化
		sms = formatSms(sms);
		// A message made only of dropped characters, such as "!!!", becomes empty and is let
		// through without any keyword file being read.
		if(sms.length() == 0){
			return false;
		}
		filePath = DatsPath.getWhiteKeywordDB(context);
		data = getFileStr(context, filePath);
		// White keywords win over black ones: a message that matches lines in both lists is let
		// through.
		if(whiteKeyWordFilter(sms, data)){
			//白名单,放行
			return false;
		}
		filePath = DatsPath.getBlackKeywordDB(context);
		data = getFileStr(context, filePath);
		if(blackKeyWordFilter(sms, data)){
			//黑名单,拦截
			return true;
		}
		// If the black keyword file is missing or undecryptable, or no line matches, the message
		// is not blocked.
		return false;
	}

	private static boolean whitePhoneFilter(String moblie, String phones){ 
		if(moblie == null || phones == null){
			return false;
		}
		return phonesFilter(moblie, phones);
	}

	private static boolean blackPhoneFilter(String moblie, String phones){
		if(moblie == null || phones == null){
			return false;
		}
		return phonesFilter(moblie, phones);
	}

	private static boolean whiteKeyWordFilter(String sms, String keywords){
		if(sms == null || keywords == null){
			return false;
		}
		return keywordsFilter(sms, keywords);
	}

	private static boolean blackKeyWordFilter(String sms, String keywords){
		if(sms == null || keywords == null){
			return false;
		}
		return keywordsFilter(sms, keywords);
	}

	//正则表达式匹配电话号码
	private static boolean phonesFilter(String moblie, String phones){
		if(moblie == null || phones == null){
			return false;
		}
		// Lines must be separated by CRLF; with bare LF the whole file text becomes one pattern.
		String[] list = phones.split("\r\n");
		for(String phone : list){
			boolean flag = phoneFilter(moblie, phone);
			if(flag){
				return true;
			}
		}
		return false;
	}

	//单个匹配
	private static boolean phoneFilter(String moblie, String phone){
		// Each line is a regular expression found anywhere in the number, so "138" matches
		// "+8613800000000"; an invalid pattern throws PatternSyntaxException. A blank line matches nothing.
		if(phone.length() == 0){
			return false;
		}
		Pattern p = Pattern.compile(phone);
		Matcher m = p.matcher(moblie);
		return m.find();
	}

	//短信关键字过滤
	//"A&B&C|D|E&F"
	private static boolean keywordsFilter(String sms, String keywordStr){
		if(keywordStr == null){
			return false;
		}
		// The first keyword line that fully matches decides the result; later lines are not
		// evaluated.
		String[] list = keywordStr.split("\r\n");
		for(String keyword : list){
			boolean flag = keywordFilter(sms, keyword);
			if(flag){
				return true;
			}
		}
		return false;
	}

	//单个匹配
	//同时满足 家长&监护人&(收到|接收|看到)&短信
	//满足其一 账户&余额&(抵|抑)扣|赠送
	private static boolean keywordFilter(String sms, String keyword){
		// Every '&' term must be present. For example, "账户&余额&(抵|抑)扣|赠送" splits into 账户, 余额 and
		// "(抵|抑)扣|赠送". The split ignores parentheses, so '&' cannot be nested inside a group.
		String[] list = keyword.split("&");
		for(String word : list){
			boolean flag = smsContain(sms, word);
			if(!flag){
				return false;
			}
		}
		return true;
	}
	//包含性判断
	private static boolean smsContain(String sms,String word){
		String str = word.trim();
		if(str.length() == 0){
			return false;
		}
		//括号只在去除首尾空白后判断
		if(str.charAt(0) == '(' && str.charAt(str.length()-1) == ')'){
			word = str.substring(1, str.length()-1);
		}
		// This splits only on a '|' that is not followed by ')' before the next '('. So
		// "(抵|抑)扣|赠送" gives "(抵|抑)扣" and "赠送", leaving the bar inside the group intact.
		String[] list = word.split("\\|(?![^(]*\\))");
		for(String s : list){
			if(s.length() == 0){
				continue;
			}
			if(pieceContain(sms, s)){
				return true;
			}
		}
		return false;
	}

	//展开括号内的可选项后做包含性判断
	private static boolean pieceContain(String sms, String s){
		// Expands the first parenthesised group and recurses on each choice: "(抵|抑)扣" tests "抵扣",
		// then "抑扣". Further groups are expanded one at a time in the recursive calls.
		int l = s.indexOf('(');
		int r = l < 0 ? -1 : s.indexOf(')', l + 1);
		if(l < 0 || r < 0){
			// With no complete group left, the piece is a plain substring test against the
			// formatted text.
			return s.length() > 0 && sms.contains(s);
		}
		for(String alt : s.substring(l + 1, r).split("\\|")){
			if(pieceContain(sms, s.substring(0, l) + alt + s.substring(r + 1))){
				return true;
			}
		}
		return false;
	}

	//短信格式化,去除特殊字符

	private static String formatSms(String sms){
		// Keeps only characters with a positive type, so "A b,1!" becomes "Ab1". Spaces and
		// punctuation disappear before keyword matching.
		StringBuffer buf = new StringBuffer();
		char temp;
		for(int i = 0;i < sms.length(); i ++ ){
			temp = sms.charAt(i);
			if(charType(temp) > 0){
				buf.append(temp);
			}
		}
		return buf.toString();
	}

	//分辨字符类型
	//数字：1
	//大写字符：2
	//小写字符：3
	//汉字：4
	private static int charType(char ch){
		if(ch >= '0' && ch <= '9'){
			return 1;
		}else if(ch >= 'A' && ch <= 'Z'){
			return 2;
		}else if(ch >= 'a' && ch <= 'z'){
			return 3;
		}else if(ch > 0x4000 && ch < 0x9fff){
			return 4;
		}else{
			return -1;
		}
	}

	//根据路径从数据库中读取数据
	private static String getFileStr(Context context,String filePath){
		byte[]  databyte = null;
		//读取
		try {
			// A missing file throws FileNotFoundException, which is caught below; databyte stays
			// null and the method returns null.
			InputStream in = new FileInputStream(new File(filePath));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int len = 0;
			byte[] b = new byte[1024];
			while((len = in.read(b)) > 0){
				out.write(b, 0, len);
			}
			databyte = out.toByteArray();
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String datastr = null;
		//解密
		if(databyte != null) {
			// A null result from decrypt also leaves the returned string null.
			byte[] res = CryptionUtil.decrypt(databyte,0,context);
			if(res != null) {
				try {
					datastr = new String(res,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return datastr;
	}
}
