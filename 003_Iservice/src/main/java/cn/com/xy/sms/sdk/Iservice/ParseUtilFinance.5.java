package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Parsers for Minsheng reminder, mobile banking and verify-code messages, and for Hankou online trades.
public class ParseUtilFinance{

	/**
	 * Shared by all parsers in this class and read on every call. Every parser returns null while
	 * this is false.
	 */
	static   boolean           haseq;
	

	/**
	 * Minsheng reminder-service parser. Returns null unless haseq is set, eq accepts eqidx against
	 * 40 to 47, and incSplitNum is false. Otherwise it tries the templates below in turn and
	 * returns the first accepted result.
	 */
	private static Map<String, Object> md26(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
		if (!haseq || !eq(eqidx, 40,41,42,43,44,45,46,47) || incSplitNum){
			return  null;
		}
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The keyword argument is comma-separated, for example "服务,民生信用卡" names two words. The
		// result is stored as a string because vdMap holds String arrays.
		vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "服务,民生信用卡", "", "")+"" });
		// The second element "deft" names the entry this key is tied to. isValidMatch(vdMap, "k1")
		// is handed the whole map, so renaming "deft" here means renaming the map key too.
		vdMap.put("k1", new String[] { ParseUtilCommon.isValidMsg(content, "已开通,民生信用卡", "", "")+"", "deft" });
		
		String tp[] = vdMap.get("deft");
		// Each vdMap entry holds the string form of a boolean, so only the literal "false" counts
		// as a miss here. A missing "deft" entry (null array) lets parsing go on.
		if (tp!=null && "false".equals(tp[0])) {
			return null;
		}
		Map<String, Object> myMap = null;
		 String  rid     ="01015008";
		 String  rNa     ="民生银行提醒服务";
		 String  rKey    ="bank_reminderservice_";
		 String  rpow    ="";
		 String una="duoqu";
		// Checked with this parser's rid before any template runs. When it is true the method
		// returns null at once.
		boolean sameSceneBreak= sameSceneBreak(parameterMap,rid);
		if(sameSceneBreak){return null;}
	     // Passed to makeMap along with the parsed fields, as a field-name and value pair fixing
	     // the bank name.
	     String[] rtype={"bank_reminderservice_bankname","民生银行"};
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		// The branches run in order and the first one whose result passes gKASz wins. Moving a
		// branch with fewer or looser keys ahead of a stricter one can change which template a
		// message ends up with.
		String[] keyArray = new String[] { "bank_reminderservice_cardnum", "bank_reminderservice_type",
			"bank_reminderservice_servicename", "bank_reminderservice_ad_content_arr" };
		Map<String, String> exludeMap = null;
		// The template id given to parseMessage must equal the one passed to makeMap just below.
		// Change both together or the output is labelled with a template it was not parsed with.
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "02141723",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "02141723", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	// This branch and the next use the same key list and only differ by template id. Either can
	// end up producing the result, so they must not be merged or reordered without checking.
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		String[] keyArray = new String[] { "bank_reminderservice_cardname", "bank_reminderservice_cardnum",
			"bank_reminderservice_type", "bank_reminderservice_ad_content_arr" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "01061148",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "01061148", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		String[] keyArray = new String[] { "bank_reminderservice_cardname", "bank_reminderservice_cardnum",
			"bank_reminderservice_type", "bank_reminderservice_ad_content_arr" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "01061144",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "01061144", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		String[] keyArray = new String[] { "bank_reminderservice_owner", "bank_reminderservice_cardnum",
			"bank_reminderservice_type", "bank_reminderservice_ad_content_arr" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "01061245",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "01061245", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	// Returns null when no template yields a map that passes gKASz, as well as on every early exit
	// above.
	return null;
}


	/**
	 * Minsheng mobile-banking parser. It uses the same gate as md26 on haseq, eqidx 40 to 47 and
	 * incSplitNum.
	 */
	private static Map<String, Object> md27(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
		if (!haseq || !eq(eqidx, 40,41,42,43,44,45,46,47) || incSplitNum){
			return  null;
		}
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "手机银行", "", "")+"" });
		vdMap.put("k1", new String[] { ParseUtilCommon.isValidMsg(content, "短信验证码", "", "")+"", "deft" });
		
		String tp[] = vdMap.get("deft");
		if (tp!=null && "false".equals(tp[0])) {
			return null;
		}
		Map<String, Object> myMap = null;
		  String  rid     ="01023008";
		 String  rNa     ="民生银行手机银行";
		 String  rKey    ="bank_mobilebanking_";
		 String  rpow    ="";
		 String una="duoqu";
		boolean sameSceneBreak= sameSceneBreak(parameterMap,rid);
		if(sameSceneBreak){return null;}
	     String[] rtype={"bank_mobilebanking_bankname","民生银行"};
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		String[] keyArray = new String[] { "bank_mobilebanking_verifycode", "bank_mobilebanking_time" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "04111420",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "04111420", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		String[] keyArray = new String[] { "bank_mobilebanking_operation", "bank_mobilebanking_verifycode" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "04111359",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "04111359", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		// Keys starting with "*" are passed through unchanged, and gKASz sees the same array.
		// Dropping or adding the prefix changes what gKASz is given for this template.
		String[] keyArray = new String[] { "bank_mobilebanking_type", "bank_mobilebanking_verifycode",
			"bank_mobilebanking_money", "*bank_mobilebanking_phonenum", "*bank_mobilebanking_sidenum",
			"*bank_mobilebanking_paymentitem" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "04111404",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "04111404", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		String[] keyArray = new String[] { "bank_mobilebanking_channel", "bank_mobilebanking_operation",
			"bank_mobilebanking_verifycode", "bank_mobilebanking_ad_content_arr" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "04111427",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "04111427", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		String[] keyArray = new String[] { "bank_mobilebanking_type", "bank_mobilebanking_verifycode",
			"bank_mobilebanking_money", "bank_mobilebanking_cardnum" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07071604",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "07071604", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		String[] keyArray = new String[] { "bank_mobilebanking_type", "bank_mobilebanking_verifycode",
			"bank_mobilebanking_money", "bank_mobilebanking_paymentitem" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11141207",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "11141207", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	// The "k1" templates above are all tried first. These last two depend only on "deft", so they
	// still run when "k1" does not match.
	if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
		String[] keyArray = new String[] { "bank_mobilebanking_type", "bank_mobilebanking_verifycode",
			"bank_mobilebanking_cardnum" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "01061158",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "01061158", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
		String[] keyArray = new String[] { "bank_mobilebanking_type", "bank_mobilebanking_verifycode",
			"bank_mobilebanking_typeinfo", "bank_mobilebanking_money", "bank_mobilebanking_cardnum" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "01061133",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "01061133", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	return null;
}


	/**
	 * Minsheng verify-code parser. Unlike the other parsers, rKey has no trailing underscore. This
	 * matches the key names below, such as "bank_verifycodetype", so any prefix change must update
	 * every key and rtype as well.
	 */
	private static Map<String, Object> md28(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
		if (!haseq || !eq(eqidx, 40,41,42,43,44,45,46,47) || incSplitNum){
			return  null;
		}
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "验证码,动态密码", "", "")+"" });
		// Keyed "type" instead of "k1". Only the second template checks it, and the rest use
		// "deft".
		vdMap.put("type", new String[] { ParseUtilCommon.isValidMsg(content, "动态密码,使用的短信验证码", "", "")+"", "deft" });
		
		String tp[] = vdMap.get("deft");
		if (tp!=null && "false".equals(tp[0])) {
			return null;
		}
		Map<String, Object> myMap = null;
		  String  rid     ="01025008";
		 String  rNa     ="民生银行验证码";
		 String  rKey    ="bank_verifycode";
		 String  rpow    ="";
		 String una="duoqu";
		boolean sameSceneBreak= sameSceneBreak(parameterMap,rid);
		if(sameSceneBreak){return null;}
	     String[] rtype={"bank_verifycodebankname","民生银行"};
	if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
		String[] keyArray = new String[] { "bank_verifycodeverifycode", "bank_verifycodetype",
			"bank_verifycodetime" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12101646",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "12101646", rKey, rpow, pTypes, DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "type")) {
		String[] keyArray = new String[] { "bank_verifycodetype", "bank_verifycodeverifycode" };
		// Unlike the other templates, this one passes a non-null exclusion map to parseMessage.
		// The entry is keyed by the field name and holds a "|"-separated word list.
		Map<String, String> exludeMap = new HashMap<String, String>();
		exludeMap.put("bank_verifycodetype", "签约|转账");
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12311425",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "12311425", rKey, rpow, pTypes, DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
		String[] keyArray = new String[] { "bank_verifycodeverifycode", "bank_verifycodetype",
			"bank_verifycodetime" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "01061014",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "01061014", rKey, rpow, pTypes, DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
		String[] keyArray = new String[] { "bank_verifycodetime", "bank_verifycodeverifycode" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "01061011",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "01061011", rKey, rpow, pTypes, DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
		String[] keyArray = new String[] { "bank_verifycodetype", "bank_verifycodeverifycode",
			"bank_verifycodead_content_arr" };
		Map<String, String> exludeMap = new HashMap<String, String>();
		// Only "签约" is listed here, while the "type" template above also lists "转账". Keep the
		// lists apart if they are edited.
		exludeMap.put("bank_verifycodetype", "签约");
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "01061129",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "01061129", rKey, rpow, pTypes, DKname,rtype);
			}
		}
	}
	return null;
}


	/**
	 * Hankou Bank online-trade parser. Unlike the Minsheng ones, it is gated on eqidx 48 or 49.
	 */
	private static Map<String, Object> md29(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
		if (!haseq || !eq(eqidx, 48,49) || incSplitNum){
			return  null;
		}
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// A message missing "的账号转账" returns null before rid, sameSceneBreak or any template is
		// looked at.
		vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "的账号转账", "", "")+"" });
		vdMap.put("k_yzm", new String[] { ParseUtilCommon.isValidMsg(content, "验证码", "", "")+"", "deft" });
		vdMap.put("k_zhzz", new String[] { ParseUtilCommon.isValidMsg(content, "账号转账", "", "")+"", "deft" });
		
		String tp[] = vdMap.get("deft");
		if (tp!=null && "false".equals(tp[0])) {
			return null;
		}
		Map<String, Object> myMap = null;
		 String  rid     ="01002038";
		 String  rNa     ="汉口银行网上交易";
		 String  rKey    ="bank_etrade_";
		 String  rpow    ="";
		 String una="duoqu";
		boolean sameSceneBreak= sameSceneBreak(parameterMap,rid);
		if(sameSceneBreak){return null;}
	     String[] rtype={"bank_etrade_bankname","汉口银行"};
	// The argument is a comma-separated list naming both "k_yzm" and "k_zhzz". Both entries point
	// back to "deft".
	if (ParseUtilCommon.isValidMatch(vdMap, "k_yzm,k_zhzz")) {
		// This is the only template. If its eight keys fail gKASz, the method returns null.
		String[] keyArray = new String[] { "bank_etrade_verifycode", "bank_etrade_date", "bank_etrade_time",
			"bank_etrade_sidename", "bank_etrade_sidenum", "bank_etrade_tradetype", "bank_etrade_money",
			"bank_etrade_unit" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07161421",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "07161421", rKey, rpow, pTypes, DKname,rtype);
			}
		}
	}
	return null;
}

}
