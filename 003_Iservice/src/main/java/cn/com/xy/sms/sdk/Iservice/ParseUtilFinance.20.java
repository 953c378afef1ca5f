package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class ParseUtilFinance {

	/**
	 * Shared gate for every mdNNN method: while false, each returns null at once without
	 * inspecting the message. It is static and unsynchronized, so every caller sees the same
	 * value.
	 */
	static boolean haseq;

	private static Map<String, Object> md129(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		// The rule fires only when eqidx equals one of the listed values and incSplitNum is false;
		// any other index, or a split-number call, falls through to the final null.
		if (haseq && eq(eqidx, 225, 226, 227) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "手机银行", "", "") });
			vdMap.put("k_kahao",
					new String[] { "" + ParseUtilCommon.isValidMsg(content, "尾号", "", ""), "deft" });
			vdMap.put("k_jine",
					new String[] { "" + ParseUtilCommon.isValidMsg(content, "汇款", "", ""), "deft" });
			vdMap.put("k_qianming",
					new String[] { "" + ParseUtilCommon.isValidMsg(content, "福建农信", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			// "deft" holds the result of the rule-wide keyword check, turned into the text "true"
			// or "false" by string concatenation. An exact "false" ends the rule before any field
			// parsing.
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}
			String rid = "01023120";
			String rNa = "福建农信手机银行";
			String rKey = "bank_mobilebanking_";
			String rpow = "";
			String una = "duoqu";
			// When sameSceneBreak reports that this rid already applies to parameterMap, the rule
			// yields null instead of building a second result for the same scene.
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			} else {
				String[] rtype = new String[] { "bank_mobilebanking_bankname", "福建农信" };
				// All three keys named in the comma list are passed together; this branch is the
				// rule's only parsing attempt, so if the match fails the method returns null.
				if (ParseUtilCommon.isValidMatch(vdMap, "k_kahao,k_jine,k_qianming")) {
					String[] keyArray = { "bank_mobilebanking_owner", "bank_mobilebanking_sidename",
							"bank_mobilebanking_date", "bank_mobilebanking_cardnum", "bank_mobilebanking_type",
							"bank_mobilebanking_money", "bank_mobilebanking_unit",
							"bank_mobilebanking_ad_content_arr" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "07211336", 1, una, PIKCache, rKey, exludeMap);
					// A non-null parse alone is not accepted; gKASz must also approve the parsed
					// values against keyArray before makeMap builds the returned map. The same
					// template id passed to parseMessage is passed to makeMap.
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07211336", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
		}
		return null;
	}

	private static Map<String, Object> md130(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		// The index list holds repeated-looking values such as 226, 227 and 225, which also open
		// md129, so one eqidx can make several rules try the same message.
		if (haseq && eq(eqidx, 228, 229, 226, 230, 189, 187, 194, 201, 190, 195, 231, 227, 200, 232, 233,
				183, 234, 186, 235, 224, 196, 204, 203, 188, 193, 236, 220, 219, 218, 222, 185, 202, 181, 182, 192,
				198, 197, 199, 184, 191, 237, 238, 223, 225, 205, 221, 239, 240, 241, 242, 243, 244, 245, 246, 247,
				248, 249, 250, 251, 252, 253, 254) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft",
					new String[] { "" + ParseUtilCommon.isValidMsg(content, "账户；验证码是", "", "#") });
			vdMap.put("k_yanzeng",
					new String[] { "" + ParseUtilCommon.isValidMsg(content, "验证码是", "", ""), "deft" });
			vdMap.put("k_qianming",
					new String[] { "" + ParseUtilCommon.isValidMsg(content, "江苏农信", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}
			String rid = "01002123";
			String rNa = "江苏农信网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			} else {
				String[] rtype = new String[] { "bank_etrade_bankname", "江苏农信" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_yanzeng,k_qianming")) {
					String[] keyArray = { "bank_etrade_owner", "bank_etrade_date", "bank_etrade_time",
							"bank_etrade_tradetype", "bank_etrade_money", "bank_etrade_unit", "bank_etrade_sidename",
							"bank_etrade_sidenum", "bank_etrade_verifycode" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "07211647", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07211647", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
		}
		return null;
	}

	private static Map<String, Object> md131(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		// The index 233 is shared with md130 and 246 also appears in md130's list, so both rules
		// can be attempted for those indexes.
		if (haseq && eq(eqidx, 233, 246) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "开通,变更,状态", "", "") });
			vdMap.put("k1", new String[] { "" + ParseUtilCommon.isValidMsg(content, "成功", "", ""), "deft" });
			vdMap.put("T1", new String[] { "" + ParseUtilCommon.isValidMsg(content, "账户止付", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}
			String rid = "01015139";
			String rNa = "黑龙江农信提醒服务";
			String rKey = "bank_reminderservice_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			} else {
				String[] rtype = new String[] { "bank_reminderservice_bankname", "黑龙江农信" };
				// The "k1" branches below are tried in order with different template ids; the
				// first whose parse passes gKASz wins and the later ones are never reached. Keep
				// this order when adding templates, since an earlier match hides later ones.
				if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
					String[] keyArray = { "bank_reminderservice_cardname", "bank_reminderservice_cardnum",
							"bank_reminderservice_time", "bank_reminderservice_warning" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12110930", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12110930", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
				// The match test is the same as the branch above, so this branch is reached only
				// when the earlier template fails to parse or fails gKASz.
				if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
					String[] keyArray = { "bank_reminderservice_cardname", "bank_reminderservice_cardnum",
							"bank_reminderservice_time", "bank_reminderservice_type",
							"bank_reminderservice_servicename" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12111041", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111041", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
				// Same key list as the previous branch; only the template id differs, so the
				// outcome depends on how parseMessage treats "12111542".
				if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
					String[] keyArray = { "bank_reminderservice_cardname", "bank_reminderservice_cardnum",
							"bank_reminderservice_time", "bank_reminderservice_type",
							"bank_reminderservice_servicename" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12111542", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111542", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
				if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
					String[] keyArray = { "bank_reminderservice_cardname", "bank_reminderservice_cardnum",
							"bank_reminderservice_time", "bank_reminderservice_warning" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12150923", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12150923", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
				// Only this branch depends on "T1", so it can still run when every "k1" branch was
				// skipped.
				if (ParseUtilCommon.isValidMatch(vdMap, "T1")) {
					String[] keyArray = { "bank_reminderservice_cardname", "bank_reminderservice_cardnum",
							"bank_reminderservice_time", "bank_reminderservice_warning" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12150935", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12150935", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
		}
		return null;
	}

	private static Map<String, Object> md132(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		// Index 255 also opens md133, which uses the same default keyword, so a message at 255 may
		// match either rule.
		if (haseq && eq(eqidx, 242, 255) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "短信动态密码", "", "") });
			String[] tp = vdMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}
			String rid = "01002149";
			String rNa = "浙江泰隆商业银行网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			} else {
				String[] rtype = new String[] { "bank_etrade_bankname", "浙江泰隆商业银行" };
				// Gating on "deft" alone repeats the check that has already passed above, so this
				// test holds whenever it is reached.
				if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
					String[] keyArray = { "bank_etrade_verifyid", "bank_etrade_verifycode", "bank_etrade_money",
							"bank_etrade_unit", "bank_etrade_cardnum" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12191933", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12191933", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
				// The key list is identical to the branch above; this is a fallback template tried
				// only when "12191933" yields no accepted result.
				if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
					String[] keyArray = { "bank_etrade_verifyid", "bank_etrade_verifycode", "bank_etrade_money",
							"bank_etrade_unit", "bank_etrade_cardnum" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12101135", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12101135", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
		}
		return null;
	}

	private static Map<String, Object> md133(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		if (haseq && eq(eqidx, 255) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "短信动态密码", "", "") });
			String[] tp = vdMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}
			String rid = "01025149";
			String rNa = "浙江泰隆商业银行验证码";
			// Unlike the other rules, rKey has no trailing underscore, so derived names join
			// directly, for example "bank_verifycodeverifyid". The rtype and keyArray entries
			// follow that same form and must stay consistent with rKey.
			String rKey = "bank_verifycode";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			} else {
				String[] rtype = new String[] { "bank_verifycodebankname", "浙江泰隆商业银行" };
				if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
					String[] keyArray = { "bank_verifycodeverifyid", "bank_verifycodeverifycode",
							"bank_verifycodetype" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12101148", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12101148", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
		}
		return null;
	}

	private static Map<String, Object> md134(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		if (haseq && eq(eqidx, 239) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "动态口令", "", "") });
			// "k_order" checks the same keyword as "deft", so once the default check passes it is
			// redundant. The branch still requires "k_date" and "k_pay".
			vdMap.put("k_order", new String[] { "" + ParseUtilCommon.isValidMsg(content, "动态口令", "", ""), "deft" });
			vdMap.put("k_date", new String[] { "" + ParseUtilCommon.isValidMsg(content, "有效", "", ""), "deft" });
			vdMap.put("k_pay", new String[] { "" + ParseUtilCommon.isValidMsg(content, "付款", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}
			String rid = "01002166";
			String rNa = "海峡银行网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			} else {
				String[] rtype = new String[] { "bank_etrade_bankname", "海峡银行" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_order,k_date,k_pay")) {
					String[] keyArray = { "bank_etrade_verifycode", "bank_etrade_effectivetime", "bank_etrade_cardnum",
							"bank_etrade_money", "bank_etrade_unit" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12120954", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12120954", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
		}
		return null;
	}

	private static Map<String, Object> md135(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		if (haseq && eq(eqidx, 256) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// The default keyword string contains a comma, as do the lists passed to isValidMatch.
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "短消息服务,开通", "", "") });
			vdMap.put("k_kaitong", new String[] { "" + ParseUtilCommon.isValidMsg(content, "开通", "", ""), "deft" });
			vdMap.put("k_verifycode",
					new String[] { "" + ParseUtilCommon.isValidMsg(content, "验证码", "", ""), "deft" });
			vdMap.put("k_date", new String[] { "" + ParseUtilCommon.isValidMsg(content, "有效期", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}
			String rid = "01015168";
			String rNa = "长江银行提醒服务";
			String rKey = "bank_reminderservice_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			} else {
				String[] rtype = new String[] { "bank_reminderservice_bankname", "长江银行" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_kaitong")) {
					String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_date",
							"bank_reminderservice_type", "bank_reminderservice_servicename" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12121041", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12121041", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
				// This branch repeats the "k_kaitong" gate with a smaller key set that includes
				// the verify code. It is tried only when template "12121041" does not produce an
				// accepted result.
				if (ParseUtilCommon.isValidMatch(vdMap, "k_kaitong")) {
					String[] keyArray = { "bank_reminderservice_type", "bank_reminderservice_servicename",
							"bank_reminderservice_verifycode" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12121503", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12121503", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
		}
		return null;
	}

}
