package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Bank message parsers: each checks the equality flag and the scene break, then tries its
// templates in order and builds the result map from the first one that matches.
public class ParseUtilFinance {
	/**
	 * Shared static flag read by every parser below. While it is false, each md method returns
	 * null before doing any other work.
	 */
	static boolean haseq;

	/**
	 * Parses the loan-approval message. The message must pass the "deft" check and both the k1 and
	 * k2 checks, and the scene-break check must not fire; otherwise this returns null.
	 */
	private static Map<String, Object> md22(
			Map<String, String> parameterMap, String teststr,
			HashMap<String, String> PIKCache, Map<String, String> pTypes,
			Map<String, String> DKname, int eqidx, boolean hasMatchOptimize) throws Exception {
		// A true hasMatchOptimize always skips this parser, whatever the message contains.
		if ((!haseq)|| !eq(eqidx,33, 34, 35, 36, 37, 38, 39) || hasMatchOptimize)
				return null;
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// The check result is turned into a String by appending "". That is why the test below
			// compares it with the text "false", not with a boolean.
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(
					teststr, "已通过审批",
					"", "") + "" });
			vdMap.put("k1", new String[] { ParseUtilCommon.isValidMsg(
					teststr, "申请的", "", "") + "", "deft" });
			vdMap.put("k2", new String[] { ParseUtilCommon.isValidMsg(
					teststr, "信用额度为", "", "") + "",
					"deft" });
		
			String[] tp = vdMap.get("deft");
			// Returning here before sameSceneBreak means messages that fail the check never reach
			// the scene lookup.
			if (tp != null && "false".equals(tp[0])) {
				return null;
			} 
			
			String rid = "01014014";
			String rNa = "光大银行贷款发放";
			String rKey = "bank_loanextend_";
			String rpow = "";
			String una = "duoqu";

			// Runs only after the message checks pass, and receives this parser's rid.
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			}
			Map<String, Object> resultMap=null;
			String[] rtype = new String[]{"bank_loanextend_bankname",
					"光大银行"};
			if (ParseUtilCommon.isValidMatch(vdMap, "k1,k2")) {

				String keyArray[] = new String[]{"bank_loanextend_type","bank_loanextend_money","bank_loanextend_unit","bank_loanextend_warning"};
				Map<String, String> exludeMap=null;
				resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "07100928", 1, una, PIKCache, rKey,
						exludeMap);
				// The template counts only when parseMessage returns a map and gKASz accepts it
				// for the same keyArray. Otherwise the method falls through to null.
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
					return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07100928", rKey, rpow, pTypes,
							DKname, rtype));
				}
			}

		return null;
	}
	
	/**
	 * Parses reminder-service messages. Templates are tried top to bottom and the first accepted
	 * one wins, so reordering the blocks changes which template code is reported.
	 */
	private static Map<String, Object> md23(
			Map<String, String> parameterMap, String teststr,
			HashMap<String, String> PIKCache, Map<String, String> pTypes,
			Map<String, String> DKname, int eqidx, boolean hasMatchOptimize) throws Exception {
		if ((!haseq)|| !eq(eqidx,33, 34, 35, 36, 37, 38, 39) || hasMatchOptimize)
			return null;
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(
				teststr, "开通,签约,关闭,冻结,消费,无卡支付",
				"", "") + "" });
		vdMap.put("k1", new String[] { ParseUtilCommon.isValidMsg(
				teststr, "已成功开通,无卡支付", "", "") + "", "deft" });
		vdMap.put("k2", new String[] { ParseUtilCommon.isValidMsg(
				teststr, "服务,关闭,冻结,消费", "", "")
				+ "", "deft" });
		vdMap.put("k3", new String[] { ParseUtilCommon.isValidMsg(
				teststr, "起点通知金额", "", "") + "", "deft" });
	
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
		} 
		
		String rid = "01015014";
		String rNa = "光大银行提醒服务";
		String rKey = "bank_reminderservice_";
		String rpow = "";
		String una = "duoqu";

		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return null;
		}
		Map<String, Object> resultMap=null;
		String[] rtype = new String[]{"bank_reminderservice_bankname",
				"光大银行"};
		// The first k1 template is tried before the k1,k2,k3 template. A message that satisfies
		// both is therefore parsed by the shorter key set.
		if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {

			String keyArray[] = new String[]{"bank_reminderservice_type","bank_reminderservice_servicename","bank_reminderservice_ad_content_arr"};
			Map<String, String> exludeMap=null;
			resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "03191728", 1, una, PIKCache, rKey,
					exludeMap);
			if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
				return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03191728", rKey, rpow, pTypes,
						DKname, rtype));
			}
		}
		if (ParseUtilCommon.isValidMatch(vdMap, "k1,k2,k3")) {

			String keyArray[] = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_type","bank_reminderservice_servicename","bank_reminderservice_startingamount","*bank_reminderservice_unit","bank_reminderservice_ad_content_arr"};
			Map<String, String> exludeMap=null;
			resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "03260941", 1, una, PIKCache, rKey,
					exludeMap);
			if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
				return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03260941", rKey, rpow, pTypes,
						DKname, rtype));
			}
		}
		// The same k1 condition is checked again, now with a different key set. It is reached only
		// when both earlier templates were rejected.
		if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {

			String keyArray[] = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_warning"};
			Map<String, String> exludeMap=null;
			resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051509", 1, una, PIKCache, rKey,
					exludeMap);
			if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
				return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051509", rKey, rpow, pTypes,
						DKname, rtype));
			}
		}
		// The three k2 templates differ only in their keys. 01051232 is tried first, then
		// 01051258, which adds ad_content_arr to the same keys, then 01051259, which drops date
		// and time.
		if (ParseUtilCommon.isValidMatch(vdMap, "k2")) {

			String keyArray[] = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_cardname","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_type"};
			Map<String, String> exludeMap=null;
			resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051232", 1, una, PIKCache, rKey,
					exludeMap);
			if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
				return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051232", rKey, rpow, pTypes,
						DKname, rtype));
			}
		}
		if (ParseUtilCommon.isValidMatch(vdMap, "k2")) {

			String keyArray[] = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_cardname","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_type","bank_reminderservice_ad_content_arr"};
			Map<String, String> exludeMap=null;
			resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051258", 1, una, PIKCache, rKey,
					exludeMap);
			if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
				return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051258", rKey, rpow, pTypes,
						DKname, rtype));
			}
		}
		if (ParseUtilCommon.isValidMatch(vdMap, "k2")) {

			String keyArray[] = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_cardname","bank_reminderservice_type","bank_reminderservice_ad_content_arr"};
			Map<String, String> exludeMap=null;
			resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051259", 1, una, PIKCache, rKey,
					exludeMap);
			if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
				return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051259", rKey, rpow, pTypes,
						DKname, rtype));
			}
		}
		return null;
	}

	/**
	 * Parses verification-code messages. Unlike the other parsers it builds no vdMap, so every
	 * template is tried once the flag and scene checks pass.
	 */
	private static Map<String, Object> md24(
			Map<String, String> parameterMap, String teststr,
			HashMap<String, String> PIKCache, Map<String, String> pTypes,
			Map<String, String> DKname, int eqidx, boolean hasMatchOptimize) throws Exception {
		// The eq values are the same set as in md22 and md23, only in a different order.
		if ((!haseq)|| !eq(eqidx,34, 33, 37, 38, 35, 36, 39) || hasMatchOptimize)
			return null;
			Map<String, Object> resultMap=null;
			String rid = "01025014";
			String rNa = "光大银行验证码";
			// This rKey has no trailing underscore, unlike the others. The key names below are the
			// prefix with the field name joined directly, e.g. "bank_verifycode" + "cardnum" gives
			// "bank_verifycodecardnum". The rtype key follows the same pattern.
			String rKey = "bank_verifycode";
			String rpow = "";
			String una = "duoqu";

			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			}
			String[] rtype = new String[]{"bank_verifycodebankname","光大银行"};
			
			
		String keyArray[] = new String[]{"bank_verifycodecardnum","bank_verifycodetype","bank_verifycodeverifycode","bank_verifycodeverifyid","bank_verifycodead_content_arr"};
		Map<String, String> exludeMap=null;
		 resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051156", 1, una, PIKCache, rKey,
				exludeMap);
		if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
			return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051156", rKey, rpow, pTypes,
					DKname, rtype));
		}
	
	
	
		  // keyArray and exludeMap are reassigned for each template rather than redeclared. Every
		  // following block must therefore set exludeMap again; otherwise it would inherit this
		  // block's map.
		  keyArray = new String[]{"bank_verifycodetype","bank_verifycodeverifycode","bank_verifycodead_content_arr"};
		  exludeMap=new HashMap<String, String>();
		  // Only this template passes an exclusion entry, and it is keyed by the type field. All
		  // the others pass null.
		  exludeMap.put("bank_verifycodetype", "手机充值");
		 resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051154", 1, una, PIKCache, rKey,
				exludeMap);
		if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
			return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051154", rKey, rpow, pTypes,
					DKname, rtype));
		}
	
	
		// 01051105 lists the same two keys as 01051132 below, in reverse order. Both are kept as
		// separate templates.
		keyArray = new String[]{"bank_verifycodeverifycode","bank_verifycodetype"};
		exludeMap=null;
		 resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051105", 1, una, PIKCache, rKey,
				exludeMap);
		if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
			return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051105", rKey, rpow, pTypes,
					DKname, rtype));
		}
	
	
	
		keyArray = new String[]{"bank_verifycodetype","bank_verifycodeverifycode"};
		exludeMap=null;
		 resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051132", 1, una, PIKCache, rKey,
				exludeMap);
		if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
			return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051132", rKey, rpow, pTypes,
					DKname, rtype));
		}
	
	
	
		// Of these templates, only this one marks verifyid with a leading "*". It passes the field
		// name to parseMessage in that form.
		keyArray = new String[]{"bank_verifycodetype","bank_verifycodeverifycode","*bank_verifycodeverifyid"};
		exludeMap=null;
		 resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051041", 1, una, PIKCache, rKey,
				exludeMap);
		if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
			return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051041", rKey, rpow, pTypes,
					DKname, rtype));
		}
	
	
	
		// 01051408 and 01051409 use identical key sets. The earlier template code is the one
		// reported when both would accept the message.
		keyArray = new String[]{"bank_verifycodetype","bank_verifycodeverifycode"};
		exludeMap=null;
		 resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051408", 1, una, PIKCache, rKey,
				exludeMap);
		if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
			return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051408", rKey, rpow, pTypes,
					DKname, rtype));
		}
	
	
		keyArray = new String[]{"bank_verifycodetype","bank_verifycodeverifycode"};
		exludeMap=null;
		 resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051409", 1, una, PIKCache, rKey,
				exludeMap);
		if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
			return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051409", rKey, rpow, pTypes,
					DKname, rtype));
		}
	
		return null;
	}

	/**
	 * Parses online-trade messages for a different bank. Its eq values do not overlap those of the
	 * other parsers in this class.
	 */
	private static Map<String, Object> md25(
			Map<String, String> parameterMap, String teststr,
			HashMap<String, String> PIKCache, Map<String, String> pTypes,
			Map<String, String> DKname, int eqidx, boolean hasMatchOptimize) throws Exception {
		if ((!haseq)|| !eq(eqidx,40, 41, 42, 43, 44, 45, 46, 47) || hasMatchOptimize)
			return null;
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// The list repeats 动态密码 several times. Each entry is a separate term passed in one
			// comma-separated string.
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(
					teststr, "验证码,动态密码,动态口令,动态密码,校验码,手机交易码,短信口令,动态密码,动态码,他人代付,短信密码",
					"", "") + "" });
			vdMap.put(
					"k1",
					new String[] {
							ParseUtilCommon
									.isValidMsg(
											teststr,
											"编号,网银,本人操作,网上支付,序号,即时输入,快捷支付,一键支付,在线支付,订单号,网上购物,有效期,网上银行",
											"", "") + "", "deft" });
			
		
			String[] tp = vdMap.get("deft");
			
			
			if (tp != null && "false".equals(tp[0])) {
				return null;
			} 
			
			String rid = "01002008";
			String rNa = "民生银行网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";

			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			}
			Map<String, Object> resultMap=null;
			String[] rtype = new String[]{"bank_etrade_bankname",
					"民生银行"};
			// This passes the same "deft" check that was just used to exit early. When the early
			// exit is not taken, it is the condition that lets the first template be tried.
			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String keyArray[] = new String[]{"bank_etrade_tradetype","bank_etrade_verifycode","bank_etrade_money","bank_etrade_sidenum"};
				Map<String, String> exludeMap=null;
				resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "07071549", 1, una, PIKCache, rKey,
						exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
					return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07071549", rKey, rpow, pTypes,
							DKname, rtype));
				}
			}
			// The k1 template is reached only when the deft template was rejected. It extracts a
			// larger key set, including card number and counterparty name.
			if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {

				String keyArray[] = new String[]{"bank_etrade_cardnum","bank_etrade_tradetype","bank_etrade_sidename","bank_etrade_money","bank_etrade_unit","bank_etrade_verifycode","bank_etrade_ad_content_arr"};
				Map<String, String> exludeMap=null;
				resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "11141201", 1, una, PIKCache, rKey,
						exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
					return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11141201", rKey, rpow, pTypes,
							DKname, rtype));
				}
			}
			
			return null;
	}

	
	
}
