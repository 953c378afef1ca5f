package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Each mdNN method handles one sender scene and returns null when it does not apply, so a caller
 * can try methods in turn. The static haseq flag is shared by every method and thread, and each
 * guard reads it.
 */
public class ParseUtilFinance {
	/**
	 * All three methods return null without touching content while this flag is false.
	 */
	static boolean haseq;
	/**
	 * 中国邮政储蓄银行提醒服务
	 */
	private static Map<String, Object> md70(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		// Handles only eqidx 100 through 116, inclusive. Any call with incSplitNum set returns
		// null, whatever eqidx is.
		if (!(haseq && eq(eqidx, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115,
				116)) || incSplitNum)
			return null;
		String[] tp;
		Map<String, Object> rmap = null;
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Each vdMap value holds the isValidMsg result turned into a String by the + ""
		// concatenation. The optional second element names another vdMap entry, here always
		// "deft".
		vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "开通,密码重置,设置成功,加办,申请开通,成功开通,手机客户端激活,激活码为,网银办理", "",
				"") + "" });
		vdMap.put("k_zhuangtai", new String[] { ParseUtilCommon.isValidMsg(content, "已成功,成功,已经成功,已经开通", "", "") + "", "deft" });
		vdMap.put("k_haoma", new String[] { ParseUtilCommon.isValidMsg(content,
				"登录密码,验证码,交易密码,手机银行客户端激活码为,方可输入短信验证码,方可输入短信密码", "", "") + "", "deft" });
		vdMap.put("k_pingtai", new String[] { ParseUtilCommon.isValidMsg(content, "快捷支付功能,手机银行客户端", "", "") + "", "deft" });
		// A "deft" entry of "false" ends the method before sameSceneBreak or any parsing runs. Any
		// other text, including "null", lets it go on.
		tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			// rmap is never assigned, so every early exit and the final return give null.
			return rmap;
		}
		String rid = "01015017";
		String rNa = "中国邮政储蓄银行提醒服务";
		String rKey = "bank_reminderservice_";
		String rpow = "";
		String una = "duoqu";

		// This runs only after the deft keyword check passes, so messages without those keywords
		// never reach it.
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return rmap;
		}
		// This is a {key, value} pair handed to every makeMap call. The key shares the rKey
		// prefix, so a change to rKey needs the same change here.
		String[] rtype = new String[2];
		rtype[0] = "bank_reminderservice_bankname";
		rtype[1] = "中国邮政储蓄银行";

		// The blocks run in order, and the first template whose parse passes gKASz wins. Moving a
		// block changes which template claims a message that fits more than one.
		if (ParseUtilCommon.isValidMatch(vdMap, "k_zhuangtai")) {
			String[] keyArray = { "bank_reminderservice_owner", "*bank_reminderservice_date",
					"bank_reminderservice_type", "bank_reminderservice_servicename",
					"bank_reminderservice_ad_content_arr" };

			Map<String, String> exludeMap = null;
			// The template id is passed to both parseMessage and makeMap. The two copies must stay
			// equal, or the result is labelled with a template other than the one that parsed it.
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03271102", 1, una,
					PIKCache, rKey, exludeMap);
			// gKASz receives the same keyArray that was parsed, so editing a key list changes both
			// what is pulled out and what is checked.
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03271102", rKey, rpow, pTypes,
						DKname, rtype);
		}
		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_type",
					"bank_reminderservice_servicename", "bank_reminderservice_verifycode" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09171444", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09171444", rKey, rpow, pTypes,
						DKname, rtype);
		}
		if (ParseUtilCommon.isValidMatch(vdMap, "k_pingtai")) {
			String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_date",
					"bank_reminderservice_time", "bank_reminderservice_type", "bank_reminderservice_servicename" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09171452", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09171452", rKey, rpow, pTypes,
						DKname, rtype);
		}

		// This block uses the same key list as the 11251206 block below but a different template
		// id. The later block is reached only if this one fails.
		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_verifycode", "bank_reminderservice_warning",
					"bank_reminderservice_ad_content_arr" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09171458", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09171458", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_pingtai")) {
			String[] keyArray = { "bank_reminderservice_verifycode", "bank_reminderservice_ad_content_arr" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09171536", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09171536", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_owner", "bank_reminderservice_warning",
					"bank_reminderservice_ad_content_arr" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09171559", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09171559", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_cardname", "bank_reminderservice_servicename",
					"bank_reminderservice_verifycode" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09171600", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09171600", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			// This block repeats the key list of the 11271009 block. Only the template id passed
			// to parseMessage differs.
			String[] keyArray = { "bank_reminderservice_servicename", "bank_reminderservice_cardnum",
					"bank_reminderservice_verifycode" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09180937", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09180937", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_servicename", "bank_reminderservice_warning",
					"bank_reminderservice_verifycode" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09180940", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09180940", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_zhuangtai")) {
			String[] keyArray = { "bank_reminderservice_owner", "bank_reminderservice_cardnum",
					"bank_reminderservice_type", "bank_reminderservice_servicename", "*bank_reminderservice_warning" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09181048", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09181048", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_cardname",
					"bank_reminderservice_date", "bank_reminderservice_type" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09181109", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09181109", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_zhuangtai")) {
			String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_cardname",
					"bank_reminderservice_type", "bank_reminderservice_servicename" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09181225", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09181225", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_verifycode", "bank_reminderservice_warning",
					"bank_reminderservice_ad_content_arr" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11251206", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11251206", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_servicename", "bank_reminderservice_cardnum",
					"bank_reminderservice_verifycode" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11271009", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11271009", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_zhuangtai")) {
			String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_type",
					"bank_reminderservice_servicename", "bank_reminderservice_ad_content_arr" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11271030", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11271030", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_type",
					"bank_reminderservice_servicename", "bank_reminderservice_verifycode" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12151508", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12151508", rKey, rpow, pTypes,
						DKname, rtype);
		}

		// Reached when no block's guard and gKASz check both pass. The result is null, the same as
		// a rejected message.
		return rmap;
	}

	/**
	 * 恒丰银行手机银行
	 */
	private static Map<String, Object> md71(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		// Handles only eqidx 117, and never when incSplitNum is set.
		if (!(haseq && eq(eqidx, 117)) || incSplitNum)
			return null;
		String[] tp;
		Map<String, Object> rmap = null;
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Here "deft" requires the mobile banking keyword. Every other key lists "deft" as its
		// second element.
		vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "手机银行", "", "") + "" });
		vdMap.put("k_dtm", new String[] { ParseUtilCommon.isValidMsg(content, "短信动态码", "", "") + "", "deft" });
		vdMap.put("k_leix", new String[] { ParseUtilCommon.isValidMsg(content, "账户转账,手机号码充值", "", "") + "", "deft" });
		vdMap.put("k_wh", new String[] { ParseUtilCommon.isValidMsg(content, "交易为尾号", "", "") + "", "deft" });
		vdMap.put("k_qm", new String[] { ParseUtilCommon.isValidMsg(content, "恒丰银行", "", "") + "", "deft" });
		tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return rmap;
		}
		String rid = "01023009";
		String rNa = "恒丰银行手机银行";
		String rKey = "bank_mobilebanking_";
		String rpow = "";
		String una = "duoqu";

		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return rmap;
		}
		String[] rtype = new String[2];
		rtype[0] = "bank_mobilebanking_bankname";
		rtype[1] = "恒丰银行";

		// The comma list names several vdMap keys at once. This block needs the
		// transfer-tail-number key k_wh, which the next block does not test. Keep it first,
		// because the next block's conditions are a subset of its own.
		if (ParseUtilCommon.isValidMatch(vdMap, "k_dtm,k_leix,k_wh,k_qm")) {
			String[] keyArray = { "bank_mobilebanking_verifycode", "bank_mobilebanking_cardnum",
					"bank_mobilebanking_date", "bank_mobilebanking_time", "bank_mobilebanking_sidenum",
					"bank_mobilebanking_type", "bank_mobilebanking_money", "bank_mobilebanking_unit" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07081759", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07081759", rKey, rpow, pTypes,
						DKname, rtype);
		}

		// This block catches recharge-style messages without the tail-number phrase. It is tried
		// only after the more specific template has failed.
		if (ParseUtilCommon.isValidMatch(vdMap, "k_dtm,k_leix,k_qm")) {
			String[] keyArray = { "bank_mobilebanking_verifycode", "bank_mobilebanking_phonenum",
					"bank_mobilebanking_type", "bank_mobilebanking_money", "bank_mobilebanking_unit" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07081804", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07081804", rKey, rpow, pTypes,
						DKname, rtype);
		}

		// Null means neither template matched.
		return rmap;
	}

	/**
	 * 郑州银行提醒服务
	 */
	private static Map<String, Object> md72(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		// Handles only eqidx 118, and never when incSplitNum is set.
		if (!(haseq && eq(eqidx, 118)) || incSplitNum)
			return null;
		String[] tp;
		Map<String, Object> rmap = null;
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Without the free-activation phrase the method returns null before sameSceneBreak or any
		// parsing runs.
		vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "卡免费开通", "", "") + "" });
		vdMap.put("k_fuwu", new String[] { ParseUtilCommon.isValidMsg(content, "服务", "", "") + "", "deft" });
		vdMap.put("k_qm", new String[] { ParseUtilCommon.isValidMsg(content, "郑州银行", "", "") + "", "deft" });
		tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return rmap;
		}
		String rid = "01015030";
		String rNa = "郑州银行提醒服务";
		String rKey = "bank_reminderservice_";
		String rpow = "";
		String una = "duoqu";

		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return rmap;
		}
		String[] rtype = new String[2];
		rtype[0] = "bank_reminderservice_bankname";
		rtype[1] = "郑州银行";

		// The single template requires both the service keyword entry and the bank-name entry,
		// given together as a comma list.
		if (ParseUtilCommon.isValidMatch(vdMap, "k_fuwu,k_qm")) {
			String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_type",
					"bank_reminderservice_servicename" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "04231349", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "04231349", rKey, rpow, pTypes,
						DKname, rtype);
		}

		// Null whenever the one template fails to parse or fails the gKASz check.
		return rmap;
	}

}
