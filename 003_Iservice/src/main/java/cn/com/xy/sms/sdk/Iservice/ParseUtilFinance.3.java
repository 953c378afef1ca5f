package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.Map;

public class ParseUtilFinance {

	/**
	 * Every md method here returns null while this shared flag is false, so it must be set before
	 * any of them is called.
	 */
	static boolean haseq;

	/**
	 * Tries the 泉州银行提醒服务 pattern. It returns null unless the index is 28, 29 or 30, split-number
	 * input is off, the message passes every content check, and all the listed keys are extracted.
	 */
	private static Map<String, Object> md17(
			Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname,
			int eqidx, boolean incSplitNum) throws Exception {
		// 泉州银行提醒服务
		if (haseq && eq(eqidx, 28, 29, 30) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// The "deft" check gates the whole method. Its boolean result is stored as text, so
			// the test below compares against the string "false" rather than a boolean.
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "成功开通", "", "") });
			// Each keyword entry carries "deft" as its second element. isValidMatch receives that
			// link along with the keyword result.
			vdMap.put("k_fuwu", new String[] { "" + ParseUtilCommon.isValidMsg(content, "服务", "", ""), "deft" });
			vdMap.put("k_zifei", new String[] { "" + ParseUtilCommon.isValidMsg(content, "免费试用", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			// tp can only be null if the "deft" entry was never put, so in practice this returns
			// whenever the "deft" keywords fail.
			if ((tp != null && "false".equals(tp[0]))) {
				return null;
			}
			String rid = "01015063";
			String rNa = "泉州银行提醒服务";
			String rKey = "bank_reminderservice_";
			String rpow = "";
			String una = "duoqu";
			// This runs only after the cheap keyword checks, so messages that fail them never
			// reach the scene check for this rid.
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if(sameSceneBreak){
				return null;
			}
			String[] rtype = new String[] { "bank_reminderservice_bankname", "泉州银行" };
			if (ParseUtilCommon.isValidMatch(vdMap,"k_fuwu,k_zifei")) {
				String[] keyArray = new String[] { "bank_reminderservice_cardnum",
						"bank_reminderservice_type",
						"bank_reminderservice_servicename",
						"bank_reminderservice_warning",
						"bank_reminderservice_ad_content_arr" };

				Map<String, String> exludeMap = null;
				// The scene code passed here must be the same one passed to makeMap below.
				// Otherwise the result would be built under a code other than the one used to
				// parse it.
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "05051716", 1, una, PIKCache, rKey, exludeMap);
				// With the third argument true, a parsed map that fails the key check for keyArray
				// is rejected. The method then falls through to return null.
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "05051716", rKey, rpow, pTypes, DKname, rtype);
				}
			}
		}
		return null;
	}

	/**
	 * Covers 兴业银行网上交易 for index 31 or 32. The same index range also reaches md19 and md20, so what
	 * separates them here is the keyword checks and the rid.
	 */
	private static Map<String, Object> md18(
			Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname,
			int eqidx, boolean incSplitNum) throws Exception {
		if (haseq && eq(eqidx, 31, 32) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "网上支付,网上购物,网银转账,网银还款,网银预约转账", "", "") });
			vdMap.put("k_kl", new String[] { "" + ParseUtilCommon.isValidMsg(content, "短信口令", "", ""), "deft" });
			vdMap.put("k_yyj", new String[] { "" + ParseUtilCommon.isValidMsg(content, "预约金额", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			if ((tp != null && "false".equals(tp[0]))) {
				return null;
			}
			String rid = "01002012";
			String rNa = "兴业银行网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if(sameSceneBreak){
				return null;
			}
			String[] rtype = new String[] { "bank_etrade_bankname", "兴业银行" };
			// 兴业银行网上转账
			if (ParseUtilCommon.isValidMatch(vdMap,"k_kl")) {
				String[] keyArray = new String[] { "bank_etrade_cardname",
						"bank_etrade_cardnum", "bank_etrade_tradetype",
						"bank_etrade_money", "bank_etrade_unit",
						"bank_etrade_verifycode", "bank_etrade_verifyid" };
				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(
						content, keyArray, rid, "03181030", 1,
						una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03181030", rKey, rpow, pTypes, DKname, rtype);
				}
			}
			// 兴业银行
			if (ParseUtilCommon.isValidMatch(vdMap,"k_kl")) {

				String[] keyArray = new String[] { "bank_etrade_cardnum",
						"bank_etrade_cardname", "bank_etrade_tradetype",
						"bank_etrade_money", "bank_etrade_unit",
						"bank_etrade_verifycode", "*bank_etrade_verifyid" };
				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(
						content, keyArray, rid, "03181123", 1,
						una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03181123", rKey, rpow, pTypes, DKname, rtype);
				}
			}

			// 兴业银行
			if (ParseUtilCommon.isValidMatch(vdMap,"k_kl")) {
				String[] keyArray = new String[] { "bank_etrade_cardnum",
						"*bank_etrade_sidename", "*bank_etrade_sidenum",
						"bank_etrade_tradetype", "bank_etrade_money",
						"bank_etrade_unit", "bank_etrade_verifycode",
						"bank_etrade_verifyid" };
				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(
						content, keyArray, rid, "03181128", 1,
						una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03181128", rKey, rpow, pTypes, DKname, rtype);
				}
			}
		}
		return null;
	}


	/**
	 * Covers 兴业银行手机银行. Its blocks require progressively larger keyword sets, so the order decides
	 * which scene code wins when several match.
	 */
	private static Map<String, Object> md19(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		if (haseq && eq(eqidx, 31, 32) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "手机银行", "", "") });
			vdMap.put("k_dx", new String[] { "" + ParseUtilCommon.isValidMsg(content, "短信认证码,短信口令", "", ""), "deft" });
			vdMap.put("k_sjyh", new String[] { "" + ParseUtilCommon.isValidMsg(content, "兴业银行手机银行,手机银行转账汇款,手机银行预借现金", "", ""), "deft" });
			vdMap.put("k_xh", new String[] { "" + ParseUtilCommon.isValidMsg(content, "序号", "", ""), "deft" });
			vdMap.put("k_skzh", new String[] { "" + ParseUtilCommon.isValidMsg(content, "收款账户", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			if ((tp != null && "false".equals(tp[0]))) {
				return null;
			}
			String rid = "01023012";
			String rNa = "兴业银行手机银行";
			String rKey = "bank_mobilebanking_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if(sameSceneBreak){
				return null;
			}
			String[] rtype = new String[] { "bank_mobilebanking_bankname", "兴业银行" };
			// 兴业银行手机转账汇款
			if (ParseUtilCommon.isValidMatch(vdMap,"k_dx,k_sjyh")) {
				String[] keyArray = new String[] { "bank_mobilebanking_verifycode" };
				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "04111040", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "04111040", rKey, rpow, pTypes, DKname, rtype);
				}
			}
			// 兴业银行
			if (ParseUtilCommon.isValidMatch(vdMap,"k_dx,k_xh,k_sjyh")) {

				String[] keyArray = new String[] { "bank_mobilebanking_verifycode",
						"bank_mobilebanking_verifyid",
						"bank_mobilebanking_cardnum",
						"bank_mobilebanking_sidename",
						"bank_mobilebanking_sidenum",
						"bank_mobilebanking_type",
						"bank_mobilebanking_money",
						"bank_mobilebanking_unit" };

				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "04111046", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "04111046", rKey, rpow, pTypes, DKname, rtype);
				}
			}

			// 兴业银行
			if (ParseUtilCommon.isValidMatch(vdMap,"k_dx,k_skzh,k_sjyh")) {
				String[] keyArray = new String[] { 
						"bank_mobilebanking_verifycode",
						"bank_mobilebanking_verifyid",
						"bank_mobilebanking_cardname",
						"bank_mobilebanking_cardnum",
						"bank_mobilebanking_type",
						"bank_mobilebanking_money",
						"bank_mobilebanking_unit",
						"bank_mobilebanking_sidenum"
						};
				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07101156", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07101156", rKey, rpow, pTypes, DKname, rtype);
				}
			}
		}
		return null;
	}


	/**
	 * Covers 兴业银行提醒服务 for the same index range as md18 and md19. rid 01015012 keeps it apart from
	 * those two.
	 */
	private static Map<String, Object> md20(
			Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname,
			int eqidx, boolean incSplitNum) throws Exception {
		// 兴业银行提醒服务
		if (haseq && eq(eqidx, 31, 32) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "正在签约,办理开通", "", "") });
			vdMap.put("k_jjk", new String[] { "" + ParseUtilCommon.isValidMsg(content, "兴业银行借记卡", "", ""), "deft" });
			vdMap.put("k_kl", new String[] { "" + ParseUtilCommon.isValidMsg(content, "短信口令", "", ""), "deft" });
			vdMap.put("k_qm", new String[] { "" + ParseUtilCommon.isValidMsg(content, "兴业银行", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			if ((tp != null && "false".equals(tp[0]))) {
				return null;
			}
			String rid = "01015012";
			String rNa = "兴业银行提醒服务";
			String rKey = "bank_reminderservice_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if(sameSceneBreak){
				return null;
			}
			String[] rtype = new String[] { "bank_reminderservice_bankname", "兴业银行" };
			// 兴业银行 短信口令
			if (ParseUtilCommon.isValidMatch(vdMap,"k_jjk,k_kl")) {
				String[] keyArray = new String[] { "bank_reminderservice_cardname",
						"bank_reminderservice_cardnum", "bank_reminderservice_type",
						"bank_reminderservice_servicename",
						"bank_reminderservice_verifycode" };

				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03181445", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03181445", rKey, rpow, pTypes, DKname, rtype);
				}
			}

			// 兴业银行 签名
			if (ParseUtilCommon.isValidMatch(vdMap,"k_kl,k_qm")) {
				String[] keyArray = new String[] { "bank_reminderservice_cardnum",
						"bank_reminderservice_type",
						"bank_reminderservice_servicename",
						"bank_reminderservice_verifycode",
						"bank_reminderservice_ad_content_arr" };

				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03181500", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03181500", rKey, rpow, pTypes, DKname, rtype);
				}
			}
		}
		return null;
	}


	/**
	 * Covers 光大银行网上交易 for indices 33 to 39. The four blocks are tried in order and the first
	 * complete parse returns.
	 */
	private static Map<String, Object> md21(
			Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname,
			int eqidx, boolean incSplitNum) throws Exception {
		if (haseq && eq(eqidx, 33, 34, 35, 36, 37, 38, 39)
				&& !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// The "deft" entry succeeds on either "动态密码" or "订单号为", given the comma-separated
			// keyword list. That lets the order-payment pattern at the end pass the first gate
			// even without a dynamic password.
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "动态密码,订单号为", "", "") });
			vdMap.put("k1", new String[] { "" + ParseUtilCommon.isValidMsg(content, "收款人", "", ""), "deft" });
			vdMap.put("k2", new String[] { "" + ParseUtilCommon.isValidMsg(content, "发送序号", "", ""), "deft" });
			vdMap.put("k3", new String[] { "" + ParseUtilCommon.isValidMsg(content, "的动态密码为", "", ""), "deft" });
			vdMap.put("k4", new String[] { "" + ParseUtilCommon.isValidMsg(content, "交易金额,支付金额为", "", ""), "deft" });
			vdMap.put("k5", new String[] { "" + ParseUtilCommon.isValidMsg(content, "订单已付款成功", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			if ((tp != null && "false".equals(tp[0]))) {
				return null;
			}
			String rid = "01002014";
			String rNa = "光大银行网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if(sameSceneBreak){
				return null;
			}
			String[] rtype = new String[] { "bank_etrade_bankname", "光大银行" };
			// 光大银行
			if (ParseUtilCommon.isValidMatch(vdMap, "k1,k2")) {
				String[] keyArray = new String[] { "bank_etrade_sidenum",
						"bank_etrade_tradetype", "bank_etrade_money",
						"bank_etrade_unit", "bank_etrade_sidename",
						"bank_etrade_verifycode", "bank_etrade_verifyid" };
				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03191120", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03191120", rKey, rpow, pTypes, DKname, rtype);
				}
			}

			// 光大银行
			if (ParseUtilCommon.isValidMatch(vdMap, "k2,k3")) {
				String[] keyArray = new String[] { "bank_etrade_cardnum",
						"bank_etrade_money", "bank_etrade_unit",
						"bank_etrade_tradetype", "bank_etrade_verifycode",
						"bank_etrade_verifyid",
						"bank_etrade_ad_content_arr" };
				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03191129", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03191129", rKey, rpow, pTypes, DKname, rtype);
				}
			}

			// 光大银行
			if (ParseUtilCommon.isValidMatch(vdMap, "k3,k4,k2")) {
				String[] keyArray = new String[] { "bank_etrade_verifycode",
						"bank_etrade_verifyid", "bank_etrade_money",
						"bank_etrade_unit" };

				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03191134", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03191134", rKey, rpow, pTypes, DKname, rtype);
				}
			}

			// 光大银行
			if (ParseUtilCommon.isValidMatch(vdMap, "k4,k5")) {
				String[] keyArray = new String[] { "bank_etrade_order",
						"bank_etrade_money", "bank_etrade_unit" };

				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03191143", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03191143", rKey, rpow, pTypes, DKname, rtype);
				}
			}
		}
		return null;
	}
}
