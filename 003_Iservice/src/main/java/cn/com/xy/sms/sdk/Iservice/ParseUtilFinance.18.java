package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class ParseUtilFinance {
	/**
	 * This is a shared static flag, and every mdNNN method checks it first. While it stays false,
	 * each of them returns null.
	 */
	static boolean haseq = false;

	


	private static Map<String, Object> md118(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {

		// This whole method runs only when the static flag haseq is set, the index matches 214,
		// and incSplitNum is false. In every other case it returns null without reading content.
		if (haseq && eq(eqidx, 214) && !incSplitNum) {
			/*** 场景1 **/
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// The check result is turned into a String with + "" so it fits the String[] values of
			// vdMap. The later checks compare against the literal text "false", so this conversion
			// must stay.
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "提醒服务", "", "") + "" });
			vdMap.put("k_remind", new String[] {
					ParseUtilCommon.isValidMsg(content, "成功", "", "") + "",
					"deft"
			});
			vdMap.put("k_tip", new String[] {
					ParseUtilCommon.isValidMsg(content, "提醒", "", "") + "",
					"deft"
			});
			String[] tp = vdMap.get("deft");
			if (tp != null) {

				// This is the early exit. If the "deft" keyword check came out as "false", no
				// template is tried and the method returns null.
				if ("false".equals(tp[0])) {
					return null;
				}
			}
			String rid = "01015160";
			String rNa = "武汉农商行提醒服务";
			String rKey = "bank_reminderservice_";
			String rpow = "";
			String una = "duoqu";
			// This runs after the keyword checks and before any parsing. If sameSceneBreak says
			// this rid should stop here, null is returned and no template is parsed.
			if (sameSceneBreak(parameterMap, rid)) {
				return null;
			}
			// The pair is made of a field key and a fixed bank name. It is handed to makeMap
			// together with the parsed result.
			String[] rtype = new String[] { "bank_reminderservice_bankname", "武汉农商行" };
			Map<String, Object> resultMap = null;
			String[] keyArray = null;
			Map<String, String> exludeMap = null;
			boolean isValid = false;
			// The templates are tried in order, and the first one that parses and passes gKASz
			// wins. A later template is reached only when the earlier one gave null or failed
			// validation.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_remind")) {
				{ //12111048
					keyArray = new String[] { "bank_reminderservice_type", "bank_reminderservice_servicename" };
					exludeMap = null;
					// The fifth argument is 1, una and rKey are passed as set above, and exludeMap
					// is null, so parsing runs with no exclusions. The template id given here must
					// match the one passed to makeMap below.
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12111048", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						// With the third argument true, gKASz decides whether the parsed map is
						// good enough. When it fails, the code falls through to the next template,
						// and after the last one it returns null.
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111048", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			// This block repeats the k_remind check with template 12111354. It is reached only
			// when 12111048 gave no valid result.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_remind")) {
				{ //12111354
					keyArray = new String[] { "bank_reminderservice_type", "bank_reminderservice_servicename" };
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12111354", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111354", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			// No template matched, so nothing is produced for this message.
			return null;
		}
		return null;
	}
	

	private static Map<String, Object> md119(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {

		if (haseq && eq(eqidx, 214) && !incSplitNum) {
			/*** 场景1 **/
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "手机银行", "", "") + "" });
			vdMap.put("k_verifycode", new String[] {
					ParseUtilCommon.isValidMsg(content, "验证码", "", "") + "",
					"deft"
			});
			vdMap.put("k_phone", new String[] {
					ParseUtilCommon.isValidMsg(content, "手机号码", "", "") + "",
					"deft"
			});
			vdMap.put("k_money", new String[] {
					ParseUtilCommon.isValidMsg(content, "金额", "", "") + "",
					"deft"
			});
			String[] tp = vdMap.get("deft");
			if (tp != null) {

				if ("false".equals(tp[0])) {
					return null;
				}
			}
			String rid = "01023160";
			String rNa = "武汉农商行手机银行";
			String rKey = "bank_mobilebanking_";
			String rpow = "";
			String una = "duoqu";
			if (sameSceneBreak(parameterMap, rid)) {
				return null;
			}
			String[] rtype = new String[] { "bank_mobilebanking_bankname", "武汉农商行" };
			Map<String, Object> resultMap = null;
			String[] keyArray = null;
			Map<String, String> exludeMap = null;
			boolean isValid = false;
			// All three keys, phone, verify code and money, are named in one comma-separated list.
			// The keyArray below asks for three fields in the same way.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_phone,k_verifycode,k_money")) {
				{ //12111047
					keyArray = new String[] { "bank_mobilebanking_verifycode", "bank_mobilebanking_phonenum","bank_mobilebanking_money" };
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12111047", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111047", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			return null;
		}
		return null;
	}

	
	private static Map<String, Object> md120(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {

		// This method is tried only for eqidx 215 or 216. The other methods here take a single
		// value or a different set, so several methods can be tried for the same message.
		if (haseq && eq(eqidx, 215,216) && !incSplitNum) {
			/*** 场景1 **/
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// This method has no k_ entries, so the "deft" key is used both for the early exit and
			// for both template checks.
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "短信通知服务", "", "") + "" }); 
			String[] tp = vdMap.get("deft");
			if (tp != null) {

				if ("false".equals(tp[0])) {
					return null;
				}
			}
			String rid = "01015161";
			String rNa = "甘肃银行提醒服务";
			String rKey = "bank_reminderservice_";
			String rpow = "";
			String una = "duoqu";
			if (sameSceneBreak(parameterMap, rid)) {
				return null;
			}
			String[] rtype = new String[] { "bank_reminderservice_bankname", "甘肃银行" };
			Map<String, Object> resultMap = null;
			String[] keyArray = null;
			Map<String, String> exludeMap = null;
			boolean isValid = false;
			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
				{//12121413
					// The cardnum, servicename, date, time and type fields are all requested.
					// Template 12121415 below asks for the same list.
					keyArray = new String[] { "bank_reminderservice_cardnum","bank_reminderservice_servicename","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_type"};
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12121413", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12121413", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
				{ //12121415
					keyArray = new String[] { "bank_reminderservice_cardnum", "bank_reminderservice_servicename","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_type"};
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12121415", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12121415", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
				return null;
		}
		return null;
	}
	

	private static Map<String, Object> md121(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {

		if (haseq && eq(eqidx, 217) && !incSplitNum) {
			/*** 场景1 **/
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "手机银行", "", "") + "" });
			// k_phone uses the same keyword as "deft", so once the early exit has passed, this
			// check gives the same result.
			vdMap.put("k_phone", new String[] {
					ParseUtilCommon.isValidMsg(content, "手机银行", "", "") + "",
					"deft"
			});
			vdMap.put("k_pass", new String[] {
					ParseUtilCommon.isValidMsg(content, "动态密码", "", "") + "",
					"deft"
			});
			vdMap.put("k_date", new String[] {
					ParseUtilCommon.isValidMsg(content, "有效期", "", "") + "",
					"deft"
			});
			String[] tp = vdMap.get("deft");
			if (tp != null) {

				if ("false".equals(tp[0])) {
					return null;
				}
			}
			String rid = "01023162";
			String rNa = "苏州银行手机银行";
			String rKey = "bank_mobilebanking_";
			String rpow = "";
			String una = "duoqu";
			if (sameSceneBreak(parameterMap, rid)) {
				return null;
			}
			String[] rtype = new String[] { "bank_mobilebanking_bankname", "苏州银行" };
			Map<String, Object> resultMap = null;
			String[] keyArray = null;
			Map<String, String> exludeMap = null;
			boolean isValid = false;
			if (ParseUtilCommon.isValidMatch(vdMap, "k_phone,k_pass,k_date")) {
				{ //12111447
					keyArray = new String[] { "bank_mobilebanking_operation", "bank_mobilebanking_verifycode", "bank_mobilebanking_effectivetime" };
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12111447", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111447", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			if (ParseUtilCommon.isValidMatch(vdMap, "k_phone,k_pass,k_date")) {
				{ // 12111509
					keyArray = new String[] { "bank_mobilebanking_operation", "bank_mobilebanking_verifycode", "bank_mobilebanking_effectivetime" };
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12111509", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111509", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			return null;
		}
		return null;
	}
	

	private static Map<String, Object> md122(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {

		if (haseq && eq(eqidx, 217) && !incSplitNum) {
			/*** 场景1 **/
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// In this method "deft" checks for the dynamic-password keyword rather than a service
			// name, so the same text is tested again by k_pass.
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "动态密码", "", "") + "" });
			vdMap.put("k_zhuanzhang", new String[] {
					ParseUtilCommon.isValidMsg(content, "转账", "", "") + "",
					"deft"
			});
			vdMap.put("k_pass", new String[] {
					ParseUtilCommon.isValidMsg(content, "动态密码", "", "") + "",
					"deft"
			});
			vdMap.put("k_date", new String[] {
					ParseUtilCommon.isValidMsg(content, "有效期", "", "") + "",
					"deft"
			});
			String[] tp = vdMap.get("deft");
			if (tp != null) {

				if ("false".equals(tp[0])) {
					return null;
				}
			}
			String rid = "01002162";
			String rNa = "苏州银行网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";
			if (sameSceneBreak(parameterMap, rid)) {
				return null;
			}
			String[] rtype = new String[] { "bank_etrade_bankname", "苏州银行" };
			Map<String, Object> resultMap = null;
			String[] keyArray = null;
			Map<String, String> exludeMap = null;
			boolean isValid = false;
			// The transfer keyword (k_zhuanzhang) is required together with the password and
			// validity checks before template 12111543 is tried.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_zhuanzhang,k_pass,k_date")) {
				{ //12111543
					keyArray = new String[] { "bank_etrade_sidename", "bank_etrade_sidenum", "bank_etrade_tradetype", "bank_etrade_money",
							"bank_etrade_unit", "bank_etrade_verifycode", "bank_etrade_effectivetime" };
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12111543", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111543", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			return null;
		}
		return null;
	}

	
	private static Map<String, Object> md123(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {

		// This method covers four eqidx values, 218 to 221, and not just one. Like the others, it
		// does nothing while haseq is false or when incSplitNum is true, and then it returns null.
		if (haseq && eq(eqidx, 218,219,220,221) && !incSplitNum) {
			/*** 场景1 **/
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// The fourth argument is "#", while the other calls here pass "" in that place.
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "提醒：验证码为", "", "#") + "" });
			vdMap.put("k_youxiao", new String[] {
					ParseUtilCommon.isValidMsg(content, "有效时间", "", "") + "",
					"deft"
			});
			// The keyword argument holds two alternatives, separated by a comma.
			vdMap.put("k_qianming", new String[] {
					ParseUtilCommon.isValidMsg(content, "浙江农信,浙江农信联社", "", "") + "",
					"deft"
			});
			String[] tp = vdMap.get("deft");
			if (tp != null) {

				if ("false".equals(tp[0])) {
					return null;
				}
			}
			String rid = "01002081";
			String rNa = "浙江农信联社网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";
			if (sameSceneBreak(parameterMap, rid)) {
				return null;
			}
			String[] rtype = new String[] { "bank_etrade_bankname", "浙江农信联社" };
			Map<String, Object> resultMap = null;
			String[] keyArray = null;
			Map<String, String> exludeMap = null;
			boolean isValid = false;
			if (ParseUtilCommon.isValidMatch(vdMap, "k_youxiao,k_qianming")) {
				{ //07161206
					// Seven etrade fields are requested, from the verify code through to the unit.
					// The same list is used for template 10221947.
					keyArray = new String[] { "bank_etrade_verifycode", "bank_etrade_effectivetime", "bank_etrade_cardnum", "bank_etrade_sidenum",
							"bank_etrade_tradetype", "bank_etrade_money", "bank_etrade_unit" };
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07161206", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07161206", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			if (ParseUtilCommon.isValidMatch(vdMap, "k_youxiao,k_qianming")) {
				{ //10221947
					keyArray = new String[] { "bank_etrade_verifycode", "bank_etrade_effectivetime", "bank_etrade_cardnum", "bank_etrade_sidenum",
							"bank_etrade_tradetype", "bank_etrade_money", "bank_etrade_unit" };
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "10221947", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "10221947", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			return null;
		}
		return null;
	}

}
